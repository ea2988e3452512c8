/*
 * Builds a lock/cancelKeyApply request; the given application object is serialized by fastjson as
 * the whole JSON body.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;

import com.alibaba.fastjson.JSON;
import com.peldetec.goldpalace.datamodel.ONCPKeyApplyVO;

//业主撤销钥匙申请


public class CancelKeyApply extends HttpInvokeItem {
	public CancelKeyApply(ONCPKeyApplyVO keyApplyVO) {
		setRelativeUrl("lock/cancelKeyApply");
		setRequestBody(JSON.toJSONString(keyApplyVO));
	}

}
