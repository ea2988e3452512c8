/*
 * Plays one clip by loading its address into a WebView with JavaScript on. onCreate reads the
 * address from the intent before it builds the WebView that loads it. onDestroy releases the
 * WebView.
 */
package cn.mm.ecommerce.dailyav;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;

import mm.cn.ecommerce.R;

/**
 * Plays one daily audio or video clip in a WebView; the clip's address comes in the "PLAY_URI"
 * extra.
 */
public class DailyAVWebViewPlay extends BaseActivity {
    private WebView mWebView;
    private String playUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be read before initWebView runs, because that method loads playUri.
        playUri = getIntent().getStringExtra("PLAY_URI");
        setContentView(R.layout.activity_daily_av_web_view_play);
        initWebView();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("每日视听");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.wv_daily_av_play);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Turning off the user-gesture rule lets media on the page start without a tap.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Setting a plain WebViewClient keeps link and redirect loads inside this WebView instead
        // of handing them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // A missing uri leaves the page blank.
        if (!TextUtils.isEmpty(playUri)) {
            mWebView.loadUrl(playUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mWebView is always set in onCreate, so it is non-null here; destroy frees the WebView's
        // resources after the activity finishes.
        mWebView.destroy();
    }
}
