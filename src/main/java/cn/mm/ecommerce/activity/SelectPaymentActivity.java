/*
 * Shows the payment-selection layout under a common toolbar titled "选择支付方式", whose back button
 * behaves like the system back key.
 */
package cn.mm.ecommerce.activity;

import android.os.Bundle;
import android.view.View;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;

import mm.cn.ecommerce.R;

public class SelectPaymentActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment);
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        // The cast assumes the base activity supplies a CommonToolbar.
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("选择支付方式");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
