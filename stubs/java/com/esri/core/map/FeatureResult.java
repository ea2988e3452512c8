// Stand-in for ArcGIS Runtime 10.2's FeatureResult: the features of a query with their fields.
package com.esri.core.map;

import java.util.List;

public abstract class FeatureResult implements Iterable<Object> {

    private String displayFieldName;
    private String objectIdFieldName;
    private List<Field> fields;

    public abstract long featureCount();

    public String getDisplayFieldName() {
        return displayFieldName;
    }

    protected void setDisplayFieldName(String name) {
        displayFieldName = name;
    }

    public String getObjectIdFieldName() {
        return objectIdFieldName;
    }

    protected void setObjectIdFieldName(String name) {
        objectIdFieldName = name;
    }

    public List<Field> getFields() {
        return fields;
    }

    protected void setFields(List<Field> fields) {
        this.fields = fields;
    }
}
