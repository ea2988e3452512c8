// Stand-in for ArcGIS Runtime 10.2.3's DataSource: where a dynamic layer's data comes from, by type.
package com.esri.core.map;

import java.io.IOException;

public abstract class DataSource {

    public enum DataSourceType {
        table, queryTable, raster, joinTable
    }

    private DataSourceType type;

    protected void setType(DataSourceType type) {
        this.type = type;
    }

    public DataSourceType getType() {
        return type;
    }

    public abstract String toJson() throws IOException;
}
