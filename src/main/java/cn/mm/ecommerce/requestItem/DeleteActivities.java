/*
 * Builds the DELETE_ACTIVITIES command request. It sends the caller's user name and ticket with a
 * payload of the activity id and an integer type.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class DeleteActivities extends HttpInvokeItem{
    public DeleteActivities(String userName, String ticket, int activityId, int type) {
        setCmd("DELETE_ACTIVITIES");
        setUserName(userName);
        setTicket(ticket);
        Payload payload = new Payload();
        payload.setParameter("activity_id", activityId);
        payload.setParameter("type", type);
        setPayload(payload);
    }
}
