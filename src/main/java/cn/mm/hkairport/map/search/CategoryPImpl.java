/*
 * Presenter that runs a category query on its model and passes the resulting POI map straight to
 * the view.
 */
package cn.mm.hkairport.map.search;

import com.milatro.maps.entity.PlaceInfoItem;

public class CategoryPImpl implements ICategoryP {

	private ICategoryV view;
	private CategoryMImpl model;

	public CategoryPImpl(ICategoryV view) {
		this.view = view;
		model = new CategoryMImpl();
	}

	@Override
	public void queryDataByCategoryId(int[] categoryIds, PlaceInfoItem poiInfo,
			String quality) {
		// The model query runs synchronously on the calling thread, so the view is given the map
		// only after it has been filled.
		model.queryDataByCategoryId(categoryIds, poiInfo, quality);
		view.onCategoryResult(model.getmPoiData());

	}
}
