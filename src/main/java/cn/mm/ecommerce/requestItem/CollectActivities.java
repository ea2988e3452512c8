/*
 * Builds the COLLECT_ACTIVITIES command request. It sends the caller's user name and ticket with a
 * payload holding the activity id and an integer type.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class CollectActivities extends HttpInvokeItem{

    public CollectActivities(String userName, String ticket, int activityId, int type) {
        setCmd("COLLECT_ACTIVITIES");
        setUserName(userName);
        setTicket(ticket);
        Payload payload = new Payload();
        payload.setParameter("activity_id", activityId);
        payload.setParameter("type", type);
        setPayload(payload);
    }

}
