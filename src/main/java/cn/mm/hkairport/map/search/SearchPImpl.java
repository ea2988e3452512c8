/*
 * Presenter that builds the search categories on demand and hands the list to the view.
 */
package cn.mm.hkairport.map.search;

import android.content.Context;

public class SearchPImpl implements ISearchP {

	ISearchV view;
	SearchCategoryMImpl model;

	public SearchPImpl(ISearchV view, Context mContext) {
		this.view = view;
		this.model = new SearchCategoryMImpl(mContext);
	}

	@Override
	public void initCategoryData() {
		// initData must run first, or the view would receive null.
		model.initData();
		view.initSearchCategoryListResult(model.getSearchCategoryList());
	}

}
