// Stand-in for ArcGIS Runtime 10.2's ApplyEditsParams: the features to add and update (as Esri JSON) and the
// object ids to delete.
package com.esri.core.internal.tasks.ags;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskInput;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.Feature;

import java.util.HashMap;
import java.util.Map;

public class ApplyEditsParams extends TaskInput {

    private static final long serialVersionUID = 1L;

    public Feature[] adds;
    public Feature[] updates;
    public long[] deletes;
    private SpatialReference spatialReference;

    public void setSpatialReference(SpatialReference sr) {
        spatialReference = sr;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public Map<String, String> generateRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("adds", toJson(adds));
        params.put("updates", toJson(updates));
        StringBuilder ids = new StringBuilder();
        for (int i = 0; deletes != null && i < deletes.length; i++) {
            ids.append(i > 0 ? "," : "").append(deletes[i]);
        }
        params.put("deletes", ids.toString());
        params.put("f", "json");
        return params;
    }

    private String toJson(Feature[] features) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; features != null && i < features.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"attributes\":").append(JsonHelper.toJson(features[i].getAttributes()));
            if (features[i].getGeometry() != null) {
                json.append(",\"geometry\":").append(GeometryEngine.geometryToJson(spatialReference, features[i].getGeometry()));
            }
            json.append('}');
        }
        return json.append(']').toString();
    }
}
