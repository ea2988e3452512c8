/*
 * Builds the UserLoginForThird request for a third-party account named by userId and busi; every
 * device and app field is gathered from the global context rather than from an activity.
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
 * 登录
 * busi                    第三方类型
 * userId                  第三方userId
 * appVersion			   设备版本号
 * equipmentType        手机型号
 * networkType		    网络类型
 * appId 			    设备ID
 * rid                  唯一标识
 */
public class UserLoginForThird extends HttpInvokeItem {

    public UserLoginForThird( String userId,String busi) {
        setRelativeUrl("UserLoginForThird");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("busi").value(busi);
        writer.name("userId").value(userId);
        writer.name("appId").value(DeviceUtils.getDeviceId(Global.getContext()));
        // Unlike LoginIn, this request reads the app version from the installed package and
        // generates the rid here instead of taking it as a parameter.
        writer.name("appVersion").value(AppUtils.getVerName(Global.getContext()));
        writer.name("rid").value(DeviceUtils.getUniquePsuedoID());
        writer.name("equipmentType").value(Build.MODEL);
        // The numeric network type is mapped to its name before it is sent.
        int netWorkType = ConnectivityUtility.getNetWorkType(Global.getContext());
        String netName = ConnectivityUtility.getNetworkName(netWorkType);
        writer.name("networkType").value(netName);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
