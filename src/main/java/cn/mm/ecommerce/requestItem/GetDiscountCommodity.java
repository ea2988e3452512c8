/*
 * Builds a GET_DISCOUNT_COMMODITY command request with paging, type and recommend values, using
 * OkGo's cache-first-then-request mode.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

import com.lzy.okgo.cache.CacheMode;

public class GetDiscountCommodity extends HttpInvokeItem
{
	public GetDiscountCommodity(int offset, int limit, int type, int recommend)
	{
		setCmd("GET_DISCOUNT_COMMODITY");
		setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
		Payload payload = new Payload();
		payload.setParameter("offset", offset);
		payload.setParameter("limit", limit);
		payload.setParameter("type", type);
		// Recommend is always sent here. GetHotCommodityList and GetTrialCommodity add it only
		// when it equals 1.
		payload.setParameter("recommend", recommend);
		setPayload(payload);
	}
}
