/*
 * Builds the king88/cancelBindingPaymentCard JSON request. Each of the six constructor arguments
 * becomes one string field of a single object, written in parameter order.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class CancelBindingPaymentCard extends HttpInvokeItem {

    public CancelBindingPaymentCard(String validationCode, String userCode, String cardId, String custId, String mobilePhone, String sign) {

        setRelativeUrl("king88/cancelBindingPaymentCard");

        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("validationCode").value(validationCode);
        jsonWriter.name("userCode").value(userCode);
        jsonWriter.name("cardId").value(cardId);
        jsonWriter.name("custId").value(custId);
        jsonWriter.name("mobilePhone").value(mobilePhone);
        // The key differs from the parameter name here: the sign argument is sent under the key
        // miss.
        jsonWriter.name("miss").value(sign);
        jsonWriter.endObject();

        setRequestBody(jsonWriter.close());
    }
}
