/*
 * Requests province dictionary data as SYNC_DICT_PROVINCE, sending the caller's version as ver,
 * with OkGo's NO_CACHE mode so no cached reply is used.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

import com.lzy.okgo.cache.CacheMode;

public class SyncDictProvinceInvokeItem extends HttpInvokeItem {

    public SyncDictProvinceInvokeItem(String version) {
        setCmd("SYNC_DICT_PROVINCE");
        setCacheMode(CacheMode.NO_CACHE);
        Payload payload = new Payload();
        payload.setParameter("ver", version);
        setPayload(payload);
    }
}
