// Stand-in for ArcGIS Runtime 10.2's FeatureQuery: the parameters of a feature service layer's query.
package com.esri.core.internal.tasks.ags.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskInput;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.tasks.SpatialRelationship;

import java.util.HashMap;
import java.util.Map;

public class FeatureQuery extends TaskInput {

    private static final long serialVersionUID = 1L;

    private Geometry geometry;
    private SpatialReference inSpatialReference;
    private SpatialReference outSpatialReference;
    private SpatialRelationship spatialRelationship = SpatialRelationship.INTERSECTS;
    private String[] outFields;
    private String where;

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setInSpatialReference(SpatialReference sr) {
        inSpatialReference = sr;
    }

    public void setOutSpatialReference(SpatialReference sr) {
        outSpatialReference = sr;
    }

    public void setSpatialRelationship(SpatialRelationship relationship) {
        spatialRelationship = relationship;
    }

    public void setOutFields(String[] outFields) {
        this.outFields = outFields;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    @Override
    public boolean validate() {
        return true;
    }

    /** The REST query's parameters; without a where clause or a geometry every feature is asked for. */
    @Override
    public Map<String, String> generateRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("where", where != null ? where : geometry == null ? "1=1" : "");
        if (geometry != null) {
            params.put("geometry", GeometryEngine.geometryToJson(null, geometry));
            params.put("geometryType", JsonHelper.geometryTypeToString(geometry.getType()));
            params.put("spatialRel", spatialRelationship.toString());
        }
        if (inSpatialReference != null) {
            params.put("inSR", String.valueOf(inSpatialReference.getID()));
        }
        if (outSpatialReference != null) {
            params.put("outSR", String.valueOf(outSpatialReference.getID()));
        }
        params.put("outFields", outFields == null ? "*" : String.join(",", outFields));
        params.put("returnGeometry", "true");
        params.put("f", "json");
        return params;
    }
}
