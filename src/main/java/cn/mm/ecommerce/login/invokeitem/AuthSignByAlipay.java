/*
 * Request item that targets the AuthSignByAlipay endpoint and sets no request body.
 */
package cn.mm.ecommerce.login.invokeitem;

import cn.mm.external.http.HttpInvokeItem;

public class AuthSignByAlipay extends HttpInvokeItem {

    public AuthSignByAlipay() {

        setRelativeUrl("AuthSignByAlipay");
    }
}
