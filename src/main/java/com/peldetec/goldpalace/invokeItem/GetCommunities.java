/*
 * Builds a GetCommunities request whose JSON body holds only the cityId field, taken from the
 * argument.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

//根据城市id获取小区名称
public class GetCommunities extends HttpInvokeItem {

	public GetCommunities(String cityId) {
		setRelativeUrl("GetCommunities");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("cityId").value(cityId);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}

}
