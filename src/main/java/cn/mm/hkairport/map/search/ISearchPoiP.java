/*
 * Presenter contract for key search, reusing the model's search method.
 */
package cn.mm.hkairport.map.search;

public interface ISearchPoiP extends ISearchPoiM {
}
