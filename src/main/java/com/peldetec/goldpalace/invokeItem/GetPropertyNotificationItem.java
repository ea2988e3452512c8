/*
 * Builds a paged lock/selectCommunityByPhone request. The body carries the stored userCode, the
 * caller's pageNo, a fixed page size and empty startDate and endDate strings, so no date range is
 * given.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

//查询物业通知列表

public class GetPropertyNotificationItem extends HttpInvokeItem {
	private int pageCount = 0;

	public GetPropertyNotificationItem(int pageNo) {
		setRelativeUrl("lock/selectCommunityByPhone");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		String user_code = Prefs.with(Global.getContext()).read("user_code");
		jsonWriter.name("userCode").value(user_code);
		jsonWriter.name("pageNo").value(pageNo);
		// The page size is fixed at 15, written as a long; callers choose only which page.
		jsonWriter.name("pageSize").value(15L);
		jsonWriter.name("startDate").value("");
		jsonWriter.name("endDate").value("");
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}

	public int getPageCount() {
		return pageCount;
	}
}
