// Stand-in for the Milatro map SDK's NPRoutePart: the stretch of a route on one floor.
package cn.milatro.mapsdk.route;

import cn.milatro.mapsdk.data.NPMapInfo;

import com.esri.core.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class NPRoutePart {

    private final NPMapInfo mapInfo;
    final List<Point> points;
    final ArrayList<NPDirectionalHint> hints = new ArrayList<NPDirectionalHint>();
    NPRoutePart nextPart;
    NPRoutePart previousPart;

    NPRoutePart(NPMapInfo mapInfo, List<Point> points) {
        this.mapInfo = mapInfo;
        this.points = points;
    }

    public NPMapInfo getMapInfo() {
        return mapInfo;
    }

    public NPRoutePart getNextPart() {
        return nextPart;
    }

    public NPRoutePart getPreviousPart() {
        return previousPart;
    }

    public Point getFirstPoint() {
        return points.get(0);
    }

    public Point getLastPoint() {
        return points.get(points.size() - 1);
    }
}
