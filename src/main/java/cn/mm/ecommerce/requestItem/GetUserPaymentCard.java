/*
 * Builds a request to king88/getUserPaymentCard whose JSON body holds only the given user code.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetUserPaymentCard extends HttpInvokeItem
{
	public GetUserPaymentCard(String userCode)
	{
		setRelativeUrl("king88/getUserPaymentCard");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("userCode").value(userCode);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
	}
}
