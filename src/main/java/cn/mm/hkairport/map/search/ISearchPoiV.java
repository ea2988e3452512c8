/*
 * View callback that receives key search results as a map of POI lists.
 */
package cn.mm.hkairport.map.search;

import com.milatro.maps.entity.PoiItem;

import java.util.ArrayList;
import java.util.HashMap;

public interface ISearchPoiV {
    void getPoiDataResult(HashMap<Integer, ArrayList<PoiItem>> mPoiData);
}
