/*
 * Shows a vertical list of discounted commodities split across two tabs, ongoing and upcoming.
 * Each tab carries a tag of 1 or 2. Selecting a tab turns that tag into the request type and calls
 * getDiscountCommodity, which also runs on every onResume. The request always uses offset 0 and
 * limit 10. Its success callback hands the commodity list and the server time to
 * LimitedTimeOfferMoreAdapter, replacing what was shown. The hardware back key finishes the screen
 * with a slide animation.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import cn.mm.ecommerce.adapter.LimitedTimeOfferMoreAdapter;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.requestItem.GetDiscountCommodity;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;

import java.util.Date;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 限时优惠商品
 */
public class LimitedTimeOffersMoreActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private RecyclerView                 goodsRecylerView;
    private Activity                     mActivity;
    private TabLayout                    mTabLayout;
    private LimitedTimeOfferMoreAdapter  mAdapter;
    private List<CommodityInfo>          mCommodityInfos;

    /**
     * Request type sent to GetDiscountCommodity: 0 for the first tab and 1 for the second,
     * computed in onTabSelected.
     */
    private int                          type   = 0;
    /**
     * Neither offset nor limit is changed anywhere in this class, so every request asks for the
     * first 10 items.
     */
    private int                          offset = 0;
    private int                          limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_limited_time_offers);
        goodsRecylerView = (RecyclerView) findViewById(R.id.rv_goods_limited_time_offers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsRecylerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this).
                color(ContextCompat.getColor(this, R.color.grey_line_bg)).size(1).build();
        goodsRecylerView.addItemDecoration(itemDecoration);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The listener is registered before any tab exists. Adding the first tab to the empty
        // TabLayout selects it and fires onTabSelected, so the type-0 list already starts loading
        // during onCreate.
        mTabLayout.addOnTabSelectedListener(this);
        // The tag values 1 and 2 are read back in onTabSelected, so changing them changes the type
        // sent to the server.
        mTabLayout.addTab(mTabLayout.newTab().setText("正在进行").setTag(1));
        mTabLayout.addTab(mTabLayout.newTab().setText("即将开始").setTag(2));
        mAdapter = new LimitedTimeOfferMoreAdapter(mActivity);
        goodsRecylerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen returns to the foreground, using the type the selected tab
        // last set. On first start this is a second request after the one triggered by tab
        // selection.
        getDiscountCommodity();
    }

    private void getDiscountCommodity() {
        HttpEngine.invoke(this, new GetDiscountCommodity(offset, limit, type, 0), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                Date serverTime = response.getServerTime();
                // The response list replaces the previous one rather than being appended, matching
                // the fixed offset of 0.
                mCommodityInfos = response.getCommodities();
                mAdapter.setData(mCommodityInfos);
                // Only the success path is handled here, so a failed request leaves the adapter
                // untouched.
                mAdapter.setServerTime(serverTime);
            }
        });
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        ((CommonToolbar) toolbar).setTitle("限时优惠");
        ((CommonToolbar) toolbar).setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and applies the push_left animation pair. It
        // returns false instead of passing the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The cast applies before the subtraction, so tag 1 gives type 0 and tag 2 gives type 1.
        // Reselecting the current tab goes to onTabReselected and does not reload.
        type = (int)tab.getTag() - 1;
        getDiscountCommodity();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
