// Stand-in for ArcGIS Runtime 10.2.3's FeatureEditError: why a service refused an edit ({"code":..,"description":..}).
package com.esri.core.map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class FeatureEditError {

    private final int code;
    private final String description;

    public FeatureEditError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public static FeatureEditError fromJson(JsonParser parser) throws Exception {
        JsonNode node = new ObjectMapper().readTree(parser);
        return node == null || !node.isObject() ? null
                : new FeatureEditError(node.path("code").getIntValue(), node.path("description").getTextValue());
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
