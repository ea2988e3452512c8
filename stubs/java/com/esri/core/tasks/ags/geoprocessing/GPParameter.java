// Stand-in for ArcGIS Runtime 10.2.3's GPParameter: a named input or output of a geoprocessing task.
package com.esri.core.tasks.ags.geoprocessing;

public abstract class GPParameter {

    private final String paramName;

    protected GPParameter(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }
}
