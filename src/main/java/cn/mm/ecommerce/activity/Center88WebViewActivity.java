package cn.mm.ecommerce.activity;

import cn.mm.framework.activity.WebViewActivity;

/**
 * Web page of a Center88 service (express mail, ...): the "title" extra heads the toolbar and the
 * "url" extra is loaded, as in WebViewActivity.
 */
public class Center88WebViewActivity extends WebViewActivity {
}
