// Stand-in for the Milatro map SDK's NPMapFileManager: where the map files lie under the map folder
// (NPMapEnvironment's root):
//   <root>/<city>/<city>_Building.json                  buildings (NPBuilding)
//   <root>/<city>/<building>/<building>_MapInfo.json    floors with their POIs and walk links (NPMapInfo)
//   <root>/<city>/<building>/RenderingScheme/           RenderingScheme.json, fill colours (NPRenderingScheme)
// Beside them the app keeps <building>_POI.db and <building>_Beacon.db.
package cn.milatro.mapsdk.datamanager;

import cn.milatro.mapsdk.NPMapEnvironment;
import cn.milatro.mapsdk.data.NPBuilding;

public class NPMapFileManager {

    public static String getBuildingJsonPath(String cityId) {
        return NPMapEnvironment.getRootDirectoryForMapFiles() + "/" + cityId + "/" + cityId + "_Building.json";
    }

    public static String getMapInfoJsonPath(String cityId, String buildingId) {
        return NPMapEnvironment.getRootDirectoryForMapFiles() + "/" + cityId + "/" + buildingId + "/" + buildingId + "_MapInfo.json";
    }

    public static String getRenderingScheme(NPBuilding building) {
        return NPMapEnvironment.getRootDirectoryForMapFiles() + "/" + building.getCityID() + "/" + building.getBuildingID() + "/RenderingScheme";
    }
}
