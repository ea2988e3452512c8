/*
 * Requests a building's current map version through the map HTTP engine and hands the raw response
 * body to the caller's callback.
 */
package com.milatro.maps.model;

import cn.mm.lib.http.HttpEngineCallback;
import cn.mm.lib.http.HttpInvokeItem;
import cn.mm.lib.http.HttpInvokeType;
import cn.mm.lib.http.config.HttpFactory;

import com.milatro.maps.callback.BaseRquestCallback;
import com.milatro.maps.entity.MapRequestEntity;
import com.milatro.maps.invokeitem.GetCurrentMapVersionItem;

/**
 * 描述：地图版本信息model
 */

public class MapVersionMImpl implements IMapVersionM {
    /***
     * 描述：由buildingId请求获取该建筑物的地图版本信息
     *
     */
    @Override
    public void getCurrentMapVersionItem(MapRequestEntity mapRequestEntity, final BaseRquestCallback delegate) {
        GetCurrentMapVersionItem item = new GetCurrentMapVersionItem(mapRequestEntity.getBuildingId());
        // SERVER_ONLY is passed as the invoke type; the call returns at once and the result
        // arrives through the callback.
        HttpFactory.getMapHttpEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean b) {
                // The boolean flag is ignored on both paths; success and failure each forward only
                // the response body.
                delegate.onSuccess(item.getResponseBody());
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean b) {
                delegate.onError(item.getResponseBody());
            }
        });
    }
}
