// Stand-in for ArcGIS Runtime 10.2.3's MapServiceInfo: a map service's name, spatial reference and
// whether it can export tiles, as its JSON (f=json) names them.
package com.esri.core.ags;

import com.esri.core.geometry.SpatialReference;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class MapServiceInfo {

    private String mapName;
    private SpatialReference spatialReference;
    private boolean exportTilesAllowed;

    public static MapServiceInfo fromJson(JsonParser parser) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(parser);
        MapServiceInfo info = new MapServiceInfo();
        // Only mapName, exportTilesAllowed and spatialReference are read. The other keys of the
        // service JSON, such as its extents and layers, which the runtime's MapServiceInfo also
        // exposes, are dropped by this stub.
        info.mapName = node.path("mapName").getTextValue();
        info.exportTilesAllowed = node.path("exportTilesAllowed").getBooleanValue();
        if (node.has("spatialReference")) {
            info.spatialReference = SpatialReference.fromJson(mapper.getJsonFactory().createJsonParser(node.get("spatialReference").toString()));
        }
        return info;
    }

    public String getMapName() {
        return mapName;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public boolean isExportTilesAllowed() {
        return exportTilesAllowed;
    }
}
