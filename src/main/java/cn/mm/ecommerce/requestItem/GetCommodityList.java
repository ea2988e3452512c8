/*
 * Builds a GET_COMMODITY_LIST command request for one category. The offset/limit window, sort
 * type, sort mode and range go into the payload as given, with no checks or defaults.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class GetCommodityList extends HttpInvokeItem
{
	public GetCommodityList(int category_id, int offset, int limit, int sort_type, int sort_mode, int range)
	{
		setCmd("GET_COMMODITY_LIST");
		Payload payload = new Payload();
		payload.setParameter("category_id", category_id);
		payload.setParameter("offset", offset);
		payload.setParameter("limit", limit);
		payload.setParameter("sort_type", sort_type);
		payload.setParameter("sort_mode", sort_mode);
		payload.setParameter("range", range);
		setPayload(payload);
	}
}
