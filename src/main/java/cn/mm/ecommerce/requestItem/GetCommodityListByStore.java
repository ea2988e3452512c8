/*
 * Builds a GET_COMMODITY_LIST_BY_STORE command request. It takes the same paging, sort and range
 * parameters as GetCommodityList, but selects by store id instead of category id.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class GetCommodityListByStore extends HttpInvokeItem
{
	public GetCommodityListByStore(int store_id, int offset, int limit, int sort_type, int sort_mode, int range)
	{
		setCmd("GET_COMMODITY_LIST_BY_STORE");
		Payload payload = new Payload();
		payload.setParameter("store_id", store_id);
		payload.setParameter("offset", offset);
		payload.setParameter("limit", limit);
		payload.setParameter("sort_type", sort_type);
		payload.setParameter("sort_mode", sort_mode);
		payload.setParameter("range", range);
		setPayload(payload);
	}
}
