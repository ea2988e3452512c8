// Stand-in for ArcGIS Runtime 10.2's Polyline: open paths.
package com.esri.core.geometry;

public class Polyline extends MultiPath {

    @Override
    public Type getType() {
        return Type.POLYLINE;
    }
}
