/*
 * Builds a GET_CATEGORY_LIST command request whose payload holds the parent and store ids. Its
 * cache-first OkGo mode lets a stored reply be used before the network answer arrives.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

import com.lzy.okgo.cache.CacheMode;

public class GetCategoryList extends HttpInvokeItem
{
    public GetCategoryList(int parendId, int storeId)
    {
        setCmd("GET_CATEGORY_LIST");
        Payload payload = new Payload();
        payload.setParameter("parent_id", parendId);
        payload.setParameter("store_id", storeId);
        setPayload(payload);
        setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
    }
}
