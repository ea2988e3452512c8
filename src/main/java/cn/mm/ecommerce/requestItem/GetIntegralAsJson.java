/*
 * Builds a request to king88/getIntegralAsJson. Its JSON body carries the given phone number plus
 * number and integralKey values that are the same on every call, so only phoneNumber varies.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetIntegralAsJson extends HttpInvokeItem
{
	public GetIntegralAsJson(String phoneNumber)
	{
		setRelativeUrl("king88/getIntegralAsJson");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("number").value("");
        jsonWriter.name("phoneNumber").value(phoneNumber);
        jsonWriter.name("integralKey").value("801");
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
	}
}
