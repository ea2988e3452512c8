/*
 * Builds a GET_STORE_FREIGHT command request keyed by a commodity id rather than a store id.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class GetStoreFreight extends HttpInvokeItem
{
	public GetStoreFreight(int commodity_id)
	{
		setCmd("GET_STORE_FREIGHT");
		Payload payload = new Payload();
		payload.setParameter("commodity_id", commodity_id);
		setPayload(payload);
	}
}
