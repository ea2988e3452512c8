/*
 * Builds a lock/checkAuthCode request whose JSON body pairs the phone number with the code; the
 * code is sent under the key authorizedCode, not authCode.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

//开锁 授权确认
public class CheckAuthCode extends HttpInvokeItem {

	public CheckAuthCode(String mobilePhone, String authCode) {
		setRelativeUrl("lock/checkAuthCode");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("mobilePhone").value(mobilePhone);
		jsonWriter.name("authorizedCode").value(authCode);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}
}
