/*
 * Holds one HTTP call's url, request body, method and response, and turns the response into a
 * typed result. setRootUrl joins the root and relative url, adds a scheme when none is present and
 * derives the cache key from method, url and body. Method, relative url and body must therefore be
 * set before it. getRequestBody wraps the body with a fresh checkKey on each call, and
 * deliverResponse stores the raw text and passes it to the subclass's deserializeResult.
 */
package cn.mm.lib.http;

import android.text.TextUtils;

import cn.mm.time.DateTimeUtility;
import cn.mm.lib.Global;
import cn.mm.lib.MD5;
import cn.mm.lib.MD5Util;
import cn.mm.lib.SPConstant;
import cn.mm.lib.SpUtils;
import cn.mm.json.JsonWriter;
import cn.mm.log.Logger;

import com.android.volley.Request;

import java.util.Date;

/**
 * The Base class for http payload.
 * 
 * @param <T>
 */
public abstract class HttpInvokeItem<T> {

	public static final String SKEY = "YOUR_SKEY";
	private static final String DEFAULT_USER_CODE = "USERCODE0001";

	public interface Method {

		public static final int GET = Request.Method.GET;
		public static final int POST = Request.Method.POST;
		public static final int PUT = Request.Method.PUT;
		public static final int DELETE = Request.Method.DELETE;
		public static final int HEAD = Request.Method.HEAD;
		public static final int OPTIONS = Request.Method.OPTIONS;
		public static final int TRACE = Request.Method.TRACE;
		public static final int PATCH = Request.Method.PATCH;
		public static final int DEPRECATED_GET_OR_POST = Request.Method.DEPRECATED_GET_OR_POST;
	}

	private String _relativeUrl = "";
	private String _rootUrl;
	private String _realUrl;
	private String _requestBody = "";
	private String _responseBody = "";
	private boolean _isHttps = false;
	private int _timeout = 30000;// 默认超时请求时间为30秒
	private String _cacheKey;
	private int mMethod;
	/**
	 * When true, cache keys for methods other than GET include the request body.
	 */
	private boolean isCareRequestBody = true;

	private T result;
	private String resultError = "";

	public final String getRelativeUrl() {
		return _relativeUrl;
	}

	public final void setRelativeUrl(String relativeUrl) {
		this._relativeUrl = relativeUrl;
	}

	public String getRootUrl() {
		return _rootUrl;
	}

	public String getCacheKey() {
		return _cacheKey;
	}

	public void setCacheKey(String _cacheKey) {
		this._cacheKey = _cacheKey;
	}

	public void setRootUrl(String rootUrl) {
		this._rootUrl = rootUrl;
		// Throws VerifyError when the root or relative url is empty.
		_realUrl = generateRealUrl(rootUrl);
		Logger.info("HttpEngine", "Url : " + _realUrl);
		_cacheKey = generateCacheKey(_realUrl);
	}

	public String getRealUrl() {
		return _realUrl;
	}

	public int getMethod() {
		return mMethod;
	}

	public void setMethod(int mMethod) {
		this.mMethod = mMethod;
	}

	public String getResultError() {
		return resultError;
	}

	public void setResultError(String resultError) {
		this.resultError = resultError;
	}

	public boolean isCareRequestBody() {
		return isCareRequestBody;
	}

	public void setIsCareRequestBody(boolean isCareRequestBody) {
		this.isCareRequestBody = isCareRequestBody;
	}

	/**
	 * Gets the request body after normalization.
	 */
	public final String getRequestBody() {

		// An empty body yields an empty string, so no checkKey is built or sent.
		if (TextUtils.isEmpty(_requestBody)) {
			return "";
		}

		String checkKey = generateCheckKey();

		// request body must be encoded by UTF8 !!!
		return "context=" + _requestBody + "&checkKey=" + checkKey;
	}

	public final void setRequestBody(String requestBody) {
		this._requestBody = requestBody;
	}

	public final int getTimeout() {
		return _timeout;
	}

	public final void setTimeout(int timeout) {
		this._timeout = timeout;
	}

	/**
	 * Sets the response body.
	 */
	public final void setResponseBody(final String responseBody) {
		this._responseBody = responseBody;
	}

	public final String getResponseBody() {
		return _responseBody;
	}

	public boolean isHttps() {
		return _isHttps;
	}

	/**
	 * set if https url can be used .
	 */
	public void setHttps(boolean isHttps) {
		this._isHttps = isHttps;
	}

	/**
	 * Deliver the response string.
	 */
	protected void deliverResponse(String responseString) {
		setResponseBody(responseString);
		// The raw text is stored before deserializing, so getResponseBody has it even if the
		// subclass throws.
		result = deserializeResult(responseString);
	}

	/**
	 * Gets the result object.
	 */
	public T getResultObject() {
		return result;
	}

	/**
	 * Converts the response body into the result object.
	 */
	protected abstract T deserializeResult(String responseBody);

	private String generateRealUrl(String rootUrl) {
		if (TextUtils.isEmpty(rootUrl)) {
			throw new VerifyError("Root url is Null");
		}
		if (TextUtils.isEmpty(_relativeUrl)) {
			throw new VerifyError("Relative url is Null");
		}
		String url = UrlUtility.combine(rootUrl, _relativeUrl);
		if (TextUtils.isEmpty(url)) {
			throw new VerifyError("Url is Null");
		}

		boolean useHttps = (url.startsWith("https://") || this.isHttps()) ? true
				: false;
		if (!url.contains("://")) {
			url = (useHttps ? "https://" : "http://") + url;
		}

		return url;
	}

	/**
	 * 拼接checkKey
	 */
	private String generateCheckKey() {
		// Uses DEFAULT_USER_CODE when no user code is stored.
		String clientID = SpUtils.get(Global.getContext(),
				SPConstant.USER_CODE, DEFAULT_USER_CODE).toString();
		// checkTime is the current time, so consecutive calls give different checkKey values;
		// checkSum hashes client id, time and SKEY together.
		String checkTime = DateTimeUtility.getDateTimeString(new Date());
		String checkSum = MD5Util.getEncryptedStr(clientID + checkTime + SKEY);
		JsonWriter jw = new JsonWriter();
		jw.beginObject();
		jw.name("clientID").value(clientID);
		jw.name("checkTime").value(checkTime);
		jw.name("checkSum").value(checkSum);
		jw.endObject();
		return jw.close();
	}

	/**
	 * A GET key stays readable as method, underscore and url. Other methods hash method, url and,
	 * when isCareRequestBody is set and the body is not empty, the body, so two POSTs to one url
	 * with different bodies get different keys.
	 */
	private String generateCacheKey(String url) {
		String key = "";
		int method = getMethod();
		if (method == Method.GET) {
			key = method + "_" + url;
		} else {

			StringBuilder sb = new StringBuilder();
			sb.append(method).append("_").append(url);

			if (isCareRequestBody && !TextUtils.isEmpty(_requestBody)) {
				sb.append("_").append(_requestBody);
			}

			key = MD5.calculateMD5(sb.toString());
		}
		return key;
	}
}
