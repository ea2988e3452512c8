/*
 * Builds an HTTP call whose JSON body carries the user code. Unlike its siblings, its relative URL
 * is not a literal; it is read from the shared Urls singleton at construction time.
 */
package cn.mm.park.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Urls;
import cn.mm.json.JsonWriter;

public class GetParkingBookingInfo extends HttpInvokeItem{

    public GetParkingBookingInfo(String userCode) {
        setRelativeUrl(Urls.getInstance().getMy_parking_info());
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userCode);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
