package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

import com.peldetec.goldpalace.datamodel.QueryLockLogEntity;

//查询开锁记录 某人某天开了哪些锁
public class QueryLockLogItem extends HttpInvokeItem {

	public QueryLockLogItem(QueryLockLogEntity entity) {
		// The reading side of saveOpenLockLogForOwner; openDateQry is a day as yyyy-MM-dd.
		setRelativeUrl("lock/queryOpenLockLogForOwner");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("userCode").value(entity.getUserCode());
		jsonWriter.name("openDateQry").value(entity.getOpenDateQry());
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}
}
