/*
 * Posts user feedback to the ServiceSendFeedback path as a JSON object whose userCode, description
 * and contact fields hold the three constructor arguments as given.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class ServiceSendFeedback extends HttpInvokeItem {

    public ServiceSendFeedback(String userCode, String description, String contact) {
        setRelativeUrl("ServiceSendFeedback");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userCode);
        writer.name("description").value(description);
        writer.name("contact").value(contact);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
