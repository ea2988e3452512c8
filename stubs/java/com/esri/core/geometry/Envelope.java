// Stand-in for ArcGIS Runtime 10.2's Envelope: an axis-aligned rectangle; one built without coordinates is
// empty.
package com.esri.core.geometry;

public class Envelope extends Geometry {

    private double xmin = Double.NaN;
    private double ymin = Double.NaN;
    private double xmax = Double.NaN;
    private double ymax = Double.NaN;

    public Envelope() {
    }

    public Envelope(double xmin, double ymin, double xmax, double ymax) {
        setCoords(xmin, ymin, xmax, ymax);
    }

    /** The envelope of the given size around center. */
    public Envelope(Point center, double width, double height) {
        this(center.getX() - width / 2, center.getY() - height / 2, center.getX() + width / 2, center.getY() + height / 2);
    }

    /** Sets the corners, putting the smaller coordinates first. */
    public void setCoords(double xmin, double ymin, double xmax, double ymax) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;
        normalize();
    }

    public void normalize() {
        if (xmin > xmax) {
            double t = xmin;
            xmin = xmax;
            xmax = t;
        }
        if (ymin > ymax) {
            double t = ymin;
            ymin = ymax;
            ymax = t;
        }
    }

    public double getXMin() {
        return xmin;
    }

    public double getYMin() {
        return ymin;
    }

    public double getXMax() {
        return xmax;
    }

    public double getYMax() {
        return ymax;
    }

    public double getWidth() {
        return xmax - xmin;
    }

    public double getHeight() {
        return ymax - ymin;
    }

    public double getCenterX() {
        return (xmin + xmax) / 2;
    }

    public double getCenterY() {
        return (ymin + ymax) / 2;
    }

    public Point getCenter() {
        return new Point(getCenterX(), getCenterY());
    }

    public Point getLowerLeft() {
        return new Point(xmin, ymin);
    }

    public Point getLowerRight() {
        return new Point(xmax, ymin);
    }

    public Point getUpperLeft() {
        return new Point(xmin, ymax);
    }

    public Point getUpperRight() {
        return new Point(xmax, ymax);
    }

    @Override
    public Type getType() {
        return Type.ENVELOPE;
    }

    @Override
    public boolean isEmpty() {
        return Double.isNaN(xmin) || Double.isNaN(ymin) || Double.isNaN(xmax) || Double.isNaN(ymax);
    }

    @Override
    public void queryEnvelope(Envelope envelope) {
        envelope.setCoords(xmin, ymin, xmax, ymax);
    }

    @Override
    public Envelope copy() {
        return new Envelope(xmin, ymin, xmax, ymax);
    }

    @Override
    double[] coordinates() {
        return isEmpty() ? new double[0] : new double[] {xmin, ymin, xmax, ymax};
    }

    @Override
    Geometry withCoordinates(double[] xy) {
        return xy.length < 4 ? new Envelope() : new Envelope(xy[0], xy[1], xy[2], xy[3]);
    }

    @Override
    public String toString() {
        return "Envelope[" + xmin + ", " + ymin + ", " + xmax + ", " + ymax + "]";
    }
}
