/*
 * Builds the request for the shops a user has collected. It posts a JSON body holding a single
 * userCode to getCollectionShopsByUserCode.
 */
package cn.mm.ecommerce.shop.invokeitem;

import android.text.TextUtils;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class GetCollectionShopsByUserCode extends HttpInvokeItem {
    public GetCollectionShopsByUserCode() {
        setRelativeUrl("getCollectionShopsByUserCode");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        String userCode = Prefs.with(Global.getContext()).read("user_code");
        // When prefs hold no user_code, or an empty one, the device id is sent as userCode in its
        // place.
        if( TextUtils.isEmpty(userCode) ){
            jsonWriter.name("userCode").value(DeviceUtils.getDeviceId(Global.getContext()));
        }else{
            jsonWriter.name("userCode").value(userCode);
        }
        jsonWriter.endObject();
        // close() yields the finished JSON text, which becomes the request body.
        setRequestBody(jsonWriter.close());
    }
}
