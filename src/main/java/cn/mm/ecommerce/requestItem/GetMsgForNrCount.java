/*
 * Builds a request to msg/getMsgForNrCount/1_0 whose JSON body holds only the given user code.
 * Unlike GetMessageForUserItem, it sets no cache mode.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetMsgForNrCount extends HttpInvokeItem
{
	public GetMsgForNrCount(String userCode)
	{
		setRelativeUrl("msg/getMsgForNrCount/1_0");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("userCode").value(userCode);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
	}
}
