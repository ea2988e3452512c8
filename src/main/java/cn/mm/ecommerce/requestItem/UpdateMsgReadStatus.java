/*
 * Posts a JSON body to msg/updateMsgReadStatus/1_0 whose only field is the given user code; no
 * message ids are sent.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class UpdateMsgReadStatus extends HttpInvokeItem {

    public UpdateMsgReadStatus(String userCode) {
        setRelativeUrl("msg/updateMsgReadStatus/1_0");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userCode);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
