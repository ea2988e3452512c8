/*
 * Builds a lock/cancelKeyAssigned request; the caller supplies the complete body text, sent as is.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;

//业主取消钥匙授权
public class CancelKeyAssigned extends HttpInvokeItem {
	public CancelKeyAssigned(String body) {
		setRelativeUrl("lock/cancelKeyAssigned");
		setRequestBody(body);
	}

}
