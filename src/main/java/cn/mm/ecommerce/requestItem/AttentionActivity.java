/*
 * Builds the activity/attentionActivity JSON request that pairs an activity id with the stored
 * user code.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class AttentionActivity extends HttpInvokeItem {

    public AttentionActivity(String _activityId){
        setRelativeUrl("activity/attentionActivity");

        JsonWriter jsonWriter = new JsonWriter();

        jsonWriter.beginObject();

        jsonWriter.name("activityId").value(_activityId);
        // The user code is read from preferences under user_code at construction, with "" as the
        // fallback argument, instead of being passed in.
        String userCode = Prefs.with(Global.getContext()).read("user_code","");
        jsonWriter.name("userCode").value(userCode);

        jsonWriter.endObject();

        setRequestBody(jsonWriter.close());
    }
}
