/*
 * Contract for searching POIs by a text key.
 */
package cn.mm.hkairport.map.search;

import com.milatro.maps.entity.PlaceInfoItem;

public interface ISearchPoiM {

    void searchPoiByKey(String key, PlaceInfoItem poiInfo, String quality);

}
