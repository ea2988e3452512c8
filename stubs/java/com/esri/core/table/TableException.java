// Stand-in for ArcGIS Runtime 10.2's TableException: a feature table refused an operation.
package com.esri.core.table;

public class TableException extends Exception {

    public TableException(String message) {
        super(message);
    }
}
