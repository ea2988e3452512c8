/*
 * Builds the request for the "CheckAppVersion" endpoint by reading the app name, version name and
 * version code from AppUtils. It writes them into a JSON object with a fixed project id and device
 * "android", and sets that object as the request body.
 */
package cn.mm.framework.appupdater;

import android.content.Context;
import android.util.Log;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class CheckAppVersion extends HttpInvokeItem {
    public CheckAppVersion(Context context) {
        String appName = AppUtils.getApplicationName(context);
        String versionName = AppUtils.getVersionName(context);
        Log.i("versionName", versionName);
        int version = AppUtils.getVersionCode(context);
        Log.i("version", String.valueOf(version));
        setRelativeUrl("CheckAppVersion");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("projectId").value("YOUR_PROJECT_ID");
        jsonWriter.name("appName").value(appName);
        jsonWriter.name("device").value("android");
        jsonWriter.name("version").value(versionName);
        // "version" carries the display version name, while "innerVersion" carries the integer
        // version code.
        jsonWriter.name("innerVersion").value(version);
        jsonWriter.endObject();

        setRequestBody(jsonWriter.close());
    }


}
