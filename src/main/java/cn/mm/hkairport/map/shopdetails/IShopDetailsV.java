/*
 * Callbacks a shop-details view implements: progress display, loaded Shop, error message and
 * toast.
 */
package cn.mm.hkairport.map.shopdetails;

import cn.mm.hkairport.map.entity.Shop;

public interface IShopDetailsV {
	void showProgressbar(boolean isShow);
	
	void onDetailsSuccess(Shop entity);
	
	void onDetailsError(String msg);
	void showToast(String id);
}
