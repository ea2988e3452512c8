// Stand-in for ArcGIS Runtime 10.2's Geometry (esri-geometry-api lacks its upper-case type names): the base
// of the geometries, planar, in the coordinates of their spatial reference.
package com.esri.core.geometry;

import java.io.Serializable;

public abstract class Geometry implements Serializable {

    public enum Type {
        UNKNOWN, POINT, LINE, ENVELOPE, MULTIPOINT, POLYLINE, POLYGON
    }

    public abstract Type getType();

    public abstract boolean isEmpty();

    /** Puts this geometry's bounding box into envelope (empty for an empty geometry). */
    public abstract void queryEnvelope(Envelope envelope);

    public abstract Geometry copy();

    /** The vertices as x, y pairs, for the engine. */
    abstract double[] coordinates();

    /** The same kind of geometry over other coordinates (parts kept), for the engine. */
    abstract Geometry withCoordinates(double[] xy);
}
