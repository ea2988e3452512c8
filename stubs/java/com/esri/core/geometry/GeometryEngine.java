// Stand-in for ArcGIS Runtime 10.2's GeometryEngine: the operations the map code calls, computed here in
// the plane: containment, equality, projection between WGS84 and Web Mercator, Esri JSON and Esri shape
// (binary) conversion.
package com.esri.core.geometry;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GeometryEngine {

    private static final double RADIUS = 6378137.0;
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** Whether every vertex of inner lies inside container (or on its boundary). */
    public static boolean contains(Geometry container, Geometry inner, SpatialReference sr) {
        if (container == null || inner == null || container.isEmpty() || inner.isEmpty()) {
            return false;
        }
        // Only the vertices of inner are tested, so a segment that leaves a concave container
        // between two inside vertices still counts as contained, a vertex on a polygon's boundary
        // counts as inside, and sr is not used; the runtime's contains is a relation between the
        // whole geometries, where a point only on a polygon's boundary is not contained.
        double[] xy = inner.coordinates();
        for (int i = 0; i + 1 < xy.length; i += 2) {
            if (!contains(container, xy[i], xy[i + 1])) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(Geometry container, double x, double y) {
        if (container instanceof Envelope) {
            Envelope e = (Envelope) container;
            return x >= e.getXMin() && x <= e.getXMax() && y >= e.getYMin() && y <= e.getYMax();
        }
        double[] xy = container.coordinates();
        if (container instanceof Polygon) {
            // even-odd rule over every ring, each closed back to its first vertex
            MultiPath rings = (MultiPath) container;
            boolean inside = false;
            for (int r = 0; r < rings.getPathCount(); r++) {
                int start = rings.getPathStart(r), end = rings.getPathEnd(r);
                for (int i = start, j = end - 1; i < end; j = i++) {
                    double xi = xy[2 * i], yi = xy[2 * i + 1], xj = xy[2 * j], yj = xy[2 * j + 1];
                    if (onSegment(x, y, xi, yi, xj, yj)) {
                        return true;
                    }
                    if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                        inside = !inside;
                    }
                }
            }
            return inside;
        }
        if (container instanceof Polyline) {
            MultiPath paths = (MultiPath) container;
            for (int p = 0; p < paths.getPathCount(); p++) {
                for (int i = paths.getPathStart(p) + 1; i < paths.getPathEnd(p); i++) {
                    if (onSegment(x, y, xy[2 * i - 2], xy[2 * i - 1], xy[2 * i], xy[2 * i + 1])) {
                        return true;
                    }
                }
            }
            return false;
        }
        for (int i = 0; i + 1 < xy.length; i += 2) {
            if (xy[i] == x && xy[i + 1] == y) {
                return true;
            }
        }
        return false;
    }

    private static boolean onSegment(double x, double y, double x1, double y1, double x2, double y2) {
        double cross = (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
        return Math.abs(cross) <= 1e-9 * Math.max(1, Math.hypot(x2 - x1, y2 - y1))
                && x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
    }

    /** Same type, same parts, same vertices. */
    public static boolean equals(Geometry a, Geometry b, SpatialReference sr) {
        if (a == null || b == null || a.getType() != b.getType()) {
            return a == b;
        }
        if (a instanceof MultiPath && !((MultiPath) a).pathStarts.equals(((MultiPath) b).pathStarts)) {
            return false;
        }
        // Vertices must match exactly and in the same order, so a ring started at another vertex,
        // or coordinates off by a rounding error, compare unequal, and sr is not used; the
        // runtime's equals compares the geometries as point sets within the tolerance of the
        // spatial reference.
        return java.util.Arrays.equals(a.coordinates(), b.coordinates());
    }

    /**
     * The geometry in outSR. Between WGS84 and Web Mercator the coordinates are converted; within one
     * spatial reference (or with one not given) a copy is returned; any other pair cannot be projected
     * here and gives an empty geometry of the same type.
     */
    public static Geometry project(Geometry geometry, SpatialReference inSR, SpatialReference outSR) {
        if (geometry == null) {
            return null;
        }
        if (inSR == null || outSR == null || inSR.sameAs(outSR)) {
            return geometry.copy();
        }
        boolean toMercator = inSR.isWGS84() && outSR.isAnyWebMercator();
        if (!toMercator && !(inSR.isAnyWebMercator() && outSR.isWGS84())) {
            // The runtime projects between other coordinate systems as well; here every such pair
            // falls through to this empty result.
            return geometry.withCoordinates(new double[0]);
        }
        double[] xy = geometry.coordinates();
        for (int i = 0; i + 1 < xy.length; i += 2) {
            double x = xy[i], y = xy[i + 1];
            if (toMercator) {
                double lat = Math.max(-85.0511287798, Math.min(85.0511287798, y));
                xy[i] = Math.toRadians(x) * RADIUS;
                xy[i + 1] = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * RADIUS;
            } else {
                xy[i] = Math.toDegrees(x / RADIUS);
                xy[i + 1] = Math.toDegrees(2 * Math.atan(Math.exp(y / RADIUS)) - Math.PI / 2);
            }
        }
        return geometry.withCoordinates(xy);
    }

    /** A WGS84 longitude (x) and latitude (y) as a point in sr. */
    public static Point project(double x, double y, SpatialReference sr) {
        return (Point) project(new Point(x, y), SpatialReference.create(SpatialReference.WKID_WGS84), sr);
    }

    static void bounds(double[] xy, Envelope envelope) {
        if (xy.length < 2) {
            envelope.setCoords(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
            return;
        }
        double x0 = xy[0], y0 = xy[1], x1 = xy[0], y1 = xy[1];
        for (int i = 2; i + 1 < xy.length; i += 2) {
            x0 = Math.min(x0, xy[i]);
            x1 = Math.max(x1, xy[i]);
            y0 = Math.min(y0, xy[i + 1]);
            y1 = Math.max(y1, xy[i + 1]);
        }
        envelope.setCoords(x0, y0, x1, y1);
    }

    // Esri JSON

    /** The Esri JSON of the geometry, with {"spatialReference": ...} when sr is given. */
    public static String geometryToJson(SpatialReference sr, Geometry geometry) {
        try {
            StringWriter out = new StringWriter();
            JsonGenerator g = new JsonFactory().createJsonGenerator(out);
            g.writeStartObject();
            double[] xy = geometry.coordinates();
            if (geometry instanceof Point) {
                writeNumberOrNull(g, "x", ((Point) geometry).getX());
                writeNumberOrNull(g, "y", ((Point) geometry).getY());
            } else if (geometry instanceof Envelope) {
                Envelope e = (Envelope) geometry;
                writeNumberOrNull(g, "xmin", e.getXMin());
                writeNumberOrNull(g, "ymin", e.getYMin());
                writeNumberOrNull(g, "xmax", e.getXMax());
                writeNumberOrNull(g, "ymax", e.getYMax());
            } else if (geometry instanceof MultiPoint) {
                g.writeArrayFieldStart("points");
                writePoints(g, xy, 0, xy.length / 2);
                g.writeEndArray();
            } else {
                MultiPath paths = (MultiPath) geometry;
                g.writeArrayFieldStart(geometry instanceof Polygon ? "rings" : "paths");
                for (int p = 0; p < paths.getPathCount(); p++) {
                    g.writeStartArray();
                    writePoints(g, xy, paths.getPathStart(p), paths.getPathEnd(p));
                    if (geometry instanceof Polygon) {
                        // rings are written closed
                        writePoints(g, xy, paths.getPathStart(p), paths.getPathStart(p) + 1);
                    }
                    g.writeEndArray();
                }
                g.writeEndArray();
            }
            if (sr != null) {
                g.writeFieldName("spatialReference");
                sr.writeJson(g);
            }
            g.writeEndObject();
            g.close();
            return out.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeNumberOrNull(JsonGenerator g, String name, double value) throws IOException {
        if (Double.isNaN(value)) {
            g.writeNullField(name);
        } else {
            g.writeNumberField(name, value);
        }
    }

    private static void writePoints(JsonGenerator g, double[] xy, int from, int to) throws IOException {
        for (int i = from; i < to; i++) {
            g.writeStartArray();
            g.writeNumber(xy[2 * i]);
            g.writeNumber(xy[2 * i + 1]);
            g.writeEndArray();
        }
    }

    /**
     * Reads the Esri JSON geometry at the parser (point, envelope, multipoint, polyline or polygon); null for
     * JSON null. Text that is no JSON throws IllegalArgumentException.
     */
    public static MapGeometry jsonToGeometry(JsonParser parser) {
        try {
            return jsonToGeometry(MAPPER.readTree(parser));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static MapGeometry jsonToGeometry(String json) {
        try {
            return jsonToGeometry(MAPPER.readTree(json));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static MapGeometry jsonToGeometry(JsonNode node) {
        if (node == null || !node.isObject()) {
            return null;
        }
        Geometry geometry;
        if (node.has("x")) {
            geometry = node.path("x").isNumber() ? new Point(node.path("x").getDoubleValue(), node.path("y").getDoubleValue())
                    : new Point();
        } else if (node.has("xmin")) {
            geometry = node.path("xmin").isNumber() ? new Envelope(node.path("xmin").getDoubleValue(),
                    node.path("ymin").getDoubleValue(), node.path("xmax").getDoubleValue(), node.path("ymax").getDoubleValue())
                    : new Envelope();
        } else if (node.has("points")) {
            MultiPoint points = new MultiPoint();
            for (JsonNode p : node.get("points")) {
                points.add(p.get(0).getDoubleValue(), p.get(1).getDoubleValue());
            }
            geometry = points;
        } else if (node.has("rings") || node.has("paths")) {
            MultiPath paths = node.has("rings") ? new Polygon() : new Polyline();
            for (JsonNode path : node.has("rings") ? node.get("rings") : node.get("paths")) {
                // a ring's closing vertex (a repeat of its first) is dropped: the polygon closes itself
                int n = path.size() > 1 && paths instanceof Polygon && path.get(0).equals(path.get(path.size() - 1)) ? path.size() - 1 : path.size();
                for (int i = 0; i < n; i++) {
                    double x = path.get(i).get(0).getDoubleValue(), y = path.get(i).get(1).getDoubleValue();
                    if (i == 0) {
                        paths.startPath(x, y);
                    } else {
                        paths.lineTo(x, y);
                    }
                }
            }
            geometry = paths;
        } else {
            geometry = null;
        }
        return new MapGeometry(geometry, SpatialReference.fromJson(node.get("spatialReference")));
    }

    // Esri shape: little-endian shape type, then bounding box, counts, part starts and x, y pairs

    public static byte[] geometryToEsriShape(Geometry geometry) {
        if (geometry == null || geometry.isEmpty()) {
            return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();
        }
        if (geometry instanceof Point) {
            return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1)
                    .putDouble(((Point) geometry).getX()).putDouble(((Point) geometry).getY()).array();
        }
        Geometry shape = geometry;
        if (geometry instanceof Envelope) {
            Envelope e = (Envelope) geometry;
            Polygon ring = new Polygon();
            ring.startPath(e.getXMin(), e.getYMin());
            ring.lineTo(e.getXMin(), e.getYMax());
            ring.lineTo(e.getXMax(), e.getYMax());
            ring.lineTo(e.getXMax(), e.getYMin());
            shape = ring;
        }
        double[] xy = shape.coordinates();
        int n = xy.length / 2;
        MultiPath paths = shape instanceof MultiPath ? (MultiPath) shape : null;
        int parts = paths == null ? 0 : paths.getPathCount();
        // polygon rings are stored closed
        int stored = n + (shape instanceof Polygon ? parts : 0);
        ByteBuffer b = ByteBuffer.allocate(4 + 32 + 4 + (paths == null ? 0 : 4 + 4 * parts) + 16 * stored)
                .order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(paths == null ? 8 : shape instanceof Polygon ? 5 : 3);
        Envelope box = new Envelope();
        bounds(xy, box);
        b.putDouble(box.getXMin()).putDouble(box.getYMin()).putDouble(box.getXMax()).putDouble(box.getYMax());
        if (paths == null) {
            b.putInt(n);
            for (double v : xy) {
                b.putDouble(v);
            }
            return b.array();
        }
        b.putInt(parts).putInt(stored);
        int start = 0;
        for (int p = 0; p < parts; p++) {
            b.putInt(start);
            start += paths.getPathEnd(p) - paths.getPathStart(p) + (shape instanceof Polygon ? 1 : 0);
        }
        for (int p = 0; p < parts; p++) {
            for (int i = paths.getPathStart(p); i < paths.getPathEnd(p); i++) {
                b.putDouble(xy[2 * i]).putDouble(xy[2 * i + 1]);
            }
            if (shape instanceof Polygon) {
                b.putDouble(xy[2 * paths.getPathStart(p)]).putDouble(xy[2 * paths.getPathStart(p) + 1]);
            }
        }
        return b.array();
    }

    /** Reads an Esri shape (its Z and M variants by their x, y); type is a hint and may be UNKNOWN. */
    public static Geometry geometryFromEsriShape(byte[] shape, Geometry.Type type) {
        if (shape == null || shape.length < 4) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(shape).order(ByteOrder.LITTLE_ENDIAN);
        int kind = b.getInt() % 10;
        if (kind == 1) {
            return new Point(b.getDouble(), b.getDouble());
        }
        if (kind != 3 && kind != 5 && kind != 8) {
            return null;
        }
        b.position(b.position() + 32);
        if (kind == 8) {
            MultiPoint points = new MultiPoint();
            for (int i = b.getInt(); i > 0; i--) {
                points.add(b.getDouble(), b.getDouble());
            }
            return points;
        }
        int parts = b.getInt(), n = b.getInt();
        int[] starts = new int[parts + 1];
        for (int p = 0; p < parts; p++) {
            starts[p] = b.getInt();
        }
        starts[parts] = n;
        MultiPath paths = kind == 5 ? new Polygon() : new Polyline();
        for (int p = 0; p < parts; p++) {
            // a closed ring's repeated last vertex is dropped: the polygon closes itself
            int end = starts[p + 1];
            for (int i = starts[p]; i < end; i++) {
                double x = b.getDouble(), y = b.getDouble();
                if (i == starts[p]) {
                    paths.startPath(x, y);
                } else if (!(kind == 5 && i == end - 1 && x == paths.points.get(paths.getPathStart(p))[0]
                        && y == paths.points.get(paths.getPathStart(p))[1])) {
                    paths.lineTo(x, y);
                }
            }
        }
        return paths;
    }
}
