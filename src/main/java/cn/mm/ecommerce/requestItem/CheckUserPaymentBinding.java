/*
 * Builds the king88/checkUserPaymentBinding JSON request from six caller-supplied strings. Each is
 * written as one field of a single object.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class CheckUserPaymentBinding extends HttpInvokeItem {

    public CheckUserPaymentBinding(String token, String mobilePhone, String userId, String cardNumber, String xingyunCard, String signature) {
        setRelativeUrl("king88/checkUserPaymentBinding");

        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();

        // Three keys differ from their parameter names: token is sent as validationCode, userId as
        // userCode and signature as miss.
        jsonWriter.name("validationCode").value(token);
        jsonWriter.name("mobilePhone").value(mobilePhone);
        jsonWriter.name("userCode").value(userId);
        jsonWriter.name("cardNumber").value(cardNumber);
        jsonWriter.name("xingyunCard").value(xingyunCard);
        jsonWriter.name("miss").value(signature);

        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
    }
}
