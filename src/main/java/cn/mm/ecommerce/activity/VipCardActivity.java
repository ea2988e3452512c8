/*
 * Shows the card page, with links to the account detail, recharge, unbind and payment detail
 * pages. A single onClick handles all four links by comparing view ids. Recharge only shows a
 * notice. Unbind is started for result 2031, and a RESULT_OK reply to it closes this page as well.
 */
package cn.mm.ecommerce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mm.ecommerce.payments.AccountDetailActivity;
import cn.mm.ecommerce.payments.PaymentsDetailActivity;
import cn.mm.ecommerce.payments.UnbindCardActivity;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import mm.cn.ecommerce.R;

/**
 * All four links share this one onClick listener, registered through ViewFinder in onCreate.
 */
public class VipCardActivity extends BaseActivity implements View.OnClickListener {
    private TextView unbindTv;
    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar)toolbar;
        commonToolbar.setTitle("星云卡");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipCardActivity.this.onBackPressed();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vip_card_activity);
        ViewFinder finder = new ViewFinder(this);
        // unbindTv keeps a reference to the unbind link; the click wiring below registers the same
        // id again.
        unbindTv = finder.textView(R.id.deal_unbind_tv);
        finder.onClick(R.id.deal_account_tv, this);
        finder.onClick(R.id.recharge_tv, this);
        finder.onClick(R.id.deal_unbind_tv, this);
        finder.onClick(R.id.deal_detail_tv, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.deal_account_tv == id) {
            startActivity(new IntentBuilder().context(this).activity(AccountDetailActivity.class).build());
        } else if(R.id.recharge_tv == id) {
            Toaster.toast("敬请期待");
        } else if(R.id.deal_unbind_tv == id) {
            // 2031 is matched in onActivityResult to close this page once the unbind page reports
            // success.
            startActivityForResult(new IntentBuilder().context(this).activity(UnbindCardActivity.class).build(), 2031);
        } else if(R.id.deal_detail_tv == id) {
            startActivity(new IntentBuilder().context(this).activity(PaymentsDetailActivity.class).build());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, including a cancelled unbind, leaves this page open.
        if(2031 == requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }
}
