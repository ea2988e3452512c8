/*
 * Builds a cache-first GET_TRIAL_COMMODITY command request with offset, limit, type and an
 * optional recommend flag.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

import com.lzy.okgo.cache.CacheMode;

public class GetTrialCommodity extends HttpInvokeItem
{
	public GetTrialCommodity(int offset, int limit, int type)
	{
		// Delegates with recommend set to 0, so the recommend key is left out.
		this(offset, limit, type, 0);
	}

	public GetTrialCommodity(int offset, int limit, int type, int recommend)
	{
		setCmd("GET_TRIAL_COMMODITY");
		setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
		Payload payload = new Payload();
		payload.setParameter("offset", offset);
		payload.setParameter("limit", limit);
		payload.setParameter("type", type);
		// Only the value 1 adds the recommend key. Zero or any other value omits it.
		if(recommend == 1)
		{
			payload.setParameter("recommend", recommend);
		}
		
		setPayload(payload);
	}
}
