// Stand-in for the Milatro map SDK's NPRouteManager: solves a route here, as the shortest walk over the
// walk nodes and links of the map-info file (across floors through their links), from the start point to
// its floor's nearest node and from the end's nearest node to the end. Answers on the main thread.
package cn.milatro.mapsdk.route;

import android.os.Handler;
import android.os.Looper;

import cn.milatro.data.NPLocalPoint;
import cn.milatro.mapsdk.data.NPBuilding;
import cn.milatro.mapsdk.data.NPMapInfo;

import com.esri.core.geometry.Point;
import com.esri.core.io.UserCredentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NPRouteManager {

    public interface NPRouteManagerListener {
        void didRetrieveDefaultRouteTaskParameters(NPRouteManager routeManager);

        void didFailRetrieveDefaultRouteTaskParametersWithError(NPRouteManager routeManager, Exception e);

        void didSolveRouteWithResult(NPRouteManager routeManager, NPRouteResult result);

        void didFailSolveRouteWithError(NPRouteManager routeManager, Exception e);
    }

    private final List<NPMapInfo> mapInfos;
    private final List<NPRouteManagerListener> listeners = new CopyOnWriteArrayList<NPRouteManagerListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NPRouteManager(NPBuilding building, UserCredentials credentials, List<NPMapInfo> mapInfos) {
        this.mapInfos = mapInfos == null ? new ArrayList<NPMapInfo>() : mapInfos;
    }

    /** The route parameters are at hand at once: the listener hears so on the main thread. */
    public void addRouteManagerListener(final NPRouteManagerListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.didRetrieveDefaultRouteTaskParameters(NPRouteManager.this);
            }
        });
    }

    public void removeRouteManagerListener(NPRouteManagerListener listener) {
        listeners.remove(listener);
    }

    public void requestRoute(NPLocalPoint start, NPLocalPoint end) {
        NPRouteResult result = null;
        Exception error = null;
        try {
            result = solve(start, end);
        } catch (Exception e) {
            error = e;
        }
        final NPRouteResult solved = result;
        final Exception failure = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (NPRouteManagerListener listener : listeners) {
                    if (solved != null) {
                        listener.didSolveRouteWithResult(NPRouteManager.this, solved);
                    } else {
                        listener.didFailSolveRouteWithError(NPRouteManager.this, failure);
                    }
                }
            }
        });
    }

    private NPRouteResult solve(NPLocalPoint start, NPLocalPoint end) throws Exception {
        if (start == null || end == null) {
            throw new Exception("route start or end not set");
        }
        // Nodes 0 and 1 are the start and the end; then every walk node of every floor.
        List<Point> points = new ArrayList<Point>();
        List<NPMapInfo> floors = new ArrayList<NPMapInfo>();
        Map<String, Integer> index = new HashMap<String, Integer>();
        points.add(new Point(start.getX(), start.getY()));
        floors.add(floorOf(start.getFloor()));
        points.add(new Point(end.getX(), end.getY()));
        floors.add(floorOf(end.getFloor()));
        for (NPMapInfo info : mapInfos) {
            for (Map.Entry<String, Point> node : info.getNodes().entrySet()) {
                index.put(node.getKey(), points.size());
                points.add(node.getValue());
                floors.add(info);
            }
        }
        int n = points.size();
        List<List<Integer>> edges = new ArrayList<List<Integer>>();
        for (int i = 0; i < n; i++) {
            edges.add(new ArrayList<Integer>());
        }
        for (NPMapInfo info : mapInfos) {
            for (String[] link : info.getLinks()) {
                Integer a = index.get(link[0]);
                Integer b = index.get(link[1]);
                if (a != null && b != null) {
                    edges.get(a).add(b);
                    edges.get(b).add(a);
                }
            }
        }
        for (int end01 = 0; end01 < 2; end01++) {
            int nearest = -1;
            for (int i = 2; i < n; i++) {
                if (floors.get(i) == floors.get(end01) && (nearest < 0 || length(points, end01, i) < length(points, end01, nearest))) {
                    nearest = i;
                }
            }
            if (nearest < 0) {
                throw new Exception("no walk node on floor " + (end01 == 0 ? start : end).getFloor());
            }
            edges.get(end01).add(nearest);
            edges.get(nearest).add(end01);
        }
        // Dijkstra from the start; a floor change costs 10 besides its walk.
        double[] cost = new double[n];
        int[] previous = new int[n];
        boolean[] done = new boolean[n];
        java.util.Arrays.fill(cost, Double.MAX_VALUE);
        java.util.Arrays.fill(previous, -1);
        cost[0] = 0;
        for (int round = 0; round < n; round++) {
            int u = -1;
            for (int i = 0; i < n; i++) {
                if (!done[i] && cost[i] < Double.MAX_VALUE && (u < 0 || cost[i] < cost[u])) {
                    u = i;
                }
            }
            if (u < 0 || u == 1) {
                break;
            }
            done[u] = true;
            for (int v : edges.get(u)) {
                double c = cost[u] + length(points, u, v) + (floors.get(u) == floors.get(v) ? 0 : 10);
                if (c < cost[v]) {
                    cost[v] = c;
                    previous[v] = u;
                }
            }
        }
        if (previous[1] < 0) {
            throw new Exception("no route between " + start + " and " + end);
        }
        List<Integer> path = new ArrayList<Integer>();
        for (int v = 1; v >= 0; v = previous[v]) {
            path.add(0, v);
        }
        // One part per run of nodes on a floor; a run of one node (a lift passing a floor) is none.
        List<NPRoutePart> parts = new ArrayList<NPRoutePart>();
        List<Point> run = new ArrayList<Point>();
        for (int i = 0; i < path.size(); i++) {
            int v = path.get(i);
            Point p = points.get(v);
            if (run.isEmpty() || !run.get(run.size() - 1).equals(p)) {
                run.add(p);
            }
            if (i + 1 == path.size() || floors.get(path.get(i + 1)) != floors.get(v)) {
                if (run.size() > 1 || (parts.isEmpty() && i + 1 == path.size())) {
                    NPRoutePart part = new NPRoutePart(floors.get(v), run);
                    if (!parts.isEmpty()) {
                        part.previousPart = parts.get(parts.size() - 1);
                        part.previousPart.nextPart = part;
                    }
                    parts.add(part);
                }
                run = new ArrayList<Point>();
            }
        }
        return new NPRouteResult(parts);
    }

    private NPMapInfo floorOf(int floorNumber) throws Exception {
        for (NPMapInfo info : mapInfos) {
            if (info.getFloorNumber() == floorNumber) {
                return info;
            }
        }
        throw new Exception("no floor " + floorNumber);
    }

    private static double length(List<Point> points, int a, int b) {
        return NPRouteResult.distance(points.get(a).getX(), points.get(a).getY(), points.get(b).getX(), points.get(b).getY());
    }
}
