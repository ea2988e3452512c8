/*
 * Shows a full-screen WebView that opens an OAuth2 authorize URL built from the client_id and
 * redirect_uri intent extras, with response_type=token. Every navigation goes through
 * shouldOverrideUrlLoading. When a URL contains "access_token", its parameters are turned into a
 * JSON-like string and returned as the "jsonValues" extra with RESULT_OK, and the activity
 * finishes. Any other URL is loaded again in the same view.
 */
package com.quavatec.android.client.openapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

@SuppressLint("SetJavaScriptEnabled")
public class ScienerSdkBrowser extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout ll = new LinearLayout(this);
		setContentView(ll);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		WebView webView = new WebView(this);
		ll.addView(webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		// getExtras returns null when the intent carries no extras; Sciener always supplies them.
		Bundle bundle = this.getIntent().getExtras();
		
		// A missing key yields null, which StringBuilder appends as the text "null".
		String client_id = bundle.getString("client_id");
		String redirect_uri = bundle.getString("redirect_uri");

		StringBuilder strbuilder = new StringBuilder();
		strbuilder.append("https://api.lockvendor.example/oauth2/authorize");
		strbuilder.append("?client_id=");
		strbuilder.append(client_id);
		strbuilder.append("&response_type=token");
		strbuilder.append("&redirect_uri=");
		strbuilder.append(redirect_uri);
		

		webView.loadUrl(strbuilder.toString());
		webView.setWebViewClient(new WebViewClient() {
			// Returning true stops the WebView from handling the URL itself, which is why
			// non-token URLs are loaded explicitly with loadUrl.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The match is on the text anywhere in the URL, including a fragment.
				if (url.contains("access_token")) {
					String data = parseData(url);
					Intent intent = new Intent();
					intent.putExtra("jsonValues", data);
					setResult(RESULT_OK, intent);
					ScienerSdkBrowser.this.finish();
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}
	
	//返回数据到APP端
	private String parseData(String url){
		StringBuilder data = new StringBuilder();
		data.append("{");
		String access_token = getValue(url, "access_token");
		data.append(appendValue("access_token", access_token));
		String openid = getValue(url, "openid");
		data.append(appendValue("openid", openid));
		String expires_in = getValue(url, "expires_in");
		data.append(appendValue("expires_in", expires_in));
		String scope = getValue(url, "scope");
		data.append(appendValue("scope", scope));
		String refresh_token = getValue(url, "refresh_token");
		data.append(appendValue("refresh_token", refresh_token));
		int lastPosition = data.length();
		data.replace(lastPosition-1, lastPosition, "}");
		return data.toString();
	}
	//解析数据：取出URL中key对应的值
	private String getValue(String data, String key){
		if(data.indexOf(key) == -1){
			return "";
		}
		int startPosition = data.indexOf(key) + key.length()+1;
		int endPosition = data.indexOf('&', startPosition) ;
		if(endPosition == -1){
			endPosition = data.length();
		}
		return data.substring(startPosition, endPosition);
	}
	
	//拼装JSON数据
	private String appendValue(String key, String value){
		StringBuilder data = new StringBuilder();
		return data.append("\"" + key + "\"" + ":" + "\"" + value + "\",").toString();
	}

}
