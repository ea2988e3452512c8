// Stand-in for ArcGIS Runtime 10.2.3's LocatorGeocodeResult: one address candidate of a geocode
// ({"address":..,"location":{"x":..,"y":..},"score":..,"attributes":{..}}).
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.internal.util.JsonHelper;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.Map;

public class LocatorGeocodeResult {

    private String address;
    private Point location;
    private double score;
    private Map<String, Object> attributes;

    /** The candidate the parser stands on; null when it stands on no object. */
    public static LocatorGeocodeResult fromJson(JsonParser parser) throws Exception {
        JsonNode node = new ObjectMapper().readTree(parser);
        if (node == null || !node.isObject()) {
            return null;
        }
        LocatorGeocodeResult result = new LocatorGeocodeResult();
        result.address = node.path("address").getTextValue();
        JsonNode location = node.get("location");
        if (location != null && location.has("x")) {
            result.location = new Point(location.get("x").getDoubleValue(), location.get("y").getDoubleValue());
        }
        result.score = node.path("score").getDoubleValue();
        result.attributes = JsonHelper.jsonToMap(node.path("attributes").toString());
        return result;
    }

    public String getAddress() {
        return address;
    }

    public Point getLocation() {
        return location;
    }

    public double getScore() {
        return score;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
