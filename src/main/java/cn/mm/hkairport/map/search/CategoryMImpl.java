/*
 * Category search over the map's POI table. A list of category ids becomes one OR-joined
 * parameterised query, and the result map replaces the stored one. Callers run
 * queryDataByCategoryId and then read the new map through getmPoiData.
 */
package cn.mm.hkairport.map.search;

import com.milatro.maps.entity.PlaceInfoItem;
import com.milatro.maps.entity.PoiItem;
import com.milatro.maps.manager.db.SQLiteUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryMImpl implements ICategoryM {
    private HashMap<Integer, ArrayList<PoiItem>> mPoiData = new HashMap<Integer, ArrayList<PoiItem>>();
    private SQLiteUtility sql = new SQLiteUtility();

    public HashMap<Integer, ArrayList<PoiItem>> getmPoiData() {
        return mPoiData;
    }

    public void setmPoiData(HashMap<Integer, ArrayList<PoiItem>> mPoiData) {
        this.mPoiData = mPoiData;
    }

    /**
     * Matches POIs whose CATEGORY_ID is one of the ids; ids [3, 12] give CATEGORY_ID = '3' or
     * CATEGORY_ID = '12'.
     */
    @Override
    public void queryDataByCategoryId(int[] categoryIds, PlaceInfoItem poiInfo, String quality) {
        StringBuilder query = new StringBuilder();
        // One bind argument per id, so the placeholder count and the argument count always match.
        String[] args = new String[categoryIds.length];
        query.append("select * from POI where CATEGORY_ID = ?");
        // At least one id is expected; the first placeholder and argument are written before the
        // loop.
        args[0] = String.valueOf(categoryIds[0]);
        if (categoryIds.length > 1) {
            for (int i = 1; i < categoryIds.length; i++) {
                query.append(" or CATEGORY_ID = ?");
                args[i] = String.valueOf(categoryIds[i]);
            }
        }
        // Clearing empties the map object handed out earlier, so a view still holding the previous
        // result sees it become empty.
        if (mPoiData != null)
            mPoiData.clear();
        // The old map is replaced by the one the library returns, so getmPoiData must be called
        // again after each query.
        mPoiData = sql.getPoiDataByFloorIndex(query.toString(), args);
    }
}
