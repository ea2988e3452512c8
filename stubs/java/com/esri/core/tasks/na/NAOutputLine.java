// Stand-in for ArcGIS Runtime 10.2.3's NAOutputLine (route tasks): what lines a solve returns, as the Esri name.
package com.esri.core.tasks.na;

public enum NAOutputLine {
    NONE("esriNAOutputLineNone"), STRAIGHT("esriNAOutputLineStraight"), TRUE_SHAPE("esriNAOutputLineTrueShape"),
    TRUE_SHAPE_WITH_MEASURE("esriNAOutputLineTrueShapeWithMeasure");

    private final String value;

    NAOutputLine(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
