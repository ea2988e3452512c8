/*
 * Builds the paged activity/getActivitys JSON request. It combines the project and building ids
 * from the Project singleton with the caller's sort order, page number and type, plus the stored
 * user code.
 */
package cn.mm.ecommerce.requestItem;

import android.content.Context;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Prefs;

public class GetActivitiesItem extends HttpInvokeItem {

    public GetActivitiesItem(Context ctx, int orderBy, int pageNo, int type){
        setRelativeUrl("activity/getActivitys");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("projectId").value(Project.getInstance().getProjectId());
        jsonWriter.name("buildingId").value(Project.getInstance().getBuildingId());
        jsonWriter.name("orderby").value(orderBy);
        // The user code is read from the preferences of the passed Context, with "" as the
        // fallback argument, rather than through Global.getContext().
        String userCode = Prefs.with(ctx).read("user_code","");
        jsonWriter.name("userCode").value(userCode);
        jsonWriter.name("pageNo").value(pageNo);
        jsonWriter.name("type").value(type);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
    }
}
