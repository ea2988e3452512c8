/*
 * An activity that opens the web page passed in the MALL_INTRODUCE_URI intent extra, with
 * JavaScript enabled, and titles its toolbar 商场介绍. Both the toolbar's back button and the system
 * back key go through onBackPressed, which steps back through the page history before it leaves
 * the screen.
 */
package cn.mm.kingee.shop.shopbusiness;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.kingee.R;

/**
 * 商场介绍: shows the page of the "MALL_INTRODUCE_URI" extra.
 */
public class MallIntroduceWebView extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_introduce);
        mWebView = (WebView) findViewById(R.id.wv_mall_introduce);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a client of its own, a followed link would be offered to other apps; with this
        // plain client, links load in this view.
        mWebView.setWebViewClient(new WebViewClient());
        String uri = getIntent().getStringExtra("MALL_INTRODUCE_URI");
        // A missing or empty extra leaves the view blank instead of loading anything.
        if (!TextUtils.isEmpty(uri)) {
            mWebView.loadUrl(uri);
        }
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("商场介绍");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
