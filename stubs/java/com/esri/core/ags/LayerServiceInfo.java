// Stand-in for ArcGIS Runtime 10.2's LayerServiceInfo: a feature layer's description as its service (or a
// geodatabase schema) gives it in JSON: id, name, fields with their domains, types, templates, renderer,
// extent, capabilities and edit rules.
package com.esri.core.ags;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.CodedValueDomain;
import com.esri.core.map.Domain;
import com.esri.core.map.DrawingInfo;
import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.FeatureTemplate;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.InheritedDomain;
import com.esri.core.map.OwnershipBasedAccessControlForFeatures;
import com.esri.core.map.RangeDomain;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a feature layer's JSON once into a tree. fromJson builds the fields, the types with their
 * domains and templates, and the top-level templates up front. Every other getter reads the stored
 * tree on each call, so drawing info, edit fields info and access control come back as new objects
 * every time.
 */
public class LayerServiceInfo {

    // Esri field type names, in the order of their codes 10, 20, ... 130
    private static final List<String> FIELD_TYPES = Arrays.asList("SmallInteger", "Integer", "Single", "Double", "Date",
            "String", "OID", "Geometry", "Blob", "Raster", "GUID", "GlobalID", "XML");

    private JsonNode json;
    private Field[] fields;
    private FeatureType[] subTypes;
    private List<FeatureTemplate> templates;

    public static LayerServiceInfo fromJson(JsonParser parser) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        LayerServiceInfo info = new LayerServiceInfo();
        info.json = mapper.readTree(parser);
        JsonNode fields = info.json.path("fields");
        info.fields = new Field[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            JsonNode f = fields.get(i);
            String type = f.path("type").asText().replace("esriFieldType", "");
            // The type name's position in FIELD_TYPES gives (index + 1) * 10, so
            // esriFieldTypeDouble gives index 3 and code 40; a name not in the list gives index -1
            // and code 0.
            info.fields[i] = new Field(f.path("name").asText(), (FIELD_TYPES.indexOf(type) + 1) * 10,
                    f.path("alias").getTextValue(), f.path("editable").getBooleanValue(), domain(f.get("domain")));
        }
        JsonNode types = info.json.path("types");
        info.subTypes = new FeatureType[types.size()];
        for (int i = 0; i < types.size(); i++) {
            JsonNode t = types.get(i);
            Map<String, Domain> domains = new HashMap<String, Domain>();
            java.util.Iterator<Map.Entry<String, JsonNode>> d = t.path("domains").getFields();
            while (d.hasNext()) {
                Map.Entry<String, JsonNode> entry = d.next();
                domains.put(entry.getKey(), domain(entry.getValue()));
            }
            List<FeatureTemplate> typeTemplates = templates(t.path("templates"));
            info.subTypes[i] = new FeatureType(t.path("id").asText(), t.path("name").getTextValue(), domains,
                    typeTemplates.toArray(new FeatureTemplate[0]));
        }
        info.templates = templates(info.json.path("templates"));
        return info;
    }

    private static Domain domain(JsonNode d) {
        if (d == null || !d.isObject()) {
            return null;
        }
        String type = d.path("type").asText(), name = d.path("name").getTextValue();
        if ("codedValue".equals(type)) {
            Map<String, String> values = new LinkedHashMap<String, String>();
            for (JsonNode v : d.path("codedValues")) {
                values.put(v.path("code").asText(), v.path("name").asText());
            }
            return new CodedValueDomain(name, values);
        }
        if ("range".equals(type)) {
            return new RangeDomain(name, d.path("range").path(0).getNumberValue(), d.path("range").path(1).getNumberValue());
        }
        // A domain whose type is neither codedValue nor range becomes an InheritedDomain with only
        // its name.
        return new InheritedDomain(name);
    }

    @SuppressWarnings("unchecked")
    private static List<FeatureTemplate> templates(JsonNode array) {
        List<FeatureTemplate> list = new ArrayList<FeatureTemplate>();
        for (JsonNode t : array) {
            list.add(new FeatureTemplate(t.path("name").getTextValue(), JsonHelper.jsonToMap(t.path("prototype").path("attributes").toString())));
        }
        return list;
    }

    public int getId() {
        return json.path("id").getIntValue();
    }

    public String getName() {
        return json.path("name").getTextValue();
    }

    public String getDescription() {
        return json.path("description").getTextValue();
    }

    public String getCopyrightText() {
        return json.path("copyrightText").getTextValue();
    }

    public String getDefinitionExpression() {
        return json.path("definitionExpression").getTextValue();
    }

    public String getDisplayField() {
        return json.path("displayField").getTextValue();
    }

    public String getTypeIdField() {
        return json.path("typeIdField").getTextValue();
    }

    /** The capabilities as the service lists them, e.g. "Query,Editing". */
    public String getCapabilities() {
        return json.path("capabilities").asText();
    }

    public boolean isAllowGeometryUpdates() {
        return json.path("allowGeometryUpdates").getBooleanValue();
    }

    public Geometry.Type getGeometryType() {
        // Strips the esriGeometry prefix and upper-cases the rest, so esriGeometryPolygon becomes
        // POLYGON; a name matching no Geometry.Type gives UNKNOWN.
        String type = json.path("geometryType").asText().replace("esriGeometry", "").toUpperCase();
        for (Geometry.Type t : Geometry.Type.values()) {
            if (t.name().equals(type)) {
                return t;
            }
        }
        return Geometry.Type.UNKNOWN;
    }

    public MapGeometry getExtent() {
        JsonNode extent = json.get("extent");
        return extent == null ? null : GeometryEngine.jsonToGeometry(extent.toString());
    }

    public Field[] getFields() {
        return fields;
    }

    /** The field of that name, in any case; null if none. */
    public Field getField(String name) {
        for (Field field : fields) {
            if (field.getName().equalsIgnoreCase(name)) {
                return field;
            }
        }
        return null;
    }

    public FeatureType[] getSubTypes() {
        return subTypes;
    }

    public FeatureType getSubType(String name) {
        for (FeatureType type : subTypes) {
            if (type.getName() != null && type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    public List<FeatureTemplate> getTemplates() {
        return templates;
    }

    public DrawingInfo getDrawingInfo() {
        JsonNode renderer = json.path("drawingInfo").get("renderer");
        try {
            return json.has("drawingInfo")
                    ? new DrawingInfo(renderer == null ? null : JsonHelper.parseRenderer(JsonHelper.createParser(renderer.toString()))) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public EditFieldsInfo getEditFieldsInfo() {
        return json.has("editFieldsInfo") ? new EditFieldsInfo(json.get("editFieldsInfo")) : null;
    }

    public OwnershipBasedAccessControlForFeatures getOwnershipBasedAccessControlForFeatures() {
        JsonNode node = json.get("ownershipBasedAccessControlForFeatures");
        return node == null ? null : new OwnershipBasedAccessControlForFeatures(node);
    }
}
