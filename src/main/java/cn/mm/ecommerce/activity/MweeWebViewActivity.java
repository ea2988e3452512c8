/*
 * Opens the catering web pages for the mobile number stored in Prefs under "mobileNum".
 * startActivity builds the first intent, for the nearby page, through newIntent, which packs a
 * title and url extra and targets this same class. The toolbar's right text opens another instance
 * of this activity with the queue url, built the same way.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.mm.external.http.Urls;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;

/**
 * Mwee's catering pages for the logged-in mobile number: the restaurants nearby, and from the
 * toolbar the user's own queue numbers.
 */
public class MweeWebViewActivity extends WebViewActivity {

    public static void startActivity(Activity activity) {
        // The number is read at launch time; if nothing is stored, whatever read returns is passed
        // straight to the url builder unchecked.
        String mobile = Prefs.with(activity).read("mobileNum");
        activity.startActivity(newIntent(activity, "美食餐饮", Urls.getInstance().getMWEENearUrl(mobile)));
    }

    private static Intent newIntent(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, MweeWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        // Calling super first keeps the toolbar setup of WebViewActivity, and the right-side
        // button is then added on top of it.
        super.initToolbar(toolbar);
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setRightText("我的排队");
        commonToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read again at click time rather than reused from launch, so a
                // number saved while the page was open is the one used.
                String mobile = Prefs.with(MweeWebViewActivity.this).read("mobileNum");
                startActivity(newIntent(MweeWebViewActivity.this, "我的排队", Urls.getInstance().getMWEEQueueUrl(mobile)));
            }
        });
    }
}
