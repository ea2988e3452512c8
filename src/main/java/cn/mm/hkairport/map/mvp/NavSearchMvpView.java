/*
 * Callbacks for a navigation search screen: matching map POIs with the search key, or recent
 * history entries.
 */
package cn.mm.hkairport.map.mvp;

import com.milatro.maps.entity.PoiItem;

import java.util.ArrayList;

import mvp.MvpView;

public interface NavSearchMvpView extends MvpView {
    void showMapsData(ArrayList<PoiItem> list, String key);

    void showHistoryData(ArrayList<PoiItem> list);
}
