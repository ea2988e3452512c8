/*
 * Builds a request to activity/getActivityRecommend. Its JSON body holds the project and building
 * ids from the Project singleton and a user code from preferences.
 */
package cn.mm.ecommerce.requestItem;

import android.content.Context;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Prefs;

public class GetRecommendActivitiesItem extends HttpInvokeItem
{
	public GetRecommendActivitiesItem(Context context,int pageNo,int pageSize,int type)
	{
		setRelativeUrl("activity/getActivityRecommend");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("projectId").value(Project.getInstance().getProjectId());
        jsonWriter.name("buildingId").value(Project.getInstance().getBuildingId());
        // Reads through the caller's context rather than Global.getContext(), and passes an empty
        // string as the default.
        String userCode = Prefs.with(context).read("user_code","");
        jsonWriter.name("userCode").value(userCode);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
	}
}
