/*
 * Builds a request to king88/getmyTicketsAsJson. Its JSON body holds the given phone number and a
 * status that is always the string "0".
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetMyTicketsAsJson extends HttpInvokeItem
{
	public GetMyTicketsAsJson(String phoneNumber)
	{
		setRelativeUrl("king88/getmyTicketsAsJson");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("status").value("0");
        jsonWriter.name("phoneNumber").value(phoneNumber);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
	}
}
