// Stand-in for the Milatro map SDK's NPPoi: a room, asset, facility or area of a floor, with its shape.
package cn.milatro.mapsdk.poi;

import com.esri.core.geometry.Geometry;

public class NPPoi {

    public enum POI_LAYER {
        POI_ROOM, POI_ASSET, POI_FACILITY, POI_AREA
    }

    private final String geoID;
    private final String poiID;
    private final String floorID;
    private final String buildingID;
    private final String name;
    private final Geometry geometry;
    private final String categoryID;
    private final POI_LAYER layer;
    private int color;

    public NPPoi(String geoID, String poiID, String floorID, String buildingID, String name,
                 Geometry geometry, String categoryID, POI_LAYER layer) {
        this.geoID = geoID;
        this.poiID = poiID;
        this.floorID = floorID;
        this.buildingID = buildingID;
        this.name = name;
        this.geometry = geometry;
        this.categoryID = categoryID;
        this.layer = layer;
    }

    public String getPoiID() {
        return poiID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getName() {
        return name;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public POI_LAYER getLayer() {
        return layer;
    }

    /** The COLOR code the rendering scheme fills it with. */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return layer + " " + poiID + " " + name;
    }
}
