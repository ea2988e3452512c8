/*
 * Builds the ModifyPassword request, sending userCode with the current password and the new one;
 * all three keys are written whatever their values.
 */
package cn.mm.ecommerce.login.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class ModifyPassword extends HttpInvokeItem {

    public ModifyPassword(String userCode, String password, String newPassword) {
        setRelativeUrl("ModifyPassword");

        JsonWriter writer = new JsonWriter();

        writer.beginObject();

        writer.name("userCode").value(userCode);
        writer.name("password").value(password);
        writer.name("newPassword").value(newPassword);

        writer.endObject();

        setRequestBody(writer.close());
    }
}
