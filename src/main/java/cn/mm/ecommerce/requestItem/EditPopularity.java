/*
 * Builds the EDIT_POPULARITY command request, whose payload holds only the commodity id.
 */
package cn.mm.ecommerce.requestItem;

import android.text.TextUtils;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class EditPopularity extends HttpInvokeItem{

    public EditPopularity(int commodityId, String userName, String ticket){
        setCmd("EDIT_POPULARITY");
        // Each credential is set only when it is non-null and non-empty. A caller with no user
        // name or ticket still gets a request with the commodity id.
        if(!TextUtils.isEmpty(userName)){
            setUserName(userName);
        }
        if(!TextUtils.isEmpty(ticket)) {
            setTicket(ticket);
        }
        Payload payload = new Payload();
        payload.setParameter("commodity_id", commodityId);
        setPayload(payload);
    }

}
