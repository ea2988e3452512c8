/*
 * Builds the addUserActive/1_0 JSON request that records a user code and project id along with the
 * app version name, the current network name, the device model and the OS release.
 */
package cn.mm.ecommerce.requestItem;

import android.os.Build;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.AppUtils;
import cn.mm.utils.ConnectivityUtility;
import cn.mm.utils.Global;

public class AddUserActive extends HttpInvokeItem {
    public AddUserActive(String userCode, String projectId){
        setRelativeUrl("addUserActive/1_0");
        JsonWriter jw = new JsonWriter();
        jw.beginObject();
        jw.name("userCode").value(userCode);
        jw.name("projectId").value(projectId);

        // 版本信息
        jw.name("appVersion").value(AppUtils.getVerName(Global.getContext()));

        // The numeric network type is read when the request is constructed and turned into a name
        // by getNetworkName. Only that name goes into the body.
        int type = ConnectivityUtility.getNetWorkType(Global.getContext());
        String typeName = ConnectivityUtility.getNetworkName(type);
        jw.name("network").value(typeName);

        jw.name("operDevice").value(Build.MODEL); // 设备型号
        jw.name("operSystem").value(Build.VERSION.RELEASE); // 系统版本号
        jw.endObject();

        setRequestBody(jw.close());
    }
}
