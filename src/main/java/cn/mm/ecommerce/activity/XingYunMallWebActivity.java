/*
 * Hosts one web page in an AgentWeb view with a toolbar whose title follows the page. There are
 * two static launchers. loadMall marks the URL as a mall page so it loads unchanged, and
 * startActivity passes a userCode that onCreate appends as a query parameter. onCreate also strips
 * double quotes from the URL, then loads it with strict security and the client, chrome and
 * permission hooks defined as fields. The pause, resume and destroy callbacks are passed on to
 * AgentWeb. toUtf8String is a separate static percent-encoding helper.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.LogUtils;

import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;
import com.just.library.PermissionInterceptor;

import mm.cn.ecommerce.R;

/**
 * 加载星云商城的H5页面，进行封装便于使用
 */

public class XingYunMallWebActivity extends BaseActivity implements ChromeClientCallbackManager.ReceivedTitleCallback {

    private WebView webView;
    private CommonToolbar commonToolbar;
    private String iUrl;

    private AgentWeb mAgentWeb;
    private LinearLayout mLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xing_yun_mall_web_activity);
        // setMyTitle does nothing while commonToolbar is null, so this only clears a title if
        // initToolbar has already run.
        setMyTitle("");
        mLinearLayout = (LinearLayout) this.findViewById(R.id.container);


        Intent intent = getIntent();
        iUrl = intent.getStringExtra("url");
        boolean isMall = intent.getBooleanExtra("isMall", false);//是否是商城
        String userCode = intent.getStringExtra("userCode");

        LogUtils.i("UserCode", "接受用户编码===" + userCode);
        if (!isMall) {//不是商城地址，需要拼接用户编码
            // For example, url "page" with userCode "A1" becomes "page?userCode=A1". A missing
            // userCode extra appends the literal text null.
            iUrl += "?userCode=" + userCode;
        }

        // replaceAll treats the pattern as a regex, and a bare quote matches itself, so every
        // double quote is removed: "\"page\"" becomes page.
        iUrl = iUrl.replaceAll("\"", "");
        LogUtils.i("UserCode", "用户访问页面===" + iUrl);
        // The web view fills the container in both directions.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()//使用默认的进度条
                .setIndicatorColor(ContextCompat.getColor(this, R.color.gold))
                .setReceivedTitleCallback(this)//设置 Web 页面的 title 回调
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setPermissionInterceptor(mPermissionInterceptor)
                .setSecutityType(AgentWeb.SecurityType.strict)
                .createAgentWeb()
                .ready()
                .go(iUrl);
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Instance field initializers run during construction, so this and the other hook fields are
     * already set when onCreate passes them to AgentWeb.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i("Info", "BaseWebActivity shouldOverrideUrlLoading");
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted->" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("Info", "BaseWebActivity onPageFinished ->" + url);
        }

        // The older String overload logs the URL, loads it into the same view and returns false.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("Info", "BaseWebActivity shouldOverrideUrlLoading ->" + url);
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
            Log.i("Info", "BaseWebActivity onReceivedSslError");
        }
    };

    /**
     * An empty progress callback; the loading bar comes from useDefaultIndicator with the gold
     * color set in onCreate.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

    };

    /**
     * Logs every permission request with its URL and action and returns false for each one.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {

        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            Log.i("Info", "url:" + url + "  permission:" + permissions + " action:" + action);
            return false;
        }
    };

    @Override
    protected void onPause() {
        if (mAgentWeb != null) {
            // The web view is paused before the activity's own onPause, and on resume it is
            // resumed before super.onResume.
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    /**
     * This is the target of both the initial empty title and every page title received through
     * onReceivedTitle.
     */
    private void setMyTitle(String title) {
        if (commonToolbar == null) {
            return;
        }
        commonToolbar.setTitle(title);
    }
    //加载web资源的方法
    public static void loadMall(Activity activity, String url, String userCode) {
        Intent intent = new Intent(activity, XingYunMallWebActivity.class);
        intent.putExtra("url", url);
        Log.i("url", "要访问的地址：" + url);
        intent.putExtra("isMall", true);
        activity.startActivity(intent);
    }

    /**
     * isMall is left unset, so it defaults to false, and onCreate appends the userCode passed here
     * to the URL.
     */
    public static void startActivity(Activity activity, String url, String userCode) {
        Intent intent = new Intent(activity, XingYunMallWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("userCode", userCode);
        activity.startActivity(intent);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        setMyTitle(title);
    }

    /**
     * Characters 0 to 255 are copied as they are. Each other character is encoded to its UTF-8
     * bytes, and each byte is written as % plus uppercase hex. For example, '€' becomes %E2%82%AC.
     */
    public static String toUtf8String(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0 && c <= 255) {
                sb.append(c);
            } else {
                byte[] b;
                try {
                    b = String.valueOf(c).getBytes("utf-8");
                } catch (Exception ex) {
                    System.out.println(ex);
                    // If encoding throws, the exception is printed and nothing is appended for
                    // that character.
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed, so adding 256 maps them back to 0–255; for example,
                    // -30 becomes 226, written as E2.
                    if (k < 0)
                        k += 256;
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
    }
}
