// Stand-in for ArcGIS Runtime 10.2's BatchGeocodeParams: the addresses (each by its fields) to geocode at once.
package com.esri.core.internal.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskInput;
import com.esri.core.internal.util.JsonHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BatchGeocodeParams extends TaskInput {

    private static final long serialVersionUID = 1L;

    public List<Map<String, String>> addresses;
    public SpatialReference outSR;

    @Override
    public boolean validate() {
        return addresses != null;
    }

    /** {"records":[{"attributes":{"OBJECTID":1, ..the address..}}, ..]}, numbered from 1. */
    @Override
    public Map<String, String> generateRequestParams() {
        StringBuilder records = new StringBuilder("{\"records\":[");
        for (int i = 0; i < addresses.size(); i++) {
            Map<String, Object> attributes = new LinkedHashMap<String, Object>(addresses.get(i));
            attributes.put("OBJECTID", i + 1);
            records.append(i > 0 ? "," : "").append("{\"attributes\":").append(JsonHelper.toJson(attributes)).append('}');
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("addresses", records.append("]}").toString());
        if (outSR != null) {
            params.put("outSR", String.valueOf(outSR.getID()));
        }
        params.put("f", "json");
        return params;
    }
}
