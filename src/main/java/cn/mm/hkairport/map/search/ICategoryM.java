/*
 * Contract for querying POIs by a list of category ids.
 */
package cn.mm.hkairport.map.search;

import com.milatro.maps.entity.PlaceInfoItem;

public interface ICategoryM {
	void queryDataByCategoryId(int[] categoryIds,
			PlaceInfoItem poiInfo, String quality);
}
