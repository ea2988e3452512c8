/*
 * Builds the activity/cancelJoin JSON request that pairs an activity id with the stored user code.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class CancelJoin extends HttpInvokeItem {

    public CancelJoin(String _activityId){
        setRelativeUrl("activity/cancelJoin");

        JsonWriter jsonWriter = new JsonWriter();

        jsonWriter.beginObject();

        jsonWriter.name("activityId").value(_activityId);
        // The user code is not a constructor argument. It is read from preferences under
        // user_code, with "" as the fallback argument.
        String userCode = Prefs.with(Global.getContext()).read("user_code","");
        jsonWriter.name("userCode").value(userCode);

        jsonWriter.endObject();

        setRequestBody(jsonWriter.close());
    }
}
