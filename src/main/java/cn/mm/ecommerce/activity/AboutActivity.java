/*
 * Shows the about layout with the app's version filled in, and sets the shared toolbar's title and
 * back action; the two methods share no state.
 */
package cn.mm.ecommerce.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.AppUtils;

import mm.cn.ecommerce.R;

/**
 * "About us" from the settings: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionTv = (TextView) findViewById(R.id.about_version_tv);
        // The version name comes from AppUtils for this context and is shown after a fixed label.
        // findViewById runs only after setContentView, since before it the layout's views are not
        // yet there and the lookup would return null.
        versionTv.setText("版本号：" + AppUtils.getVerName(this));
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        // The cast assumes the toolbar handed in is a CommonToolbar; any other Toolbar type would
        // throw ClassCastException here.
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("关于我们");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
