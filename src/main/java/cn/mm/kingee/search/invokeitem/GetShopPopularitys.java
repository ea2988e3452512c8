/*
 * Builds a request for relative URL getShopPopularitys whose JSON body holds just the current
 * project id, read once when the constructor runs.
 */
package cn.mm.kingee.search.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;

public class GetShopPopularitys extends HttpInvokeItem {

	public GetShopPopularitys() {
		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		writer.name("projectId").value(Project.getInstance().getProjectId());
		writer.endObject();
		setRequestBody(writer.close());
		setRelativeUrl("getShopPopularitys");
	}

}
