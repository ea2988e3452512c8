/*
 * Presenter contract for loading the search category list.
 */
package cn.mm.hkairport.map.search;

public interface ISearchP {
	void initCategoryData();
}
