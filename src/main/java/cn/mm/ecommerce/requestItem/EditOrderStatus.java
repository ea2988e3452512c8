/*
 * Builds the EDIT_ORDER_STATUS command request that sends an order number and an integer status.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class EditOrderStatus extends HttpInvokeItem {

    public EditOrderStatus(String orderNo, int status) {
        setCmd("EDIT_ORDER_STATUS");

        // The user is taken from the stored mobileNum and ticket preferences, both read through
        // one Prefs instance on the global context.
        Prefs prefs = Prefs.with(Global.getContext());
        setUserName(prefs.read("mobileNum"));
        setTicket(prefs.read("ticket"));

        Payload payload = new Payload();
        payload.setParameter("order_no", orderNo);
        payload.setParameter("status", status);
        setPayload(payload);
    }

}
