/*
 * Builds the GET_AD_LIST command request with no payload, using OkGo's cache-first-then-request
 * mode.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;

import com.lzy.okgo.cache.CacheMode;

public class GetAds extends HttpInvokeItem {

    public GetAds() {
        setCmd("GET_AD_LIST");
        this.setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
    }
}
