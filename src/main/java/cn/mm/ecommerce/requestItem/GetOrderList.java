/*
 * Builds a GET_ORDER_LIST command request with a caller-supplied user and ticket, an order status
 * and an offset/limit window.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class GetOrderList extends HttpInvokeItem
{
    public GetOrderList(String user, String ticket, int status, int offset, int limit)
    {
        setCmd("GET_ORDER_LIST");
        setUserName(user);
        setTicket(ticket);
        Payload payload = new Payload();
        // A status of 100 is sent as -1. Any other value, for example 2, is passed through
        // unchanged.
        payload.setParameter("status", status == 100 ? -1 : status);
        payload.setParameter("offset", offset);
        payload.setParameter("limit", limit);
        setPayload(payload);
    }
}
