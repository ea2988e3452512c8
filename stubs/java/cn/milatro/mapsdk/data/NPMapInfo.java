// Stand-in for the Milatro map SDK's NPMapInfo: one floor of a building, with what the SDK draws and
// routes over. Map-info file (<building>_MapInfo.json):
//   {"floors": [{"mapId": "F1ID", "floorName": "F1", "floorNumber": 1, "extent": [xmin, ymin, xmax, ymax],
//     "pois": [{"poiId": "P1", "geoId": "G1", "name": "...", "categoryId": "110101", "layer": 1,
//               "color": 3, "x": 10, "y": 20, "ring": [[0, 0], [20, 0], [20, 30], [0, 30]]}],
//     "nodes": [{"id": "F1N1", "x": 25, "y": 15}],
//     "links": [["P1", "F1N1"], ["F1N1", "F2N1"]]}]}
// layer: 1 room, 2 asset, 3 facility (the POI table's LAYER codes), 4 area. A POI without "ring" is a
// point at (x, y). Each POI (at x, y) and each node is a walk node; a link joins two of them by id on
// any floor (across floors: a lift or stairs). Map units are metres.
package cn.milatro.mapsdk.data;

import android.content.Context;

import cn.milatro.mapsdk.poi.NPPoi;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NPMapInfo {

    public static class MapExtent {
        private final double xmin, ymin, xmax, ymax;

        MapExtent(double xmin, double ymin, double xmax, double ymax) {
            this.xmin = xmin;
            this.ymin = ymin;
            this.xmax = xmax;
            this.ymax = ymax;
        }

        public double getXmin() {
            return xmin;
        }

        public double getYmin() {
            return ymin;
        }

        public double getXmax() {
            return xmax;
        }

        public double getYmax() {
            return ymax;
        }
    }

    private static final NPPoi.POI_LAYER[] LAYERS = {NPPoi.POI_LAYER.POI_ROOM, NPPoi.POI_LAYER.POI_ASSET,
            NPPoi.POI_LAYER.POI_FACILITY, NPPoi.POI_LAYER.POI_AREA};

    private String mapID;
    private String buildingID;
    private String floorName;
    private int floorNumber;
    private MapExtent mapExtent;
    private final List<NPPoi> pois = new ArrayList<NPPoi>();
    private final Map<String, Point> nodes = new LinkedHashMap<String, Point>();
    private final List<String[]> links = new ArrayList<String[]>();

    /** The floors of the file in its order; an unreadable file gives an empty list. */
    public static List<NPMapInfo> parseMapInfoFromFiles(Context context, String path, String buildingId) {
        List<NPMapInfo> list = new ArrayList<NPMapInfo>();
        try {
            JSONArray floors = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8")).getJSONArray("floors");
            for (int i = 0; i < floors.length(); i++) {
                list.add(parseFloor(floors.getJSONObject(i), buildingId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static NPMapInfo parseFloor(JSONObject f, String buildingId) throws Exception {
        NPMapInfo info = new NPMapInfo();
        info.mapID = f.getString("mapId");
        info.buildingID = buildingId;
        info.floorName = f.getString("floorName");
        info.floorNumber = f.getInt("floorNumber");
        JSONArray e = f.getJSONArray("extent");
        info.mapExtent = new MapExtent(e.getDouble(0), e.getDouble(1), e.getDouble(2), e.getDouble(3));
        JSONArray pois = f.optJSONArray("pois");
        for (int i = 0; pois != null && i < pois.length(); i++) {
            JSONObject p = pois.getJSONObject(i);
            Point label = new Point(p.getDouble("x"), p.getDouble("y"));
            Geometry shape = label;
            JSONArray ring = p.optJSONArray("ring");
            if (ring != null) {
                Polygon polygon = new Polygon();
                for (int k = 0; k < ring.length(); k++) {
                    JSONArray xy = ring.getJSONArray(k);
                    if (k == 0) {
                        polygon.startPath(xy.getDouble(0), xy.getDouble(1));
                    } else {
                        polygon.lineTo(xy.getDouble(0), xy.getDouble(1));
                    }
                }
                shape = polygon;
            }
            NPPoi poi = new NPPoi(p.optString("geoId"), p.getString("poiId"), info.mapID, buildingId,
                    p.optString("name"), shape, p.optString("categoryId"), LAYERS[p.optInt("layer", 1) - 1]);
            poi.setColor(p.optInt("color"));
            info.pois.add(poi);
            info.nodes.put(poi.getPoiID(), label);
        }
        JSONArray nodes = f.optJSONArray("nodes");
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            JSONObject n = nodes.getJSONObject(i);
            info.nodes.put(n.getString("id"), new Point(n.getDouble("x"), n.getDouble("y")));
        }
        JSONArray links = f.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            info.links.add(new String[]{links.getJSONArray(i).getString(0), links.getJSONArray(i).getString(1)});
        }
        return info;
    }

    public String getMapID() {
        return mapID;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public String getFloorName() {
        return floorName;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public MapExtent getMapExtent() {
        return mapExtent;
    }

    public List<NPPoi> getPois() {
        return pois;
    }

    /** Walk nodes of this floor by id: its POIs' points and its plain nodes. */
    public Map<String, Point> getNodes() {
        return nodes;
    }

    public List<String[]> getLinks() {
        return links;
    }
}
