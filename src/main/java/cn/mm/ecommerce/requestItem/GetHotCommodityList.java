/*
 * Builds a cache-first GET_HOT_COMMODITY_LIST command request with an offset/limit window and an
 * optional recommend flag.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

import com.lzy.okgo.cache.CacheMode;

public class GetHotCommodityList extends HttpInvokeItem
{
	public GetHotCommodityList(int offset, int limit)
	{
		// Delegates with Recommend set to 0, which leaves the recommend key out of the payload.
		this(offset, limit, 0);
	}
	
	public GetHotCommodityList(int offset, int limit, int Recommend)
	{
		setCmd("GET_HOT_COMMODITY_LIST");
		
		setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
		
		Payload payload = new Payload();
		payload.setParameter("offset", offset);
		payload.setParameter("limit", limit);
		// Only the value 1 is sent. Any other value, for example 0 or 2, omits the key completely.
		if(Recommend == 1)
		{
			payload.setParameter("recommend", Recommend);
		}
		
		setPayload(payload);
	}
}
