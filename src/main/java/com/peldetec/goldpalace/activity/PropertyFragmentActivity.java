/*
 * Hosts a PropertyFragment in an activity without a toolbar. On create, it turns the toolbar off,
 * inflates the container layout and replaces the content of accredit_content_view with a new
 * fragment. initToolbar has an empty body.
 */
package com.peldetec.goldpalace.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.fragment.PropertyFragment;

public class PropertyFragmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHaveToolbar(false);
        setContentView(R.layout.layout_accredit_activity);
        setDefaultFragment(new PropertyFragment());
    }

    private void setDefaultFragment(Fragment fragment){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Runs on every onCreate, so after a recreation the fragment restored by the system is
        // replaced by a fresh instance.
        transaction.replace(R.id.accredit_content_view, fragment);
        // commit is asynchronous, so the fragment is attached only after onCreate returns.
        transaction.commit();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }
}
