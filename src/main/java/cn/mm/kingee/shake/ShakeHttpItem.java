/*
 * Builds the shake request for relative URL /king88/getShakeResult. Its JSON body holds only the
 * stored user code, with king as the default passed to Prefs.
 */
package cn.mm.kingee.shake;

import android.content.Context;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Prefs;

public class ShakeHttpItem extends HttpInvokeItem {
    public ShakeHttpItem(Context context) {
        setRelativeUrl("/king88/getShakeResult");
        String userCode = Prefs.with(context).read("user_code", "king");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userCode);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
