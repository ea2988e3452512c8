// Stand-in for the Milatro map SDK's NPBuilding. Building file (<city>_Building.json):
//   {"buildings": [{"buildingId": "31010000012", "cityId": "310100", "name": "..."}]}
package cn.milatro.mapsdk.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

public class NPBuilding {

    private final String buildingID;
    private final String cityID;

    private NPBuilding(String buildingID, String cityID) {
        this.buildingID = buildingID;
        this.cityID = cityID;
    }

    /** The building with this id in the file, or null when the file or the building is missing. */
    public static NPBuilding parseBuildingFromFilesById(Context context, String path, String cityId, String buildingId) {
        try {
            JSONArray buildings = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8")).getJSONArray("buildings");
            for (int i = 0; i < buildings.length(); i++) {
                JSONObject b = buildings.getJSONObject(i);
                if (b.getString("buildingId").equals(buildingId)) {
                    return new NPBuilding(buildingId, b.optString("cityId", cityId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public String getCityID() {
        return cityID;
    }
}
