/*
 * Builds the EDIT_GROUP_POPULARITY command request, whose payload holds only the group id.
 */
package cn.mm.ecommerce.requestItem;

import android.text.TextUtils;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class EditGroupPopularity extends HttpInvokeItem{

    public EditGroupPopularity(String userName, String ticket, int _groupId){
        setCmd("EDIT_GROUP_POPULARITY");
        // User name and ticket are each set only when non-null and non-empty, so a caller without
        // them sends a request that carries neither.
        if(!TextUtils.isEmpty(userName)){
            setUserName(userName);
        }
        if(!TextUtils.isEmpty(ticket)) {
            setTicket(ticket);
        }
        Payload payload = new Payload();
        payload.setParameter("group_id", _groupId);
        setPayload(payload);
    }

}
