/*
 * Builds a lock/sendKeyOwnerForUser request whose body is the whole key list converted to JSON by
 * Convert.toJson.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpInvokeItem;

import java.util.List;

import tools.BeaconKey;

//第三方租客下钥匙
public class SendKeyOwnerForUser extends HttpInvokeItem {
	public SendKeyOwnerForUser(List<BeaconKey> list) {
		setRelativeUrl("lock/sendKeyOwnerForUser");
		setRequestBody(Convert.toJson(list));
	}
}
