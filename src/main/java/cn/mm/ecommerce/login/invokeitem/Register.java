/*
 * Builds the UserRegistration request from a RegisterItem. The password, phone, SMS code and cid
 * come from the item, while the app identity and device details are read when the object is
 * created, from Project, from AppUtils with the global context, and from Build.
 */
package cn.mm.ecommerce.login.invokeitem;

import android.os.Build;
import android.text.TextUtils;

import cn.mm.ecommerce.login.datamodel.RegisterItem;
import cn.mm.external.http.HttpInvokeItem;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;
import cn.mm.utils.AppUtils;
import cn.mm.utils.Global;

/**
 * 注册
 * mobilePhone 			手机号
 * userPwd              登录密码
 * regAppId 			注册程序标识
 * regAppVer            注册程序版本号
 * regDevice            注册设备型号
 * regDeviceVer         注册设备系统版本号
 * authorizedCode		原始用户授权码
 * validationCode       短信验证码
 */
public class Register extends HttpInvokeItem {

    public Register(RegisterItem account) {
        setRelativeUrl("UserRegistration");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userPwd").value(account.getUserPwd());
        writer.name("mobilePhone").value(account.getMobilePhone());
        writer.name("validationCode").value(account.getValidationCode());
        writer.name("cid").value(account.getCid());
        // authorizedCode is sent only when it is not empty; the other item fields are written even
        // if they are null.
        if (!TextUtils.isEmpty(account.getAuthorizedCode())) {
            writer.name("authorizedCode").value(account.getAuthorizedCode());
        }
        // The registration app ID comes from the project configuration; regDeviceVer below is the
        // Android release string.
        writer.name("regAppId").value(Project.getInstance().getProjectId(1));
        writer.name("regAppVer").value(AppUtils.getVerName(Global.getContext()));
        writer.name("regDevice").value(Build.MODEL);
        writer.name("regDeviceVer").value(Build.VERSION.RELEASE);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
