/*
 * Builds the shop-detail request for one shop, posting shopId and a userCode to getShopInfo.
 */
package cn.mm.ecommerce.shop.invokeitem;

import android.text.TextUtils;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class GetShopDetail extends HttpInvokeItem {
    public GetShopDetail( String shopId ) {
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("shopId").value(shopId);
        // A missing or empty user_code is replaced by the device id, as in
        // GetCollectionShopsByUserCode. TextUtils.isEmpty treats null and "" alike.
        String userCode = Prefs.with(Global.getContext()).read("user_code", "");
        if( TextUtils.isEmpty(userCode) ){
            jsonWriter.name("userCode").value(DeviceUtils.getDeviceId(Global.getContext()));
        }else{
            jsonWriter.name("userCode").value(userCode);
        }
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());

        setRelativeUrl("getShopInfo");
    }
}
