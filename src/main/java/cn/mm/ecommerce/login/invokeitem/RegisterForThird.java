/*
 * Builds the UserRegistrationForThird request, which ties a third-party account to a phone and
 * password; userId from the item and the caller's busi name the external account.
 */
package cn.mm.ecommerce.login.invokeitem;

import android.os.Build;

import cn.mm.ecommerce.login.datamodel.RegisterItem;
import cn.mm.external.http.HttpInvokeItem;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;
import cn.mm.utils.AppUtils;
import cn.mm.utils.Global;

/**
 * 注册
 * mobilePhone 			手机号
 * userId               第三方userId
 * busi				    第三方类型
 * userPwd              登录密码
 * regAppId 			注册程序标识
 * regAppVer            注册程序版本号
 * regDevice            注册设备型号
 * regDeviceVer         注册设备系统版本号
 */
public class RegisterForThird extends HttpInvokeItem {

    public RegisterForThird(RegisterItem account, String busi) {
        setRelativeUrl("UserRegistrationForThird");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userId").value(account.getUserId());
        writer.name("busi").value(busi);
        writer.name("userPwd").value(account.getUserPwd());
        writer.name("mobilePhone").value(account.getMobilePhone());
        // The app and device fields are gathered the same way as in Register, but no SMS code, cid
        // or authorizedCode is sent.
        writer.name("regAppId").value(Project.getInstance().getProjectId(1));
        writer.name("regAppVer").value(AppUtils.getVerName(Global.getContext()));
        writer.name("regDevice").value(Build.MODEL);
        writer.name("regDeviceVer").value(Build.VERSION.RELEASE);
        writer.endObject();
        setRequestBody(writer.close());

    }
}
