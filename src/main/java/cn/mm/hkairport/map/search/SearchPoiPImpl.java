/*
 * Presenter that runs a key search on its model and passes the resulting POI map to the view.
 */
package cn.mm.hkairport.map.search;

import com.milatro.maps.entity.PlaceInfoItem;

public class SearchPoiPImpl implements ISearchPoiP {

    private ISearchPoiV view;
    private SearchPoiMImpl model;

    public SearchPoiPImpl(ISearchPoiV view) {
        this.view = view;
        model = new SearchPoiMImpl();
    }

    @Override
    public void searchPoiByKey(String key, PlaceInfoItem poiInfo, String quality) {
        // Runs synchronously, so the following getmPoiData call sees this search's result and not
        // the previous one.
        model.searchPoiByKey(key, poiInfo, quality);
        view.getPoiDataResult(model.getmPoiData());

    }
}
