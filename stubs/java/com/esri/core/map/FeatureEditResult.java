// Stand-in for ArcGIS Runtime 10.2's FeatureEditResult: a service's answer to one edit
// ({"objectId":..,"globalId":..,"success":..,"error":{..}}).
package com.esri.core.map;

import org.codehaus.jackson.JsonNode;

public class FeatureEditResult {

    private final long objectId;
    private final String globalId;
    private final boolean success;
    private final FeatureEditError error;

    public FeatureEditResult(JsonNode node) {
        objectId = node.path("objectId").getLongValue();
        globalId = node.path("globalId").getTextValue();
        success = node.path("success").getBooleanValue();
        JsonNode e = node.get("error");
        error = e == null || !e.isObject() ? null : new FeatureEditError(e.path("code").getIntValue(), e.path("description").getTextValue());
    }

    /** The results in a JSON array of edit results. */
    public static FeatureEditResult[] fromJson(JsonNode array) {
        FeatureEditResult[] results = new FeatureEditResult[array == null ? 0 : array.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = new FeatureEditResult(array.get(i));
        }
        return results;
    }

    public long getObjectId() {
        return objectId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public boolean isSuccess() {
        return success;
    }

    public FeatureEditError getError() {
        return error;
    }
}
