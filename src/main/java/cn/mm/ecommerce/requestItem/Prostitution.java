/*
 * Builds a JSON-bodied request item for the king88/prostitution path carrying customer, user and
 * card identifiers, an amount, a Base64-encoded miss value and an order id that may carry a
 * suffix.
 */
package cn.mm.ecommerce.requestItem;

import android.text.TextUtils;
import android.util.Base64;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class Prostitution extends HttpInvokeItem {

    public Prostitution(String custId, String miss, String userCode, String xinYunCard, String amount, String orderId, String orderIdSuffix) {
        setRelativeUrl("king88/prostitution");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("custId").value(custId);
        // miss must be non-null; Base64.DEFAULT wraps long output and ends it with a newline, so
        // the server receives that encoded text, not the raw string.
        writer.name("miss").value(Base64.encodeToString(miss.getBytes(), Base64.DEFAULT));
        writer.name("userCode").value(userCode);
        writer.name("xinYunCard").value(xinYunCard);
        writer.name("amount").value(amount);
        // TextUtils.isEmpty treats null as empty; e.g. orderId A100 with suffix 2 sends A100-2,
        // while a null or empty suffix sends A100.
        if(!TextUtils.isEmpty(orderIdSuffix)) {
            writer.name("orderId").value(orderId+"-"+orderIdSuffix);
        } else {
            writer.name("orderId").value(orderId);
        }
        writer.endObject();
        setRequestBody(writer.close());
    }
}
