// Stand-in for ArcGIS Runtime 10.2's BaseMap: a web map's basemap, its layers bottom first.
package com.esri.core.portal;

import org.codehaus.jackson.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class BaseMap {

    private final List<WebMapLayer> layers = new ArrayList<WebMapLayer>();

    BaseMap(JsonNode node) {
        for (JsonNode layer : node.path("baseMapLayers")) {
            layers.add(new WebMapLayer(layer));
        }
    }

    public List<WebMapLayer> getBaseMapLayers() {
        return layers;
    }
}
