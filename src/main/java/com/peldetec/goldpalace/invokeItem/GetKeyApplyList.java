/*
 * Builds a lock/getKeyApplyList request; the user code is read from stored preferences under
 * user_code and sent under the field name applyUserCode, so callers pass only a Context.
 */
package com.peldetec.goldpalace.invokeItem;

import android.content.Context;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Prefs;

//查询申请记录


public class GetKeyApplyList extends HttpInvokeItem {
	public GetKeyApplyList(Context context) {
		setRelativeUrl("lock/getKeyApplyList");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		String userCode = Prefs.with(context).read("user_code");
		jsonWriter.name("applyUserCode").value(userCode);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}
}
