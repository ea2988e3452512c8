/*
 * Builds the relative URL and JSON body (userCode, shopId, content) of the submit-comment request
 * that AddShopCommentActivity sends along with the compressed images.
 */
package cn.mm.ecommerce.shop.comment;

import android.text.TextUtils;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class SubmitShopComment extends HttpInvokeItem {
	
	public SubmitShopComment(String shopId,String content) {
		setRelativeUrl("submitShopComment");



		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		String userCode = Prefs.with(Global.getContext()).read("user_code", "");
		// With no stored user code, the device id is sent as userCode instead.
		if(TextUtils.isEmpty(userCode)){
			jsonWriter.name("userCode").value(DeviceUtils.getDeviceId(Global.getContext()));
		}else{
			jsonWriter.name("userCode").value(userCode);
		}
		jsonWriter.name("shopId").value(shopId);
		jsonWriter.name("content").value(content);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}

}
