// Stand-in for ArcGIS Runtime 10.2's MultiPath: the paths of a polyline or the rings of a polygon, each
// begun by startPath and extended by lineTo.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiPath extends Geometry {

    // x, y of every vertex, path after path
    final List<double[]> points = new ArrayList<double[]>();
    // index in points of each path's first vertex
    final List<Integer> pathStarts = new ArrayList<Integer>();

    public void startPath(double x, double y) {
        pathStarts.add(points.size());
        points.add(new double[] {x, y});
    }

    public void lineTo(double x, double y) {
        if (pathStarts.isEmpty()) {
            throw new IllegalStateException("lineTo before startPath");
        }
        points.add(new double[] {x, y});
    }

    public int getPointCount() {
        return points.size();
    }

    public Point getPoint(int index) {
        double[] p = points.get(index);
        return new Point(p[0], p[1]);
    }

    int getPathCount() {
        return pathStarts.size();
    }

    int getPathStart(int path) {
        return pathStarts.get(path);
    }

    int getPathEnd(int path) {
        return path + 1 < pathStarts.size() ? pathStarts.get(path + 1) : points.size();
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
        MultiPath copy = this instanceof Polygon ? new Polygon() : new Polyline();
        copy.pathStarts.addAll(pathStarts);
        for (int i = 0; i + 1 < xy.length; i += 2) {
            copy.points.add(new double[] {xy[i], xy[i + 1]});
        }
        return copy;
    }

    @Override
    public Geometry copy() {
        return withCoordinates(coordinates());
    }
}
