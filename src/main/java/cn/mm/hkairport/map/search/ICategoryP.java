/*
 * Presenter contract for category search, reusing the model's query method.
 */
package cn.mm.hkairport.map.search;

public interface ICategoryP extends ICategoryM {
}
