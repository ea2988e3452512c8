/*
 * Builds a cache-first GET_MY_GROUP command request for one group. It is authenticated with the
 * mobile number and ticket read from preferences.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

import com.lzy.okgo.cache.CacheMode;

public class GetMyGroup extends HttpInvokeItem
{
    public GetMyGroup(int group_id)
    {
        setCmd("GET_MY_GROUP");
        String userName = Prefs.with(Global.getContext()).read("mobileNum");
        String ticket = Prefs.with(Global.getContext()).read("ticket");
        setUserName(userName);
        setTicket(ticket);
        Payload payload = new Payload();
        payload.setParameter("group_id", group_id);
        setPayload(payload);
        //我的团购
        setCacheKey("GET_MY_GROUP_" + userName + "_" + group_id);
        setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
    }
}
