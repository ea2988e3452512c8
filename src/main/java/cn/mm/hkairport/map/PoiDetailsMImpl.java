/*
 * Loads the Shop for a point of interest asynchronously through the global HTTP engine, keyed by
 * the POI id, and reports it to the given callback.
 */
package cn.mm.hkairport.map;

import cn.mm.hkairport.IBaseRquestCallback;
import cn.mm.hkairport.map.entity.Shop;
import cn.mm.hkairport.map.invokeitem.GetShopForPOI;
import cn.mm.lib.http.HttpEngineCallback;
import cn.mm.lib.http.HttpInvokeType;
import cn.mm.lib.http.config.HttpFactory;

import com.milatro.maps.entity.PoiItem;

public class PoiDetailsMImpl implements IPoiDetails {

	@Override
	public void invokePoiDetails(PoiItem poiItem, final IBaseRquestCallback callback) {
		GetShopForPOI shopForPOI = new GetShopForPOI(poiItem.getPoi_id());
		HttpFactory.getGlobalHttpEngine().invokeAsync(shopForPOI,
				HttpInvokeType.CACHE_SERVER_SAME_RESULT_ONE_CALL, new HttpEngineCallback<GetShopForPOI>() {

					@Override
					public void handleSuccess(GetShopForPOI invokeItem,
											  boolean fromCached) {
						// Both handlers ignore fromCached, so cached and server results are
						// treated alike.
						Shop shop = invokeItem.getResultObject();
						callback.onSuccess(shop);
					}

					@Override
					public void handleFailure(GetShopForPOI invokeItem,
											  boolean fromCached) {
						// Failures are reported with a null message.
						callback.onError(null);
					}
				});
	}

}
