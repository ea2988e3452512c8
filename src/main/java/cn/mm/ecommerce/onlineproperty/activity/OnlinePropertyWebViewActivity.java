/*
 * Shows a single web page inside a WebView under a toolbar whose title comes from the launching
 * intent's "title" extra. onCreate reads the extra, inflates the layout, then configures and loads
 * the WebView, and onDestroy releases it. The page address is fixed in code. The installed client
 * keeps the view on that page by refusing in-page navigations and by cancelling loads that hit
 * certificate errors.
 */
package cn.mm.ecommerce.onlineproperty.activity;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;

import mm.cn.ecommerce.R;

public class OnlinePropertyWebViewActivity extends BaseActivity {
    private WebView mWebView;
    private Activity mActivity;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        // Reading the extra first means title already holds its value before the layout and
        // WebView setup run.
        getData();
        setContentView(R.layout.activity_online_property_web_view);
        initWebView();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        // A missing or empty extra gives a blank title, so null is never passed to the toolbar.
        commonToolbar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initWebView() {
        mWebView = findViewById(R.id.about_web_view);
        // JavaScript is enabled. The wide viewport with overview mode lets the page lay out at its
        // own width and then scale down to fit the screen.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.loadUrl("https://www.baidu.com/");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView web, SslErrorHandler handler, SslError error) {
                // Cancelling aborts any load whose certificate fails validation instead of
                // proceeding with it.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    private void getData() {
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView found in initWebView once the activity itself has been torn down.
        mWebView.destroy();
    }
}
