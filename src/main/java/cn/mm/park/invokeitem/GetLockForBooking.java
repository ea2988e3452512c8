/*
 * Builds an HTTP call to getLockForBooking/1_0 whose JSON body carries only the given userCode.
 * The request is fully set up once the constructor returns.
 */
package cn.mm.park.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetLockForBooking extends HttpInvokeItem{

    public GetLockForBooking(String userCode) {
        setRelativeUrl("getLockForBooking/1_0");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userCode);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
