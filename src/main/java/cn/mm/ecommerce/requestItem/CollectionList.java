/*
 * Builds the COLLECTION_LIST command request for one page of the user's collections of the given
 * type.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class CollectionList extends HttpInvokeItem {
    public CollectionList(String userName, String ticket, int type, int pageNo, int pageSize){
        setCmd("COLLECTION_LIST");
        setUserName(userName);
        setTicket(ticket);
        Payload payload = new Payload();
        payload.setParameter("type", type);
        // The keys differ from the parameter names: pageNo is sent under offset and pageSize under
        // limit.
        payload.setParameter("offset", pageNo);
        payload.setParameter("limit", pageSize);
        setPayload(payload);
    }
}
