/*
 * Builds a GetBuildingsByCommunity request, a path with no lock/ prefix, whose JSON body is a
 * single projectId field.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

//根据小区id获取楼宇名称
public class GetBuildingsByCommunity extends HttpInvokeItem {

	public GetBuildingsByCommunity(String projectId) {
		setRelativeUrl("GetBuildingsByCommunity");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("projectId").value(projectId);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}

}
