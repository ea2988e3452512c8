/*
 * Builds a lock/getOwnerAllKeys request with a two-field JSON body: userCode, read from
 * preferences through the given Context, followed by the caller's roomId.
 */
package com.peldetec.goldpalace.invokeItem;

import android.content.Context;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Prefs;

//获取业主下所关联的所有钥匙
public class GetOwnerAllKeys extends HttpInvokeItem {
	public GetOwnerAllKeys(Context context, String roomId) {
		setRelativeUrl("lock/getOwnerAllKeys");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		String userCode = Prefs.with(context).read("user_code");
		jsonWriter.name("userCode").value(userCode);
		jsonWriter.name("roomId").value(roomId);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}

}
