// Stand-in for ArcGIS Runtime 10.2's MultiPoint: a set of points.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public class MultiPoint extends Geometry {

    final List<double[]> points = new ArrayList<double[]>();

    public void add(double x, double y) {
        points.add(new double[] {x, y});
    }

    public int getPointCount() {
        return points.size();
    }

    public Point getPoint(int index) {
        double[] p = points.get(index);
        return new Point(p[0], p[1]);
    }

    @Override
    public Type getType() {
        return Type.MULTIPOINT;
    }

    @Override
    public boolean isEmpty() {
        return points.isEmpty();
    }

    @Override
    public void queryEnvelope(Envelope envelope) {
        GeometryEngine.bounds(coordinates(), envelope);
    }

    @Override
    public Geometry copy() {
        return withCoordinates(coordinates());
    }

    @Override
    double[] coordinates() {
        double[] xy = new double[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            xy[2 * i] = points.get(i)[0];
            xy[2 * i + 1] = points.get(i)[1];
        }
        return xy;
    }

    @Override
    Geometry withCoordinates(double[] xy) {
        MultiPoint copy = new MultiPoint();
        for (int i = 0; i + 1 < xy.length; i += 2) {
            copy.add(xy[i], xy[i + 1]);
        }
        return copy;
    }
}
