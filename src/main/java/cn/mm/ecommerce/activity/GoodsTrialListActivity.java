/*
 * Lists trial commodities under two tabs, in progress and coming soon, with sticky headers taken
 * from the adapter, and opens a trial's detail page when a row is tapped. The selected tab's tag
 * minus one is stored in type. getTrialCommodity sends type with a fixed offset of 0 and limit of
 * 50, and a successful response replaces the adapter's data. Loads happen on each resume and on
 * each tab selection.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mm.ecommerce.adapter.GoodsTrialListAdapter;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.TrialInfo;
import cn.mm.ecommerce.requestItem.GetTrialCommodity;
import cn.mm.ecommerce.tools.StatisticsManager;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 试用列表页
 */

public class GoodsTrialListActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private Activity mActivity;
    private RecyclerView recyclerView;
    private GoodsTrialListAdapter mAdapter;
    private TabLayout mTabLayout;
    /**
     * 0 for the in-progress tab and 1 for the coming-soon tab.
     */
    private int type = 0;
    private boolean isTab1Active = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_goods_trial_list);

        recyclerView = (RecyclerView) findViewById(R.id.goods_trial_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        mAdapter = new GoodsTrialListAdapter();
        // The decoration draws headers from the same adapter instance that is set on the list.
        StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        recyclerView.addItemDecoration(stickyRecyclerHeadersDecoration);

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.colorResId(R.color.grey_line_bg);
        builder.size(1);
        recyclerView.addItemDecoration(builder.build());

        recyclerView.setAdapter(mAdapter);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Registered before the tabs are added. Adding the first tab selects it and calls
        // onTabSelected, which loads type 0; onResume then loads again.
        mTabLayout.addOnTabSelectedListener(this);
        mTabLayout.addTab(mTabLayout.newTab().setText("正在进行").setTag(1));
        mTabLayout.addTab(mTabLayout.newTab().setText("即将开始").setTag(2));

        // A tap records trial popularity for the row's id, then opens the trial detail page with
        // that id.
        recyclerView.addOnItemTouchListener(new RVHItemClickListener(this, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TrialInfo mTrialInfo = mAdapter.getData(position);
                StatisticsManager.addTrialPopularity(GoodsTrialListActivity.this,mTrialInfo.getId());
                TrialCommodityDetailActivity.startActivity(GoodsTrialListActivity.this, mTrialInfo.getId());
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume with the current tab's type.
        getTrialCommodity();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setBackgroundColor(Color.parseColor("#F2F2F2"));
        commonToolbar.setTitle("试用列表");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void getTrialCommodity() {
        // Only success is handled; the returned list replaces the adapter's data wholesale.
        GetTrialCommodity request = new GetTrialCommodity(0, 50, type);
        HttpEngine.invoke(this, request, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                List<TrialInfo> trialArrayList = myResponse.getTrials();
                mAdapter.setData(trialArrayList);
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Example: the coming-soon tab has tag 2, so type becomes 1 before the reload.
        type = (int) tab.getTag() - 1;
        getTrialCommodity();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
