/*
 * Volley string request that sends a caller-set text body and hands the decoded response text to
 * one listener. HttpEngine creates it, sets the body through setRequestBody and receives the
 * string in its listener.
 */
package cn.mm.lib.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * An internal string request.
 * 
 */
final class InternalRequest extends Request<String> {

	/**
	 * Charset of the request body.
	 */
	protected static final String PROTOCOL_CHARSET = "utf-8";
	private Response.Listener<String> mListener;

	private String _requestBody;

	public InternalRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mListener = listener;
	}

	public InternalRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			// A null body yields null, so Volley writes no body.
			return _requestBody == null ? null : _requestBody.getBytes("utf-8");
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					_requestBody, PROTOCOL_CHARSET);
			return null;
		}
	}

	@Override
	protected void deliverResponse(String response) {

		if (mListener != null) {

			mListener.onResponse(response);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes with the charset from the Content-Type header; if that charset name is not
			// supported, it uses the platform default charset.
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// Cache headers are still parsed, though HttpEngine turns off Volley caching for these
		// requests.
		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	public String getRequestBody() {
		return _requestBody;
	}

	public void setRequestBody(String _requestBody) {
		this._requestBody = _requestBody;
	}

}
