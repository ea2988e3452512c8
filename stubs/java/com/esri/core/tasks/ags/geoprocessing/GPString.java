// Stand-in for ArcGIS Runtime 10.2.3's GPString: a text parameter of a geoprocessing task.
package com.esri.core.tasks.ags.geoprocessing;

public class GPString extends GPParameter {

    private final String value;

    public GPString(String paramName, String value) {
        super(paramName);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
