// Stand-in for ArcGIS Runtime 10.2's ReverseGeocodeParams: the location to find an address at, the search
// distance (metres) and the spatial references of the location and the answer.
package com.esri.core.internal.tasks.geocode;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskInput;

import java.util.HashMap;
import java.util.Map;

public class ReverseGeocodeParams extends TaskInput {

    private static final long serialVersionUID = 1L;

    public Point location;
    public double distance;
    public SpatialReference inSR;
    public SpatialReference outSR;

    @Override
    public boolean validate() {
        return location != null;
    }

    @Override
    public Map<String, String> generateRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("location", GeometryEngine.geometryToJson(inSR, location));
        params.put("distance", String.valueOf(distance));
        if (outSR != null) {
            params.put("outSR", String.valueOf(outSR.getID()));
        }
        params.put("f", "json");
        return params;
    }
}
