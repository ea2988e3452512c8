// Stand-in for ArcGIS Runtime 10.2's MapOptions: the basemap (its tiled services), the center and the zoom
// level a MapView starts with.
package com.esri.android.map;

public class MapOptions {

    public enum MapType {
        TOPO("World_Topo_Map"), STREETS("World_Street_Map"), SATELLITE("World_Imagery"),
        HYBRID("World_Imagery", "Reference/World_Boundaries_and_Places"), OSM(),
        GRAY("Canvas/World_Light_Gray_Base", "Canvas/World_Light_Gray_Reference"), OCEANS("Ocean_Basemap"),
        NATIONAL_GEOGRAPHIC("NatGeo_World_Map");

        private final String[] urls;

        MapType(String... services) {
            urls = new String[services.length];
            for (int i = 0; i < services.length; i++) {
                urls[i] = "http://services.arcgisonline.com/ArcGIS/rest/services/" + services[i] + "/MapServer";
            }
        }

        /** The tiled map services of the basemap, bottom first (none for OSM). */
        public String[] getUrls() {
            return urls.clone();
        }

        /** The type of that name, in any case; null for another name. */
        public static MapType fromName(String name) {
            for (MapType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    MapType mapType;
    boolean useDefaultExtent = true;
    double centerLatitude;
    double centerLongitude;
    int zoomLevel;

    public MapOptions(MapType mapType) {
        this.mapType = mapType;
    }

    public void setCenter(double latitude, double longitude) {
        centerLatitude = latitude;
        centerLongitude = longitude;
        useDefaultExtent = false;
    }

    public void setZoom(int level) {
        zoomLevel = level;
        useDefaultExtent = false;
    }
}
