/*
 * Builds a request to king88/getShopOLMall with no body, command or payload.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;

public class GetShopOLMall extends HttpInvokeItem {

	public GetShopOLMall() {
		setRelativeUrl("king88/getShopOLMall");
	}
}
