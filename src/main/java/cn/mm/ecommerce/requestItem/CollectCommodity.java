/*
 * Builds the COLLECT_COMMODITY command request for the given user name and ticket. Its payload
 * holds only the commodity id.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class CollectCommodity extends HttpInvokeItem{

    public CollectCommodity(int commodityId, String userName, String ticket){
        setCmd("COLLECT_COMMODITY");
        setUserName(userName);
        setTicket(ticket);
        Payload payload = new Payload();
        payload.setParameter("commodity_id", commodityId);
        setPayload(payload);
    }

}
