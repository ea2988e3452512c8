/*
 * Builds the RecoverPassword request by serializing the whole OAccountVO to JSON with
 * Convert.toJson, so the body mirrors that object's fields.
 */
package cn.mm.ecommerce.login.invokeitem;

import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpInvokeItem;

public class RecoverPassword extends HttpInvokeItem {

    public RecoverPassword(OAccountVO account) {
        setRelativeUrl("RecoverPassword");
        String json = Convert.toJson(account);
        setRequestBody(json);
    }
}
