// Stand-in for the Milatro map SDK's NPRouteResult: a solved route as floor parts, each cut into
// straight walks (hints) worded in the map language.
package cn.milatro.mapsdk.route;

import cn.milatro.data.NPLocalPoint;
import cn.milatro.mapsdk.NPMapEnvironment;
import cn.milatro.mapsdk.NPMapLanguage;

import com.esri.core.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class NPRouteResult {

    private static final String[] ZH = {"直行", "左转", "右转", "向左前方", "向左后方", "向右前方", "向右后方"};
    private static final String[] EN = {"Go straight", "Turn left", "Turn right", "Bear left", "Turn sharp left",
            "Bear right", "Turn sharp right"};

    private final List<NPRoutePart> parts;
    private double totalDistance;

    NPRouteResult(List<NPRoutePart> parts) {
        this.parts = parts;
        boolean english = NPMapEnvironment.getMapLanguage() == NPMapLanguage.NPEnglish;
        for (NPRoutePart part : parts) {
            double lastAngle = Double.NaN;
            for (int i = 0; i + 1 < part.points.size(); i++) {
                Point a = part.points.get(i);
                Point b = part.points.get(i + 1);
                double angle = Math.toDegrees(Math.atan2(b.getY() - a.getY(), b.getX() - a.getX()));
                double length = distance(a.getX(), a.getY(), b.getX(), b.getY());
                totalDistance += length;
                NPDirectionalHint hint = new NPDirectionalHint(a, b, angle);
                hint.routePart = part;
                hint.relativeDirection = Double.isNaN(lastAngle) ? NPDirectionalHint.NPRelativeDirection.NPStraight : turn(angle - lastAngle);
                int k = hint.relativeDirection.ordinal();
                long metres = Math.round(length);
                hint.directionString = english
                        ? (k == 0 ? "" : EN[k] + ", then ") + (k == 0 ? EN[0] : "go straight") + " " + metres + " m"
                        : (k == 0 ? "" : ZH[k] + "，") + ZH[0] + metres + "米";
                part.hints.add(hint);
                lastAngle = angle;
            }
        }
    }

    private static NPDirectionalHint.NPRelativeDirection turn(double degrees) {
        double t = ((degrees % 360) + 540) % 360 - 180;
        double a = Math.abs(t);
        if (a < 20) {
            return NPDirectionalHint.NPRelativeDirection.NPStraight;
        }
        if (a < 60) {
            return t > 0 ? NPDirectionalHint.NPRelativeDirection.NPLeftForward : NPDirectionalHint.NPRelativeDirection.NPRightForward;
        }
        if (a < 120) {
            return t > 0 ? NPDirectionalHint.NPRelativeDirection.NPTurnLeft : NPDirectionalHint.NPRelativeDirection.NPTurnRight;
        }
        return t > 0 ? NPDirectionalHint.NPRelativeDirection.NPLeftBackward : NPDirectionalHint.NPRelativeDirection.NPRightBackward;
    }

    static double distance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /** Distance from (x, y) to the walk of a hint. */
    static double distance(NPDirectionalHint hint, double x, double y) {
        double ax = hint.getStartPoint().getX(), ay = hint.getStartPoint().getY();
        double dx = hint.getEndPoint().getX() - ax, dy = hint.getEndPoint().getY() - ay;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / len2));
        return distance(x, y, ax + t * dx, ay + t * dy);
    }

    /** The parts on this floor, or null when the route does not pass it. */
    public List<NPRoutePart> getRoutePartsOnFloor(int floorNumber) {
        List<NPRoutePart> list = new ArrayList<NPRoutePart>();
        for (NPRoutePart part : parts) {
            if (part.getMapInfo().getFloorNumber() == floorNumber) {
                list.add(part);
            }
        }
        return list.isEmpty() ? null : list;
    }

    public List<NPRoutePart> getAllRoutePartArray() {
        return parts;
    }

    public ArrayList<NPDirectionalHint> getRouteDirectionalHint(NPRoutePart part) {
        return part.hints;
    }

    /** The hint whose walk passes nearest the point. */
    public NPDirectionalHint getDirectionalHintForLocationFromHints(NPLocalPoint point, List<NPDirectionalHint> hints) {
        NPDirectionalHint nearest = null;
        double best = Double.MAX_VALUE;
        for (NPDirectionalHint hint : hints) {
            double d = distance(hint, point.getX(), point.getY());
            if (d < best) {
                best = d;
                nearest = hint;
            }
        }
        return nearest;
    }

    /** True when the point lies farther than threshold (map units) from the route on its floor. */
    public boolean isDeviatingFromRoute(NPLocalPoint point, double threshold) {
        List<NPRoutePart> onFloor = getRoutePartsOnFloor(point.getFloor());
        if (onFloor == null) {
            return true;
        }
        for (NPRoutePart part : onFloor) {
            for (NPDirectionalHint hint : part.hints) {
                if (distance(hint, point.getX(), point.getY()) <= threshold) {
                    return false;
                }
            }
        }
        return true;
    }

    public double getTotalDistance() {
        return totalDistance;
    }
}
