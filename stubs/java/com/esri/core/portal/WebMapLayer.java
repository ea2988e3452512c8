// Stand-in for ArcGIS Runtime 10.2's WebMapLayer: one layer of a web map, by id and service URL.
package com.esri.core.portal;

import org.codehaus.jackson.JsonNode;

public class WebMapLayer {

    private final String id;
    private final String url;

    WebMapLayer(JsonNode node) {
        id = node.path("id").getTextValue();
        url = node.path("url").getTextValue();
    }

    public String getID() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
