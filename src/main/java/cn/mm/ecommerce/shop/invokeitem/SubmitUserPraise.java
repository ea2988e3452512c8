/*
 * Builds the request that records a user's praise of a shop, posting userCode and shopId to
 * submitUserPraise.
 */
package cn.mm.ecommerce.shop.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class SubmitUserPraise extends HttpInvokeItem {

    /**
     * Uses the same body shape as SubmitUserCollection; only the relative URL differs, and
     * userCode comes from the caller.
     */
    public SubmitUserPraise(String userCode, String shopId) {
        setRelativeUrl("submitUserPraise");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userCode);
        writer.name("shopId").value(shopId);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
