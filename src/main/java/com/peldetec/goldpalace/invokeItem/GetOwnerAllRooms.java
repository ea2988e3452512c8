/*
 * Builds a lock/getOwnerAllRooms request whose JSON body has one field, userCode, read from
 * preferences under user_code through the given Context.
 */
package com.peldetec.goldpalace.invokeItem;

import android.content.Context;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Prefs;

//查询业主名下所有的  房间
public class GetOwnerAllRooms extends HttpInvokeItem {

	public GetOwnerAllRooms(Context context) {
		setRelativeUrl("lock/getOwnerAllRooms");
		String userCode = Prefs.with(context).read("user_code");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("userCode").value(userCode);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}

}
