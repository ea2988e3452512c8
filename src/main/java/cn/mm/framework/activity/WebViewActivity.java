/*
 * Hosts a WebView for the "url" extra. onCreate reads the title extra and the toolbar flag before
 * setContentView, because BaseActivity's setContentView calls initToolbar, which needs the title.
 * The chrome client then drives the progress bar and fills the toolbar title from the page when no
 * title extra was given. Back presses walk the page history before leaving the screen, and
 * onDestroy tears the WebView down.
 */
package cn.mm.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;

import mm.cn.framework.R;

/**
 * Shows the page of the "url" extra. The toolbar shows the "title" extra, or the page's own title
 * when there is none; extra "showToolbar" false hides it for pages with their own title bar.
 */
public class WebViewActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private CommonToolbar mToolbar;
    /**
     * Comes from the "title" extra. The static starters never set it, so it is null unless a
     * caller adds it.
     */
    private String title;

    public static void startActivity(Activity activity, String url) {
        startActivity(activity, url, true);
    }

    public static void startActivity(Activity activity, String url, boolean showToolbar) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showToolbar", showToolbar);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        // When false, setContentView skips both the toolbar and initToolbar, leaving mToolbar
        // null.
        setHaveToolbar(getIntent().getBooleanExtra("showToolbar", true));
        setContentView(R.layout.fw_activity_web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.fw_web_progress);
        mWebView = (WebView) findViewById(R.id.fw_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every followed link inside this WebView instead of handing it to another
                // app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar shows while the page loads and disappears at 100.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page's own title is used only when the toolbar exists and no title extra was
                // given.
                if (mToolbar != null && TextUtils.isEmpty(title) && pageTitle != null) {
                    mToolbar.setTitle(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        // The cast holds with BaseActivity's default Common style.
        mToolbar = (CommonToolbar) toolbar;
        mToolbar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        mToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first. The activity closes only when no history is
        // left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Frees the WebView before the activity's own teardown.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
