/*
 * Builds a request to the GetCompanySummary relative URL. Its JSON body holds the project id, read
 * from the Project singleton when the object is constructed, so later project changes do not reach
 * an already built request.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;

public class GetCompanySummary extends HttpInvokeItem
{

	public GetCompanySummary()
	{
		setRelativeUrl("GetCompanySummary");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("projectId").value(Project.getInstance().getProjectId());
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
	}

}
