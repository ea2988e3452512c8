/*
 * Request item that only sets the getStopcarPaymentPage relative URL and sends no request body.
 */
package cn.mm.ecommerce.onlineproperty.requestItem;

import cn.mm.external.http.HttpInvokeItem;

public class ParkingPaymentInvokeItem extends HttpInvokeItem {

    public ParkingPaymentInvokeItem() {
        setRelativeUrl("getStopcarPaymentPage");
    }
}
