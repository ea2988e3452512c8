/*
 * Builds a lock/getOwnerKeyUsers request with the stored user code as the sole userCode field,
 * written in one chained JsonWriter expression before close() yields the body.
 */
package com.peldetec.goldpalace.invokeItem;

import android.content.Context;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Prefs;

//查询业主名下所有第三方租客
public class GetOwnerKeyUsers extends HttpInvokeItem {
	public GetOwnerKeyUsers(Context context) {
		setRelativeUrl("lock/getOwnerKeyUsers");
		JsonWriter jsonWriter = new JsonWriter();
		String userCode = Prefs.with(context).read("user_code");
		jsonWriter.beginObject().name("userCode").value(userCode).endObject();
		setRequestBody(jsonWriter.close());
	}

}
