/*
 * Shows the user's orders filtered by status tab, with a grid of recommended goods below and
 * actions on each order. Selecting a tab calls getOrderList with that tab's tag. getOrderList
 * stores the tag in the static status field and replaces the adapter data when the server replies.
 * updateOrderStatus and onActivityResult reuse that field to reload the list on screen. When the
 * all or status 0 list loads, its status 0 orders are counted into a badge that displayBadgeView
 * creates on the second tab the first time the count is nonzero.
 */
package cn.mm.ecommerce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.mm.ecommerce.adapter.GuessLikeAdapter;
import cn.mm.ecommerce.adapter.OrdersAdapter;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.OrderDetailInfo;
import cn.mm.ecommerce.datamodel.OrderInfo;
import cn.mm.ecommerce.requestItem.EditOrderStatus;
import cn.mm.ecommerce.requestItem.GetOrderList;
import cn.mm.ecommerce.requestItem.GetRecommendCommodity;
import cn.mm.ecommerce.tools.FullyLinearLayoutManager;
import cn.mm.ecommerce.view.BadgeView;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.external.utils.PrefsConstants;
import cn.mm.external.widget.MGridView;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.config.pay.PaySourceType;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.collect.Lists;

import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class AllOrderActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, OrdersAdapter.OnOrderButtonClickListener{

    /**
     * Last status passed to getOrderList, starting at 100, the all tab's tag. Being static, it is
     * shared by every instance of this activity, and reloads after a cancel or a payment use
     * whatever tab was fetched last.
     */
    private static int status = 100;
    /**
     * Request code used when opening AddCommentsActivity; onActivityResult only reacts to the
     * payment request code 3302.
     */
    private final int FORM_ADD_COMMENTS = 1000;

    private RecyclerView mRecyclerView;
    private OrdersAdapter ordersAdapter;
    private TabLayout mTabLayout;
    private BadgeView mBadgeView;
    private View mEmptyView;
    private MGridView mGuessLikeRv;
    private GuessLikeAdapter mGuessLikeAdapter;

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar)toolbar;
        commonToolbar.setTitle("所有订单");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);
        ViewFinder finder = new ViewFinder(this);

        mTabLayout = finder.find(R.id.header_nav_bar);
        // Each tag is the status value sent to GetOrderList: 100 for all (全部), then 0, 1 and 3 for
        // the pending payment, pending shipment and pending comment tabs. The first tab added
        // becomes selected without a callback because this activity is registered as listener only
        // afterwards.
        mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.all_order_tab_1_bg).setText("全部").setTag(100));
        mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.all_order_tab_2_bg).setText("待支付").setTag(0));
        mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.all_order_tab_3_bg).setText("待发货").setTag(1));
        mTabLayout.addTab(mTabLayout.newTab().setIcon(R.drawable.all_order_tab_4_bg).setText("待评论").setTag(3));
        mTabLayout.addOnTabSelectedListener(this);

        mRecyclerView = finder.find(R.id.all_order_recycle_view);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.colorResId(R.color.grey_line_bg);
        builder.size(1);
        mRecyclerView.addItemDecoration(builder.build());

        ordersAdapter = new OrdersAdapter(this);
        mRecyclerView.setAdapter(ordersAdapter);
        ordersAdapter.setOnOrderButtonClickListener(this);

        mEmptyView = findViewById(R.id.order_empty_view);

        mGuessLikeRv = finder.find(R.id.guess_like_view);
        mGuessLikeAdapter = new GuessLikeAdapter(this);
        mGuessLikeRv.setAdapter(mGuessLikeAdapter);
        mGuessLikeRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CommodityInfo info = (CommodityInfo) adapterView.getAdapter().getItem(i);
                CommodityDetailActivity.startActivity(AllOrderActivity.this, info.getId());
            }
        });
        // Both lists are fetched here explicitly because the automatic selection of the first tab
        // fired no onTabSelected.
        getGuessLikes();
        getOrderList(100);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If another tab is current, selecting tab 0 fires onTabSelected and reloads all orders.
        // If tab 0 is already selected, TabLayout reports a reselection, which this class ignores,
        // so nothing reloads.
        mTabLayout.getTabAt(0).select();
    }

    /**
     * The status is stored before the request is sent so that cancel and payment reloads can reuse
     * it. Orders are requested with the mobileNum and ticket saved in Prefs.
     */
    private void getOrderList(final int _status) {
        status = _status;
        HttpEngine.invoke(this, new GetOrderList(Prefs.with(this).read("mobileNum"),
                Prefs.with(this).read("ticket"), _status, 0, 100), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, Response response1) {
                List<OrderInfo> data = response.getOrders();
                // An empty or missing list shows the empty view and clears the adapter's data in
                // place, so the previous tab's orders do not stay on screen.
                if (ObjectUtils.isEmpty(data)) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    ordersAdapter.getData().clear();
                    ordersAdapter.notifyDataSetChanged();
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    ordersAdapter.setData(data);
                }

                // The badge is recomputed only from lists that can hold unpaid orders: the all
                // list and the status 0 list. Example: statuses 0, 1, 0 give a count of 2, and an
                // empty reply gives 0. Other tabs leave the badge as it was.
                if (_status == 100 || _status == 0) {
                    if (ObjectUtils.isEmpty(data)) {
                        displayBadgeView(0);
                    } else {
                        int num = 0;
                        for (OrderInfo info : data) {
                            if (info.getStatus() == 0) {
                                num++;
                            }
                        }
                        displayBadgeView(num);
                    }
                }
            }
        });
    }

    /**
     * Loads recommended goods. An empty or missing reply sets a new empty list, so the adapter is
     * never given null.
     */
    private void getGuessLikes() {
        HttpEngine.invoke(this, new GetRecommendCommodity(), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, Response response1) {
                List<CommodityInfo> data = response.getCommodities();
                if (!ObjectUtils.isEmpty(data)) {
                    mGuessLikeAdapter.setData(data);
                } else {
                    mGuessLikeAdapter.setData(Lists.<CommodityInfo>newArrayList());
                }
            }
        });
    }

    /**
     * Once the badge exists it is updated in place, and a count of 0 hides it rather than removing
     * it. Before it exists, a count of 0 returns early, so no badge is created until at least one
     * unpaid order is seen.
     */
    private void displayBadgeView(int num) {
        if (mBadgeView != null) {
            if (num == 0) {
                mBadgeView.setBadgeCount(0);
                mBadgeView.setVisibility(View.GONE);
            } else {
                mBadgeView.setBadgeCount(num);
                mBadgeView.setVisibility(View.VISIBLE);
            }

            return;
        }

        if (num == 0) {
            return;
        }

        //针对mTabLayout创建BadgeView
        ViewGroup mainChild = (ViewGroup) mTabLayout.getChildAt(0);
        // TabLayout's first child is its tab strip, and index 1 in that strip is the view of the
        // pending payment tab.
        View targetView = mainChild.getChildAt(1);

        //为第二个标签页设置提示标记
        mBadgeView = new BadgeView(this);
        mBadgeView.setBadgeMargin(0, 10, 15, 0);
        mBadgeView.setTargetView(targetView);
        mBadgeView.setBadgeCount(num);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag set in onCreate is an Integer, and this cast unboxes it into the status to load.
        getOrderList((int) tab.getTag());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onAddComments(View view, OrderInfo orderInfo, OrderDetailInfo detailInfo) {
        // Ignores a second tap that arrives too soon after the first, so the comments screen is
        // not opened twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // Empties the shared PrefsConstants.images list before the comments screen opens, so it
        // starts with no images from an earlier use.
        PrefsConstants.images.clear();
        Intent intent = new IntentBuilder().context(this).activity(AddCommentsActivity.class)
                .extra("OrderInfo", orderInfo).extra("OrderDetailInfo", detailInfo).build();
        startActivityForResult(intent, FORM_ADD_COMMENTS);
    }

    @Override
    public void onCancelThisOrder(View view, OrderInfo orderInfo) {
        // Sends status 4 for this order. On a success code, updateOrderStatus reloads the current
        // tab.
        updateOrderStatus(orderInfo.getOrderNo(), 4);
    }

    @Override
    public void onBuyThisAgain(View view, OrderInfo orderInfo) {

    }

    @Override
    public void onNotifySendCommodity(View view, OrderInfo orderInfo) {
    }


    @Override
    public void onPayThisOrder(View view, OrderInfo orderInfo) {
        // Sets payment source type 0, then opens PaymentActivity with the order total, order
        // number and payFlag 1. Request code 3302 is the one onActivityResult waits for to refresh
        // the list.
        PaySourceType.setType(AllOrderActivity.this, 0);
        startActivityForResult(new IntentBuilder().context(this).activity(PaymentActivity.class)
                .extra("amount", orderInfo.getPriceTotal())
                .extra("orderId", orderInfo.getOrderNo())
                .extra("payFlag", 1)
                .build(), 3302);
    }

    /**
     * A reply code of 0 counts as success and reloads the list for the stored status. The field is
     * qualified with the class name because the parameter status hides it.
     */
    private void updateOrderStatus(String orderNum, int status) {
        HttpEngine.invoke(this, new EditOrderStatus(orderNum, status), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, Response response1) {
                if (response.getCode() == 0) {
                    Toaster.toast("操作成功");
                    getOrderList(AllOrderActivity.status);
                } else {
                    Toaster.toast("操作失败");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from PaymentActivity reloads the list; other results leave it
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 3302) {
            getOrderList(status);
        }
    }
}
