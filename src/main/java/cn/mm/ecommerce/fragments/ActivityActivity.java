/*
 * Hosts the activity list screen: it sets the content layout, then puts an ActivityFragment with
 * its back button turned on into the container view in one fragment transaction.
 */
package cn.mm.ecommerce.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import mm.cn.ecommerce.R;

public class ActivityActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
        ActivityFragment activityFragment = new ActivityFragment();
        // The flag must be set before the transaction commits, because the fragment reads it only
        // when its view is created.
        activityFragment.setBackViewVisible(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container,activityFragment);
        transaction.commit();
    }
}
