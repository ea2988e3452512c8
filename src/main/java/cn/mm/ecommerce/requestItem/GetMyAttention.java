/*
 * Builds a request to activity/myAttention whose JSON body holds the page number and a user code.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class GetMyAttention extends HttpInvokeItem
{

	public GetMyAttention(int pageNo )
	{
		setRelativeUrl("activity/myAttention");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("pageNo").value(pageNo);
        // The user code is read from saved preferences under user_code, without a default, when
        // the object is constructed.
        String userCode = Prefs.with(Global.getContext()).read("user_code");
        jsonWriter.name("userCode").value(userCode);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
	}

}
