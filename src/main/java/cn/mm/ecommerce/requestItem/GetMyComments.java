/*
 * Builds a GET_MY_COMMENTS command request with an offset/limit window in the payload.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class GetMyComments extends HttpInvokeItem
{
	public GetMyComments(int pageNo, int offset, int limit)
	{
        setCmd("GET_MY_COMMENTS");
        // The stored mobile number and ticket are read here and serve as the request's user name
        // and ticket.
        String userName = Prefs.with(Global.getContext()).read("mobileNum");
        String ticket = Prefs.with(Global.getContext()).read("ticket");
        setUserName(userName);
        setTicket(ticket);
		Payload payload = new Payload();
		payload.setParameter("offset", offset);
		payload.setParameter("limit", limit);
		setPayload(payload);
	}
}
