/*
 * Requests GetCityInfo with only a path set and no request body at all.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;

//获取城市列表
public class GetCityInfo extends HttpInvokeItem {

	public GetCityInfo() {
		setRelativeUrl("GetCityInfo");
	}

}
