/*
 * Sends only userCode, rid and cid to the ModifyUserInfo endpoint, updating the client ID without
 * the profile fields that ModifyUserInfo builds; all three keys are written as given.
 */
package cn.mm.ecommerce.login.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class SendClientIdItem extends HttpInvokeItem {

    public SendClientIdItem( String userCode,String cid,String rid ){
        setRelativeUrl("ModifyUserInfo");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userCode);
        writer.name("rid").value(rid);
        writer.name("cid").value(cid);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
