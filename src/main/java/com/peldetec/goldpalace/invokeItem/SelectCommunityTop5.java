/*
 * Builds the lock/selectCommunityTop5 request. It takes no arguments and sends the stored
 * user_code as userCode, reading preferences through the global context rather than a passed
 * Context.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class SelectCommunityTop5 extends HttpInvokeItem {
	public SelectCommunityTop5() {
		setRelativeUrl("lock/selectCommunityTop5");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		String user_code = Prefs.with(Global.getContext()).read("user_code");
		jsonWriter.name("userCode").value(user_code);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}
}
