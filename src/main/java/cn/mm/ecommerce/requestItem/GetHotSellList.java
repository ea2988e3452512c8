/*
 * Builds a GET_HOT_SELL_LIST command request with an offset/limit paging window, using cache first
 * and then the network.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

import com.lzy.okgo.cache.CacheMode;

public class GetHotSellList extends HttpInvokeItem
{
	public GetHotSellList(int offset, int limit)
	{
		setCmd("GET_HOT_SELL_LIST");
		setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
		Payload payload = new Payload();
		payload.setParameter("offset", offset);
		payload.setParameter("limit", limit);
		setPayload(payload);
	}
}
