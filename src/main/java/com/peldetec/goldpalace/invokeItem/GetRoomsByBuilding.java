/*
 * Builds a GetRoomsByBuilding request whose JSON body carries just the given buildingId; like the
 * other location lookups, the path has no lock/ prefix.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

//根据楼宇名称获取房间号
public class GetRoomsByBuilding extends HttpInvokeItem {

	public GetRoomsByBuilding(String buildingId) {
		setRelativeUrl("GetRoomsByBuilding");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("buildingId").value(buildingId);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}

}
