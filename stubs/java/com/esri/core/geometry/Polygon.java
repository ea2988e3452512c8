// Stand-in for ArcGIS Runtime 10.2's Polygon: rings, each closed back to its first vertex.
package com.esri.core.geometry;

public class Polygon extends MultiPath {

    @Override
    public Type getType() {
        return Type.POLYGON;
    }
}
