// Stand-in for ArcGIS Runtime 10.2's QueryParameters: what a feature table query asks for, as the JSON the
// table's query reads. Nothing here sets a clause, so it asks for every feature with all its fields, in the
// table's spatial reference.
package com.esri.core.tasks.query;

import com.esri.core.geometry.SpatialReference;

public class QueryParameters {

    public SpatialReference getOutSpatialReference() {
        return null;
    }

    /** Statistics to compute instead of features: none. */
    public Object[] getOutStatistics() {
        return null;
    }

    public String toJSON() {
        return "{\"where\":\"1=1\",\"outFields\":\"*\",\"returnGeometry\":true}";
    }
}
