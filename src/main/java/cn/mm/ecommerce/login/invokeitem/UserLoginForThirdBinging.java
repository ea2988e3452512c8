/*
 * Builds the request for the relative URL "UserLoginForThirdBinging". The constructor writes one
 * JSON object with the caller's user, business, phone and validation-code values, adds device and
 * app details read through the global context, and stores the result as the request body.
 */
package cn.mm.ecommerce.login.invokeitem;

import android.os.Build;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.json.JsonWriter;
import cn.mm.utils.AppUtils;
import cn.mm.utils.ConnectivityUtility;
import cn.mm.utils.Global;

/**
 * UserLoginForThirdBinging
 * 第三方登录初始化传参
 */
public class UserLoginForThirdBinging extends HttpInvokeItem {

    public UserLoginForThirdBinging(String userId, String busi, String mobilePhone, String validationCode) {
        setRelativeUrl("UserLoginForThirdBinging");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userId").value(userId);
        writer.name("validationCode").value(validationCode);
        writer.name("mobilePhone").value(mobilePhone);
        writer.name("busi").value(busi);
        writer.name("appId").value(DeviceUtils.getDeviceId(Global.getContext()));
        writer.name("appVersion").value(AppUtils.getVerName(Global.getContext()));
        writer.name("rid").value(DeviceUtils.getUniquePsuedoID());
        writer.name("equipmentType").value(Build.MODEL);
        // The network type is read as a code first and then turned into a name, so the body
        // carries the readable name rather than the number.
        int networkType = ConnectivityUtility.getNetWorkType(Global.getContext());
        writer.name("networkType").value(ConnectivityUtility.getNetworkName(networkType));
        writer.endObject();
        setRequestBody(writer.close());
    }
}
