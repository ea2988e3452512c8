/*
 * Builds an HTTP call to getParkingFee/1_0 with a JSON body of two fields, userCode then carCode.
 * Both are sent as given, without checks.
 */
package cn.mm.park.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetParkingFee extends HttpInvokeItem {

    public GetParkingFee(String userCode, String carCode) {
        setRelativeUrl("getParkingFee/1_0");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userCode);
        writer.name("carCode").value(carCode);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
