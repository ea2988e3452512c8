/*
 * Builds a lock/applyKeyForOwner request whose body is the given key application serialized to
 * JSON with fastjson.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;

import com.alibaba.fastjson.JSON;
import com.peldetec.goldpalace.datamodel.ONCPKeyApplyVO;

public class ApplyKeyItem extends HttpInvokeItem {

	public ApplyKeyItem(ONCPKeyApplyVO applyVO) {
		setRelativeUrl("lock/applyKeyForOwner");
		setRequestBody(JSON.toJSONString(applyVO));
	}
}
