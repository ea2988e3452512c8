// Stand-in for ArcGIS Runtime's FeatureSet: graphics with their spatial reference, as read from an Esri
// feature-set JSON ({"features":[{"attributes":{...},"geometry":{Esri geometry JSON}}]}).
package com.esri.core.map;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.SpatialReference;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeatureSet {

    private Graphic[] graphics = new Graphic[0];
    private SpatialReference spatialReference;

    /**
     * Reads only each feature's attributes and geometry; the top-level spatialReference is not
     * read, so getSpatialReference stays null until set, unlike the runtime's FeatureSet, which
     * takes it from the JSON.
     */
    public static FeatureSet fromJson(JsonParser parser) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode features = mapper.readTree(parser).path("features");
        FeatureSet set = new FeatureSet();
        set.graphics = new Graphic[features.size()];
        for (int i = 0; i < features.size(); i++) {
            JsonNode feature = features.get(i);
            Map<String, Object> attributes = new HashMap<String, Object>();
            Iterator<Map.Entry<String, JsonNode>> fields = feature.path("attributes").getFields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                JsonNode value = field.getValue();
                attributes.put(field.getKey(), value.isNumber() ? value.getNumberValue() : value.isNull() ? null : value.asText());
            }
            MapGeometry geometry = feature.has("geometry")
                    ? GeometryEngine.jsonToGeometry(mapper.getJsonFactory().createJsonParser(feature.get("geometry").toString()))
                    : null;
            set.graphics[i] = new Graphic(geometry == null ? null : geometry.getGeometry(), null, attributes);
        }
        return set;
    }

    public Graphic[] getGraphics() {
        return graphics;
    }

    public void setGraphics(Graphic[] graphics) {
        this.graphics = graphics;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }
}
