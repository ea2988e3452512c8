package cn.mm.lib.http;

import android.text.TextUtils;

import cn.mm.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * Provides utility methods for handling urls.
 */
public class UrlUtility {

	/**
	 * combine two urls.
	 * 
	 * @param baseUrl
	 * @param relativeUrl
	 * @return the combined url.
	 */
	public static String combine(String baseUrl, String relativeUrl) {
		if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(relativeUrl)) {
			return null;
		}

		// make sure <baseUrl> ending with '/'
		baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl.concat("/");

		// make sure <relativeUrl> not starting with '/'
		if (relativeUrl.startsWith("/")) {
			relativeUrl = relativeUrl.substring(1);
		}

		return baseUrl.concat(relativeUrl);

	}

	/**
	 * Fills the url pattern with the URL-encoded parameters.
	 * 
	 * @param urlPattern
	 * @param params
	 * @return the formatted url.
	 */
	public static String format(String urlPattern, Object... params) {
		String[] arr = new String[params.length];

		try {
			for (int i = 0; i < arr.length; i++) {
				arr[i] = URLEncoder.encode(params[i].toString(), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			Logger.error("UrlUtility", "Unsupported encoding cn.mm.lib.exception", e);
		}

		return MessageFormat.format(urlPattern, (Object[]) arr);
	}
}
