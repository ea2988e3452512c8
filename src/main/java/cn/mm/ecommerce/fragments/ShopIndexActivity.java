/*
 * Hosts a ShopIndexFragment with its back view switched on, replacing whatever occupies
 * R.id.container; each onCreate, including after recreation, commits a new fragment instance.
 */
package cn.mm.ecommerce.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import mm.cn.ecommerce.R;

public class ShopIndexActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_index);

        ShopIndexFragment fragment = new ShopIndexFragment();
        fragment.setBackViewVisible(true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
