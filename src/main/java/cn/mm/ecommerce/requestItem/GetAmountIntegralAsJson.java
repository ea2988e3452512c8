/*
 * Builds the king88/getamountIntegralAsJson JSON request. The given mobile number is sent as
 * phoneNumber.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetAmountIntegralAsJson extends HttpInvokeItem{

    public GetAmountIntegralAsJson(String mobile){
        setRelativeUrl("king88/getamountIntegralAsJson");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        // The number field is always written empty here. Only phoneNumber carries a caller value.
        jsonWriter.name("number").value("");
        jsonWriter.name("phoneNumber").value(mobile);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
    }
}
