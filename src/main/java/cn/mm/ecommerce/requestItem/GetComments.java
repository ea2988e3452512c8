/*
 * Builds a GET_COMMENTS command request for one commodity. The payload passes the type, relative
 * id and an offset/limit paging window through unchanged.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class GetComments extends HttpInvokeItem
{
	public GetComments(int commodity_id, int type, int relative_id, int offset, int limit)
	{
		setCmd("GET_COMMENTS");
		Payload payload = new Payload();
		payload.setParameter("commodity_id", commodity_id);
		payload.setParameter("type", type);
		payload.setParameter("relative_id", relative_id);
		payload.setParameter("offset", offset);
		payload.setParameter("limit", limit);
		setPayload(payload);
	}
}
