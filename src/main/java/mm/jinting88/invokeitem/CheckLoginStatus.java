package mm.jinting88.invokeitem;

import android.content.Context;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Prefs;

/**
 * 校验登陆状态: whether the stored user is still signed in on this device (rid); reCode AUTH051
 * when the session has ended, e.g. after a sign-in on another device.
 */
public class CheckLoginStatus extends HttpInvokeItem {

    public CheckLoginStatus(Context context, String deviceId) {
        setRelativeUrl("CheckLoginStatus");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(Prefs.with(context).read("user_code"));
        writer.name("rid").value(deviceId);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
