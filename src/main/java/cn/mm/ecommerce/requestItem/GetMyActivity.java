/*
 * Builds a request to activity/myActivity whose JSON body holds the page number, the stored user
 * code and a type.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class GetMyActivity extends HttpInvokeItem
{

    public GetMyActivity(int pageNo,int type)
    {
        setRelativeUrl("activity/myActivity");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("pageNo").value(pageNo);
        // The user code comes from saved preferences through the global context, not from the
        // caller.
        String userCode = Prefs.with(Global.getContext()).read("user_code");
        jsonWriter.name("userCode").value(userCode);
        // Type is sent as a JSON string, so 2 becomes "2", while pageNo stays a number.
        jsonWriter.name("type").value(""+type);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
    }

}
