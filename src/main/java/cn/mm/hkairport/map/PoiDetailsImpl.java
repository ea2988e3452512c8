/*
 * Presenter that asks PoiDetailsMImpl to load the Shop for a PoiItem and forwards the outcome to
 * the shop-details view as success or error.
 */
package cn.mm.hkairport.map;

import cn.mm.hkairport.IBaseRquestCallback;
import cn.mm.hkairport.map.entity.Shop;
import cn.mm.hkairport.map.shopdetails.IShopDetailsV;

import com.milatro.maps.entity.PoiItem;

public class PoiDetailsImpl implements
		IPoiDetailsP,IBaseRquestCallback<Shop>{
	private IShopDetailsV view;
	private IPoiDetails model;

	public PoiDetailsImpl(IShopDetailsV view) {
		this.view = view;
		model = new PoiDetailsMImpl();
	}

	@Override
	public void invokePoiDetails(PoiItem poiItem, IBaseRquestCallback callback) {
		// Passes itself as callback, so results reach the view, not the callback argument.
		model.invokePoiDetails(poiItem, this);
	}

	@Override
	public void onSuccess(Shop data) {
		view.onDetailsSuccess(data);
	}

	@Override
	public void onError(String msg) {
		view.onDetailsError(msg);
	}
}
