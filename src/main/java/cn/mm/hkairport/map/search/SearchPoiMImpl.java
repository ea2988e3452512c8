/*
 * Key search over the map's POI table. A key is matched as a substring against three name columns,
 * and each call replaces the stored result map. Results are read through getmPoiData after
 * searchPoiByKey returns.
 */
package cn.mm.hkairport.map.search;

import android.text.TextUtils;

import com.milatro.maps.entity.PlaceInfoItem;
import com.milatro.maps.entity.PoiItem;
import com.milatro.maps.manager.db.SQLiteUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchPoiMImpl implements ISearchPoiM {

	private HashMap<Integer, ArrayList<PoiItem>> mPoiData = new HashMap<Integer, ArrayList<PoiItem>>();
	private SQLiteUtility sql = new SQLiteUtility();

	public HashMap<Integer, ArrayList<PoiItem>> getmPoiData() {
		return mPoiData;
	}

	@Override
	public void searchPoiByKey(String key, PlaceInfoItem poiInfo, String quality) {
		StringBuilder query = new StringBuilder();
		query.append("select * from POI where NAME_EN like ");
		query.append("? or NAME like ? or NAME_TC like ?");
		// Grouping on the three names plus FLOOR_INDEX collapses rows that share a name on the
		// same floor. A POI with one name on two floors still appears twice.
		query.append(" group by NAME_EN,NAME,NAME_TC,FLOOR_INDEX");
		query.append(" order by FLOOR_INDEX");
		query.append(" asc");
		// Clearing empties the map handed out by an earlier call before it is replaced.
		if (mPoiData != null)
			mPoiData.clear();
		// The key fills all three placeholders wrapped in %; for example, "cafe" becomes "%cafe%",
		// so it matches any name containing it.
		mPoiData = sql.getPoiDataByFloorIndex(
				query.toString(),
				new String[] { "%" + key + "%", "%" + key + "%",
						"%" + key + "%" });
	}

	@SuppressWarnings("unused")
	private String changeLU(String key) {
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		String result = "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < key.length(); i++) {
			String word = key.substring(i, i + 1);

			if (word.toLowerCase().equals(word)) {
				sb.append(word.toUpperCase());
				continue;
			}

			sb.append(word.toLowerCase());
		}
		result = sb.toString();
		return result;
	}
}
