/*
 * View callback that receives category search results as a map of POI lists.
 */
package cn.mm.hkairport.map.search;

import com.milatro.maps.entity.PoiItem;

import java.util.ArrayList;
import java.util.HashMap;

public interface ICategoryV {
    void onCategoryResult(HashMap<Integer, ArrayList<PoiItem>> mPoiData);
}
