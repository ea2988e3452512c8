/*
 * Builds a GET_ORDER_DETAIL command request for one order number. It is authenticated with the
 * mobile number and ticket read from preferences at construction time.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class GetOrderDetail extends HttpInvokeItem
{
	public GetOrderDetail(String order_no)
	{
		setCmd("GET_ORDER_DETAIL");
		setUserName(Prefs.with(Global.getContext()).read("mobileNum"));
		setTicket(Prefs.with(Global.getContext()).read("ticket"));
		Payload payload = new Payload();
		payload.setParameter("order_no", order_no);
		setPayload(payload);
	}
}
