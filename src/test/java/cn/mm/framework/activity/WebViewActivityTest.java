/*
 * Checks how WebViewActivity opens from the intent its startActivity helpers build. The
 * two-argument form shows a toolbar title from the title extra and loads the URL, while the form
 * passed false opens without the title view and still loads the URL.
 */
package cn.mm.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mm.cn.framework.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlUnderTheTitleItIsGiven() {
        Activity host = Robolectric.setupActivity(Activity.class);
        WebViewActivity.startActivity(host, "http://127.0.0.1:8/htm/ServiceCharges.html");
        // The title extra is added to the captured intent before the activity is built from it, as
        // a caller would supply it.
        Intent intent = shadowOf(host).getNextStartedActivity().putExtra("title", "物业缴费");

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("物业缴费", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = (WebView) activity.findViewById(R.id.fw_web_view);
        assertEquals("http://127.0.0.1:8/htm/ServiceCharges.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPageWithItsOwnTitleBarOpensWithoutTheToolbar() {
        Activity host = Robolectric.setupActivity(Activity.class);
        WebViewActivity.startActivity(host, "http://127.0.0.1:8/join?mobile=", false);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // With false the layout has no tv_title view at all, so findViewById returns null.
        assertNull(activity.findViewById(R.id.tv_title));
        assertEquals("http://127.0.0.1:8/join?mobile=",
                shadowOf((WebView) activity.findViewById(R.id.fw_web_view)).getLastLoadedUrl());
    }
}
