/*
 * Contract for a model that builds its data when initData is called.
 */
package cn.mm.hkairport.map.search;

public interface ISearchCategoryM {
	void initData();
}
