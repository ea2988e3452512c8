/*
 * Builds a request to activity/joinActivity whose JSON body holds the activity id and a user code.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class JoinActivityItem extends HttpInvokeItem
{

    public JoinActivityItem(String activityId)
    {
        setRelativeUrl("activity/joinActivity");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("activityId").value(activityId);
        // The user code is read from preferences through the global context, with an empty string
        // passed as the default.
        String userCode = Prefs.with(Global.getContext()).read("user_code","");
        jsonWriter.name("userCode").value(userCode);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());

    }

}
