// Stand-in for the Milatro map SDK's NPDirectionalHint: one straight walk of a route part, with the turn
// taken before it.
package cn.milatro.mapsdk.route;

import com.esri.core.geometry.Point;

public class NPDirectionalHint {

    public enum NPRelativeDirection {
        NPStraight, NPTurnLeft, NPTurnRight, NPLeftForward, NPLeftBackward, NPRightForward, NPRightBackward
    }

    private final Point startPoint;
    private final Point endPoint;
    private final double sceneAngle;
    NPRoutePart routePart;
    NPRelativeDirection relativeDirection = NPRelativeDirection.NPStraight;
    String directionString = "";

    /** sceneAngle: the heading of the walk in degrees, counter-clockwise from the x axis. */
    public NPDirectionalHint(Point startPoint, Point endPoint, double sceneAngle) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.sceneAngle = sceneAngle;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public NPRoutePart getRoutePart() {
        return routePart;
    }

    public NPRelativeDirection getRelativeDirection() {
        return relativeDirection;
    }

    public String getDirectionString() {
        return directionString;
    }
}
