// Stand-in for ArcGIS Runtime 10.2's LocatorServiceInfo: a locator's description: its address, candidate
// and intersection fields, single line field, spatial reference and description text.
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.SpatialReference;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub these fields have no getters, unlike the Runtime class, which exposes the locator's
 * fields, spatial reference and description.
 */
public class LocatorServiceInfo {

    private List<LocatorFieldInfo> addressFields;
    private List<LocatorFieldInfo> candidateFields;
    private List<LocatorFieldInfo> intersectionCandidateFields;
    private LocatorFieldInfo singleLineAddressField;
    private SpatialReference spatialReference;
    private String serviceDescription;

    /** Reads a geocode service's description (f=json). */
    public static LocatorServiceInfo fromJson(JsonParser parser) throws Exception {
        JsonNode node = new ObjectMapper().readTree(parser);
        LocatorServiceInfo info = new LocatorServiceInfo();
        info.setAddressFields(fields(node.path("addressFields")));
        info.setCandidateFields(fields(node.path("candidateFields")));
        info.setIntersectionCandidateFields(fields(node.path("intersectionCandidateFields")));
        List<LocatorFieldInfo> single = fields(node.path("singleLineAddressField"));
        info.setSingleLineAddressField(single.isEmpty() ? null : single.get(0));
        info.setSpatialReference(node.has("spatialReference")
                ? SpatialReference.fromJson(new ObjectMapper().getJsonFactory().createJsonParser(node.get("spatialReference").toString())) : null);
        info.setServiceDescription(node.path("serviceDescription").getTextValue());
        return info;
    }

    // the field infos of an array of fields, or of one field
    private static List<LocatorFieldInfo> fields(JsonNode node) {
        List<LocatorFieldInfo> fields = new ArrayList<LocatorFieldInfo>();
        for (JsonNode f : node.isObject() ? java.util.Collections.singletonList(node) : node) {
            LocatorFieldInfo field = new LocatorFieldInfo();
            field.setName(f.path("name").getTextValue());
            field.setAlias(f.path("alias").getTextValue());
            field.setType(f.path("type").getTextValue());
            field.setRequired(f.path("required").getBooleanValue());
            fields.add(field);
        }
        return fields;
    }

    void setAddressFields(List<LocatorFieldInfo> fields) {
        addressFields = fields;
    }

    void setCandidateFields(List<LocatorFieldInfo> fields) {
        candidateFields = fields;
    }

    void setIntersectionCandidateFields(List<LocatorFieldInfo> fields) {
        intersectionCandidateFields = fields;
    }

    void setSingleLineAddressField(LocatorFieldInfo field) {
        singleLineAddressField = field;
    }

    void setSpatialReference(SpatialReference sr) {
        spatialReference = sr;
    }

    void setServiceDescription(String description) {
        serviceDescription = description;
    }
}
