/*
 * Builds the UserLoginForCollection login request. The caller passes the phone, password and rid,
 * while the device model, network name and device ID are read from the platform and the given
 * activity when the object is created.
 */
package cn.mm.ecommerce.login.invokeitem;

import android.app.Activity;
import android.os.Build;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.json.JsonWriter;
import cn.mm.utils.ConnectivityUtility;

/**
 * 登录
 * mobilePhone 			手机号
 * userPwd      		登录密码
 * appVersion			设备版本号
 * equipmentType        手机型号
 * networkType		    网络类型
 * appId 			    设备ID
 * rid                  唯一标识
 */
public class LoginIn extends HttpInvokeItem {

    public LoginIn(Activity activity, String mobilePhone, String userPwd, String rid) {
        setRelativeUrl("UserLoginForCollection");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("mobilePhone").value(mobilePhone);
        writer.name("userPwd").value(userPwd);
        writer.name("rid").value(rid);
        // The app version sent here is the fixed literal 1.0, not a value read from the installed
        // package.
        writer.name("appVersion").value("1.0");
        writer.name("equipmentType").value(Build.MODEL);
        // The numeric network type is converted to a name before it is sent.
        int netWorkType = ConnectivityUtility.getNetWorkType(activity);
        String netName = ConnectivityUtility.getNetworkName(netWorkType);
        writer.name("networkType").value(netName);
        writer.name("appId").value(DeviceUtils.getDeviceId(activity));
        writer.endObject();
        setRequestBody(writer.close());
    }
}
