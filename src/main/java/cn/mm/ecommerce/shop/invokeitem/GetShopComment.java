/*
 * Builds the request for a shop's comments, sending the shop id and the stored user_code to
 * getShopComment.
 */
package cn.mm.ecommerce.shop.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class GetShopComment extends HttpInvokeItem {
    public GetShopComment(String shopId) {
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("shopId").value(shopId);
        // Unlike GetShopDetail, no device-id replacement is applied here, so the prefs value is
        // sent exactly as read.
        jsonWriter.name("userCode").value(Prefs.with(Global.getContext()).read("user_code"));
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());

        setRelativeUrl("getShopComment");
    }
}
