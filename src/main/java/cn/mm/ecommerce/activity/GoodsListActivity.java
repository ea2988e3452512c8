/*
 * Shows one category's commodities in a vertical list and opens a commodity's detail page when a
 * row is tapped. Four tabs set the query: tags 1 to 3 pick the sort, and tag 3 switches sortMode
 * between 1 and 2 each time it is tapped again. Tag 4 slides in a right-hand panel whose
 * price-range rows set range. Each change to sortType, sortMode or range calls getCommodityList,
 * which builds a new request from those fields and replaces the adapter's data on success. The
 * list is also reloaded on every onResume.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.mm.ecommerce.adapter.GoodsListAdapter;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.requestItem.GetCommodityList;
import cn.mm.ecommerce.tools.StatisticsManager;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.DisplayUtils;

import com.briredor.slidinglayer.SlidingLayer;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 商品分类列表
 */
public class GoodsListActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private CommonToolbar mCommonToolbar;
    private TabLayout mTabLayout;
    private SlidingLayer mSlidingLayer;
    private RecyclerView filterRecyclerView;
    private CommonRcvAdapter<String> mFilterAdapter;
    private Activity mActivity;
    private RecyclerView goodsRecyclerView;
    private GoodsListAdapter mGoodsListAdapter;
    private View mSlidingOutView;
    private int categoryId;

    /**
     * offset and limit are sent unchanged with every request, so each load asks for the same
     * window starting at 0.
     */
    private int offset = 0;
    private int limit = 50;
    /**
     * Holds the tag of the last selected sort tab (1-3); the filter tab (4) leaves it as it is.
     */
    private int sortType = 1;//1:hot,2:new;3:price
    /**
     * 0 while the hot or new tab is the sort; 1 or 2 while the price tab is, set on select and
     * flipped on reselect.
     */
    private int sortMode = 0;
    /**
     * Set to the tapped filter row's position plus one, so row 0 ("全部") gives 1. The same value
     * decides which row is highlighted.
     */
    private int range = 1;//1:all,2:0-50,3:50-100....

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_goods_list);


        goodsRecyclerView = (RecyclerView) findViewById(R.id.goods_list_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsRecyclerView.setLayoutManager(layoutManager);

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.color(ContextCompat.getColor(this, R.color.grey_line_bg));
        builder.size(1);
        goodsRecyclerView.addItemDecoration(builder.build());

        // Custom view for the price tab, so the tab can carry a trailing arrow drawable; the color
        // state list lets its text color change with the view's state.
        TextView customView = new TextView(this);
        customView.setText("价格");
        customView.setGravity(Gravity.CENTER);
        customView.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 2.0F));
        customView.setTextColor(ContextCompat.getColorStateList(this, R.color.all_order_tab_color));

        customView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(this, R.drawable.icon_center88_title_more), null);

        mTabLayout = (TabLayout) findViewById(R.id.commodity_tab_view);
        // Each tag is read back as an int in the tab callbacks. Tags 1 to 3 are stored directly as
        // sortType.
        mTabLayout.addTab(mTabLayout.newTab().setText("热销").setTag(1));
        mTabLayout.addTab(mTabLayout.newTab().setText("新品").setTag(2));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(customView).setTag(3));

        mTabLayout.addTab(mTabLayout.newTab().setText("筛选").setTag(4));
        // Registered after the tabs are added. The automatic selection of the first tab therefore
        // fires no callback, and the first load comes from onResume.
        mTabLayout.addOnTabSelectedListener(this);


        mSlidingLayer = (SlidingLayer) findViewById(R.id.sliding_view);
        mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_RIGHT);
        // With sliding disabled, the panel opens and closes only through showFilterView and
        // hideFilterView.
        mSlidingLayer.setSlidingEnabled(false);
        // Overlay shown together with the panel; a tap on it closes the panel without changing the
        // filter.
        mSlidingOutView = findViewById(R.id.list_filter_container);
        mSlidingOutView.setVisibility(View.GONE);
        mSlidingOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterView();
            }
        });

        filterRecyclerView = (RecyclerView) findViewById(R.id.filter_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filterRecyclerView.setLayoutManager(linearLayoutManager);

        List<String> filterList = getFilterData();
        // Rows are the five fixed range labels, each drawn by FilterAdapterItem.
        mFilterAdapter = new CommonRcvAdapter<String>(filterList) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new FilterAdapterItem();
            }
        };
        filterRecyclerView.setAdapter(mFilterAdapter);


        mGoodsListAdapter = new GoodsListAdapter(mActivity);
        goodsRecyclerView.setAdapter(mGoodsListAdapter);
        // A tap first records popularity for the commodity's id, then opens its detail page with
        // the same id.
        goodsRecyclerView.addOnItemTouchListener(new RVHItemClickListener(this, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CommodityInfo commodityInfo = mGoodsListAdapter.getData(position);
                StatisticsManager.addPopularity(GoodsListActivity.this,commodityInfo.getId());
                CommodityDetailActivity.startActivity(GoodsListActivity.this,commodityInfo.getId());
            }
        }));


        // Falls back to category 1 when the intent carries no id. mCommonToolbar is assigned in
        // initToolbar, so that call must already have happened here or setTitle throws
        // NullPointerException.
        categoryId = getIntent().getIntExtra("categoryId", 1);
        String categoryName = getIntent().getStringExtra("categoryName");
        mCommonToolbar.setTitle(categoryName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including return from a detail page, using whatever sort and
        // range are current.
        getCommodityList();
    }

    /**
     * Order matters: a label's index plus one is the range value sent to the server.
     */
    private List<String> getFilterData() {
        List<String> arr = new ArrayList<String>();
        arr.add("全部");
        arr.add("0-50");
        arr.add("50-100");
        arr.add("100-200");
        arr.add("200+");
        return arr;
    }

    /**
     * Reads the current sort and filter fields at call time. Only success is handled, and its list
     * replaces the adapter's whole data set. If two requests overlap, the response that arrives
     * last is shown.
     */
    private void getCommodityList() {
        GetCommodityList request = new GetCommodityList(categoryId, offset, limit, sortType, sortMode, range);
        HttpEngine.invoke(this, request, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                List<CommodityInfo> commodityArr = myResponse.getCommodities();
                mGoodsListAdapter.setData(commodityArr);
            }
        });
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        // Kept in a field so onCreate can set the category title.
        mCommonToolbar = (CommonToolbar) toolbar;
        mCommonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Back finishes the activity with the slide-out animation. Every other key is passed on to
     * super for default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish(); //结束当前的activity的生命周期
            // Called right after finish so the slide animation replaces the default exit
            // transition.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int tag = (int) tab.getTag();
        // The filter tab only shows the panel and sends no request; the sort stays as it was.
        if (tag == 4) {
            showFilterView();
            return;
        } else if (tag == 3) {
            sortMode = 1;
        } else {
            sortMode = 0;
        }
        // Only 1, 2 or 3 reach this line, because tag 4 returns early.
        sortType = tag;
        // Closes the panel in case it was open when the user switched to a sort tab.
        hideFilterView();
        getCommodityList();
    }

    private void showFilterView() {
        mSlidingLayer.openLayer(true);
        mSlidingOutView.setVisibility(View.VISIBLE);
    }

    private void hideFilterView() {
        mSlidingLayer.closeLayer(true);
        mSlidingOutView.setVisibility(View.GONE);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        //切换价格排序状态
        int tag = (int) tab.getTag();
        // The filter tab stays selected after its first tap, so every later tap on it lands here.
        // It toggles the panel by its current state, which reopens it after the overlay or a range
        // pick closed it.
        if (tag == 4) {
            if (mSlidingLayer.isClosed()) {
                showFilterView();
            } else {
                hideFilterView();
            }
        } else if (tag == 3) {
            // Example: selecting price sets 1, the next tap gives 2, the one after gives 1 again.
            // Reselecting hot or new does nothing.
            if (sortMode == 1) {
                sortMode = 2;
            } else {
                sortMode = 1;
            }

            getCommodityList();
        }
    }


    /**
     * One row of the price-range panel; it highlights itself when its position matches the current
     * range.
     */
    private class FilterAdapterItem implements AdapterItem<String> {
        private View rootView;
        private View backView;
        private TextView nameView;

        @Override
        public int getLayoutResId() {
            return R.layout.layout_filter_list_item;
        }

        @Override
        public void bindViews(View root) {
            rootView = root;
            nameView = (TextView) root.findViewById(R.id.name_view);
            backView = root.findViewById(R.id.bg);

        }

        @Override
        public void setViews() {

        }

        @Override
        public void handleData(String obj, final int position) {
            nameView.setText(obj);
            // Example: with range 3, only position 2 ("50-100") gets the pressed background and
            // selected text color.
            if (position + 1 == range) {
                backView.setBackgroundDrawable(ContextCompat.getDrawable(GoodsListActivity.this, R.drawable.commodity_filter_pressed));
                nameView.setTextColor(ContextCompat.getColor(GoodsListActivity.this, R.color.sliding_selected));
            } else {
                backView.setBackgroundDrawable(ContextCompat.getDrawable(GoodsListActivity.this, R.drawable.commodity_filter_normal));
                nameView.setTextColor(ContextCompat.getColor(GoodsListActivity.this, R.color.sliding_normal));
            }

            // The listener is set again on each bind so that it captures this row's current
            // position.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    range = position + 1;
                    // Rebinds every row, so the old highlight clears and the new row is drawn as
                    // selected.
                    mFilterAdapter.notifyDataSetChanged();
                    hideFilterView();
                    getCommodityList();
                }
            });
        }


    }


}
