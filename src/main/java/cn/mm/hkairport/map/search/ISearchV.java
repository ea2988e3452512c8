/*
 * View callback that receives the built list of search categories.
 */
package cn.mm.hkairport.map.search;

import cn.mm.hkairport.map.entity.SearchCategoryEntity;

import java.util.ArrayList;

public interface ISearchV {
	void initSearchCategoryListResult(ArrayList<SearchCategoryEntity> arrayList);
}
