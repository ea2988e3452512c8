/*
 * Builds the GetValidationCode request with a single mobilePhone field; ResetPasswordActivity
 * sends it and starts its resend countdown on success.
 */
package cn.mm.ecommerce.login.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

/**
 * 发送短信验证码
 * mobilePhone	            手机号
 */
public class GetValidationCode extends HttpInvokeItem {

    public GetValidationCode(String phoneNum) {
        setRelativeUrl("GetValidationCode");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("mobilePhone").value(phoneNum);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
