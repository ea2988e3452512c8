/*
 * Looks up a single POI by its POI_ID in the map database and returns it in the same map form the
 * search classes use. Each call clears the previous map and returns a new one.
 */
package cn.mm.hkairport.map.search;

import cn.milatro.mapsdk.NPMapView;

import com.milatro.maps.entity.PoiItem;
import com.milatro.maps.manager.db.SQLiteUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchSinglePoi {
    private NPMapView view;
    private SQLiteUtility sql;
    private HashMap<Integer, ArrayList<PoiItem>> mPoiData = new HashMap<>();

    public SearchSinglePoi(NPMapView view) {
        this.view = view;
        sql = new SQLiteUtility();
    }

    public HashMap<Integer, ArrayList<PoiItem>> searchPoiByPoiId(String poiId) {
        StringBuilder query = new StringBuilder();
        query.append("select * from POI where POI_ID = ?");
        // The map returned by the previous call is emptied here, so callers must not keep it
        // across lookups.
        if (mPoiData != null)
            mPoiData.clear();
        // With an id that matches nothing, the caller gets whatever the library returns for no
        // rows.
        mPoiData = sql.getPoiDataByFloorIndex(query.toString(), new String[]{poiId});
        return mPoiData;
    }
}
