/*
 * Builds the DEL_COLLECT_COMMODITY command request for the given user name and ticket. Its payload
 * holds only the commodity id.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class DelCollectCommodity extends HttpInvokeItem{
    public DelCollectCommodity(int commodityId, String userName, String ticket){
        setCmd("DEL_COLLECT_COMMODITY");
        setUserName(userName);
        setTicket(ticket);
        Payload payload = new Payload();
        payload.setParameter("commodity_id", commodityId);
        setPayload(payload);
    }
}
