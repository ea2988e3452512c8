/*
 * Builds the lock/lockTopPageBanner request, sending the stored user_code as userCode. It reads
 * preferences through the global context, so it takes no Context argument.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class GetLockTopPageBanner extends HttpInvokeItem {
	public GetLockTopPageBanner() {
		setRelativeUrl("lock/lockTopPageBanner");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		String user_code = Prefs.with(Global.getContext()).read("user_code");
		jsonWriter.name("userCode").value(user_code);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}
}
