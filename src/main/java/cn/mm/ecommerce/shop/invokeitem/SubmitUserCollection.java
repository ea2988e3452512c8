/*
 * Builds the request that records a user collecting a shop, posting userCode and shopId to
 * submitUserCollection.
 */
package cn.mm.ecommerce.shop.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class SubmitUserCollection extends HttpInvokeItem {

    public SubmitUserCollection(String userCode, String shopId) {
        // The caller supplies userCode; no prefs or device-id lookup happens here.
        setRelativeUrl("submitUserCollection");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userCode);
        writer.name("shopId").value(shopId);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
