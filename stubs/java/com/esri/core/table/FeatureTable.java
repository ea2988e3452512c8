// Stand-in for ArcGIS Runtime 10.2.3's FeatureTable: a named table of features.
package com.esri.core.table;

public abstract class FeatureTable {

    public abstract String getTableName();
}
