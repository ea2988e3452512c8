/*
 * Unwraps a JSON envelope into CommonResult and hands its context string to the subclass's
 * parseResult, which builds the typed result.
 */
package cn.mm.lib.http;

import cn.mm.lib.http.data.CommonResult;
import cn.mm.json.JsonUtility;

import com.alibaba.fastjson.JSON;

public abstract class BaseInvokeItem<T> extends HttpInvokeItem<T> {

	private CommonResult mCommonResult;

	public CommonResult getCommonResult() {
		return mCommonResult;
	}

	@Override
	protected T deserializeResult(String responseBody) {
		// A body that is not JSON reaches parseResult as an empty string and leaves mCommonResult
		// as it was.
		if(!JsonUtility.isJson(responseBody))
		{
			return parseResult("");
		}	
		mCommonResult = JSON.parseObject(responseBody, CommonResult.class);
		return parseResult(mCommonResult.getContext());
	}

	protected abstract T parseResult(String body);

}
