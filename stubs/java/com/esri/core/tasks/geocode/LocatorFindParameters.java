// Stand-in for ArcGIS Runtime 10.2's LocatorFindParameters: a single line of text to find, and the fields,
// spatial reference and number of the candidates.
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.geocode.FindParams;

import java.util.List;
import java.util.Map;

public class LocatorFindParameters {

    private final String text;
    private SpatialReference outSR;

    public LocatorFindParameters(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public SpatialReference getOutSR() {
        return outSR;
    }

    public void setOutSR(SpatialReference outSR) {
        this.outSR = outSR;
    }

    /** All fields. */
    public List<String> getOutFields() {
        return null;
    }

    /** Anywhere. */
    public Geometry getSearchExtent() {
        return null;
    }

    public SpatialReference getInSR() {
        return null;
    }

    public int getMaxLocations() {
        return 10;
    }

    public FindParams getParams() {
        return new FindParams(this);
    }

    /** The candidate fields, spatial reference, search extent and count of a locator request. */
    public static void addCommon(Map<String, String> params, List<String> outFields, SpatialReference outSR, Geometry searchExtent,
            int maxLocations) {
        params.put("outFields", outFields == null ? "*" : String.join(",", outFields));
        if (outSR != null) {
            params.put("outSR", String.valueOf(outSR.getID()));
        }
        if (searchExtent != null) {
            params.put("searchExtent", GeometryEngine.geometryToJson(null, searchExtent));
        }
        if (maxLocations > 0) {
            params.put("maxLocations", String.valueOf(maxLocations));
        }
        params.put("f", "json");
    }
}
