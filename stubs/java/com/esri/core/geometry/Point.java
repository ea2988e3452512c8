// Stand-in for ArcGIS Runtime 10.2's Point: x, y (and z); a point built without coordinates is empty.
package com.esri.core.geometry;

public class Point extends Geometry {

    private double x = Double.NaN;
    private double y = Double.NaN;
    /**
     * Nothing in this stub sets z, so it stays NaN on every point and its copies; ArcGIS Runtime's
     * Point can also be given a z, through a three-argument constructor and setZ.
     */
    private double z = Double.NaN;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public Type getType() {
        return Type.POINT;
    }

    @Override
    public boolean isEmpty() {
        return Double.isNaN(x) || Double.isNaN(y);
    }

    @Override
    public void queryEnvelope(Envelope envelope) {
        envelope.setCoords(x, y, x, y);
    }

    @Override
    public Point copy() {
        Point p = new Point(x, y);
        p.z = z;
        return p;
    }

    @Override
    double[] coordinates() {
        return isEmpty() ? new double[0] : new double[] {x, y};
    }

    @Override
    Geometry withCoordinates(double[] xy) {
        return xy.length < 2 ? new Point() : new Point(xy[0], xy[1]);
    }

    /** Points are equal when their coordinates are. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Point && Double.compare(x, ((Point) other).x) == 0 && Double.compare(y, ((Point) other).y) == 0
                && Double.compare(z, ((Point) other).z) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
    }

    @Override
    public String toString() {
        return "Point[" + x + ", " + y + "]";
    }
}
