/*
 * Runs HTTP calls for HttpInvokeItem objects on one shared Volley queue and keeps server responses
 * in that queue's cache. invokeAsync gives the item its root url and lets dealWithCache answer
 * from the cache according to the HttpInvokeType mode. Otherwise it queues an InternalRequest,
 * whose listeners feed the response into the item before calling the HttpEngineCallback and
 * caching the text with putCache.
 */
package cn.mm.lib.http;

import android.content.Context;
import android.text.TextUtils;

import cn.mm.exception.ApplicationException;
import cn.mm.log.Logger;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

public final class HttpEngine {

	/**
	 * Static, so every HttpEngine shares the queue built by the first initialize call, with that
	 * call's Context.
	 */
	private static volatile RequestQueue requestQueue; // HTTP请求队列
	private String _rootUrl;
	/**
	 * Set by dealWithCache on each call that reads the cache; invokeAsync copies it into a final
	 * local so a later call cannot change the value its listener compares against.
	 */
	private String cacheResponse = "";

	/**
	 * Construct an instance.
	 * 
	 * @param context
	 * @param rootUrl
	 */
	public HttpEngine(Context context, String rootUrl) {
		initialize(context);
		_rootUrl = rootUrl;
	}

	/**
	 * init
	 * 
	 * @param context
	 */
	public void initialize(Context context) {
		if (requestQueue == null) {

			// create request queue ...

			requestQueue = Volley.newRequestQueue(context);
			requestQueue.start();
		}
	}

	/**
	 * Gets the root url.
	 */
	public String getRootUrl() {
		return _rootUrl;
	}

	/**
	 * invoke http request asynchronously ...
	 * 
	 * @param invokeItem
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void invokeAsync(final HttpInvokeItem invokeItem, final int type,
			final HttpEngineCallback callback) {

		if (TextUtils.isEmpty(_rootUrl)) {
			throw new ApplicationException("Root url is Null");
		}

		if (requestQueue == null) {
			throw new ApplicationException("Request Queue is Null");
		}

		// 设置invokeItem 的url
		invokeItem.setIsCareRequestBody(true);
		// isCareRequestBody is set first because setRootUrl builds the cache key, which for
		// non-GET methods then includes the body; dealWithCache needs that key, and a true result
		// means the cache path already answered.
		invokeItem.setRootUrl(_rootUrl);
		if (dealWithCache(invokeItem, type, callback)) {
			return;
		}
		final String requestCache = cacheResponse;

		InternalRequest request = new InternalRequest(invokeItem.getMethod(),
				invokeItem.getRealUrl(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						if (!TextUtils.isEmpty(response)) {

							invokeItem.deliverResponse(response);

							if (HttpInvokeType.CACHE_SERVER_SAME_RESULT_ONE_CALL == type) {
								// A server body identical to the cached one was already reported
								// from the cache, so this mode skips the second callback and the
								// cache write.
								if (response.equals(requestCache)) {
									return;
								}
							}
							// 传输真正的结果processResult.
							callback.handleSuccess(invokeItem, false);
							putCache(invokeItem.getCacheKey(), response);

						} else {

							callback.handleFailure(invokeItem, false);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						invokeItem.setResultError(error.getMessage());
						callback.handleFailure(invokeItem, false);

					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(30000,
				0,
				1.0F));// Request
															// Timeout
		request.setRequestBody(invokeItem.getRequestBody());
		request.setShouldCache(false);
		// 开始请求网络数据，此方法为异步请求！
		requestQueue.add(request);
	}

	/* 对缓存进行操作 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean dealWithCache(final HttpInvokeItem invokeItem,
			final int type, final HttpEngineCallback callback) {
		// Example: CACHE_OR_SERVER with a hit reports success from the cache and returns true; on
		// a miss it returns false and the request goes out. CACHE_ONLY always returns true,
		// reporting failure on a miss.
		if (HttpInvokeType.SERVER_ONLY != type) {
			cacheResponse = getCache(invokeItem.getCacheKey());
			if (TextUtils.isEmpty(cacheResponse)) {
				if (HttpInvokeType.CACHE_ONLY == type) {
					callback.handleFailure(invokeItem, true);
				}
			} else {
				// 获取最新的数据
				invokeItem.deliverResponse(cacheResponse);
				// 先处理缓存的数据
				callback.handleSuccess(invokeItem, true);
				Logger.info("HttpEngine", "response from chache");

				if (HttpInvokeType.CACHE_OR_SERVER == type) {
					return true;
				}
			}
			// 只访问缓存时不再执行下面的网络请求
			if (HttpInvokeType.CACHE_ONLY == type) {
				return true;
			}
		}
		return false;

	}

	/**
	 * 存入缓存从服务器获取的数据
	 * 
	 * @param key
	 *            缓存键；
	 * @param response
	 *            服务器获取的数据；
	 * 
	 */
	private void putCache(String key, String response) {
		Cache cache = requestQueue.getCache();

		Cache.Entry value = new Cache.Entry();
		value.data = new byte[0];
		value.serverDate = 0;
		value.lastModified = 0;
		value.ttl = 0;
		value.softTtl = 0;
		// The response string is kept in the etag field with empty data bytes, and getCache reads
		// etag back.
		value.etag = response;
		cache.put(key, value);
	}

	/**
	 * 获取缓存数据
	 * 
	 * @param key
	 *            缓存键；
	 * @return 缓存数据
	 * 
	 */
	private String getCache(String key) {
		Cache.Entry value = requestQueue.getCache().get(key);
		if (value != null) {
			return value.etag;
		}
		return "";
	}
}
