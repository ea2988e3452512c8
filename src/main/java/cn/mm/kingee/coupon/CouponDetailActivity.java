/*
 * Activity that inflates the coupon detail layout in onCreate and nothing more; its initToolbar
 * override is empty, so the toolbar keeps its base setup.
 */
package cn.mm.kingee.coupon;

import android.os.Bundle;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.kingee.R;

public class CouponDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }
}
