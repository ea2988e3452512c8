/*
 * Builds the activity/cancelAttention JSON request that pairs an activity id with the stored user
 * code.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class CancelAttention extends HttpInvokeItem {

    public CancelAttention(String _activityId){
        setRelativeUrl("activity/cancelAttention");

        JsonWriter jsonWriter = new JsonWriter();

        jsonWriter.beginObject();

        jsonWriter.name("activityId").value(_activityId);
        // The caller supplies only the activity id. The user code is read from preferences under
        // user_code, with "" as the fallback argument.
        String userCode = Prefs.with(Global.getContext()).read("user_code","");
        jsonWriter.name("userCode").value(userCode);

        jsonWriter.endObject();

        setRequestBody(jsonWriter.close());
    }
}
