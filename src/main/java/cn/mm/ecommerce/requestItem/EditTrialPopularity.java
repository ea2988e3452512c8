/*
 * Builds the EDIT_TRIAL_POPULARITY command request, whose payload holds only the trial id.
 */
package cn.mm.ecommerce.requestItem;

import android.text.TextUtils;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class EditTrialPopularity extends HttpInvokeItem{

    public EditTrialPopularity(int trialId, String userName, String ticket){
        setCmd("EDIT_TRIAL_POPULARITY");
        // User name and ticket are each set only when non-null and non-empty, so a caller without
        // them still sends a request with the trial id.
        if(!TextUtils.isEmpty(userName)){
            setUserName(userName);
        }
        if(!TextUtils.isEmpty(ticket)) {
            setTicket(ticket);
        }
        Payload payload = new Payload();
        payload.setParameter("trial_id", trialId);
        setPayload(payload);
    }

}
