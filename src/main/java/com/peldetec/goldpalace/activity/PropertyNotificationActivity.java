/*
 * Shows a paged list of property notices fetched from the server, with pull-to-refresh and
 * load-more, and opens a tapped notice's URI in a web view. onCreate wires the navigation bar, the
 * list, its adapter and an empty view, then requests page 1. requestCommunityNotifies sends a
 * GetPropertyNotificationItem for one page, and its callback reads the page count and the data
 * array, then replaces or appends the adapter data according to isLoadMore. mPageNo, isLoadMore
 * and pageCount are shared between the loading listener and the callback: the listener sets the
 * mode before each request, and the callback advances mPageNo after each successful page.
 */
package com.peldetec.goldpalace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.json.JsonUtility;
import cn.mm.utils.Toaster;

import com.alibaba.fastjson.JSON;
import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.adapter.CommunityNotifyRecyclerAdapter;
import com.peldetec.goldpalace.datamodel.CommunityNotify;
import com.peldetec.goldpalace.fragment.PropertyFragment;
import com.peldetec.goldpalace.invokeItem.GetPropertyNotificationItem;
import com.peldetec.goldpalace.xrecyclerview.XRecyclerView;

import java.util.List;

import milatro.core.BaseApplication;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社区通知 《物业通知页面》
 */
public class PropertyNotificationActivity extends BaseActivity {

    private Context                      mContext;
    private Activity                     mActivity;
    private NavigationBar mNavigationBar;

    private XRecyclerView recyclerView;
    private CommunityNotifyRecyclerAdapter adapter;
    /**
     * Next page to request: starts at 1, goes back to 1 on refresh, and only advances after a
     * successful reply.
     */
    private int mPageNo = 1;

    /**
     * Chooses whether a reply appends or replaces the list, and whether loadMoreComplete or
     * refreshComplete stops the spinner.
     */
    private boolean isLoadMore = false;
    /**
     * Pages known from the last successful reply; it is 0 until then, so a load-more before any
     * reply (mPageNo 1 > 0) only stops the spinner.
     */
    private int     pageCount  = 0;

    @Override
    public void initToolbar(Toolbar toolbar) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used for the layout manager and for inflating the empty view,
        // while mActivity is used to start the web view.
        mContext = getApplicationContext();
        mActivity = this;
        // The framework toolbar is turned off and the layout's own navigation bar is used instead,
        // which is why initToolbar is empty.
        setHaveToolbar(false);
        setContentView(R.layout.activity_property_notification);

        /**
         * 【初始化导航条】
         */
        mNavigationBar = findViewById(R.id.navigation_bar);
        mNavigationBar.setTitle("通知");
        // 设置返回按钮
        mNavigationBar.setDisplayBackButton(true);
        mNavigationBar.setBackButtonImageResource(R.drawable.back_normal);
        mNavigationBar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        /**
         * 【初始化Recyclerview】
         */
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);

        /**
         * 【初始化通知的adapter】
         */
        adapter = new CommunityNotifyRecyclerAdapter(new PropertyFragment.OnListFragmentInteractionListener() {
            @Override
            public void onListFragmentInteraction(CommunityNotify item) {
                String url = item.getUri();
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        // 设置刷新加载
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and, with isLoadMore false, the reply replaces the
                // adapter data.
                mPageNo = 1;
                isLoadMore = false;
                requestCommunityNotifies(mPageNo);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // Example: with 2 pages reported and pages 1 and 2 loaded, mPageNo is 3 > 2, so no
                // request is made and the spinner is stopped 1000 ms later on the UI thread; when
                // mPageNo equals pageCount, that page is still requested.
                if(mPageNo > pageCount) {
                    BaseApplication.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 1000);
                }
                else {
                    requestCommunityNotifies(mPageNo);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        /**
         * 【初始化空View布局】 (没有通知时的提示布局)
         */
        View emptyView = View.inflate(mContext, R.layout.layout_empty_view, null);
        TextView emptyTxt = emptyView.findViewById(R.id.empty_view);
        emptyTxt.setText("暂无更多通知");
        recyclerView.setEmptyView(emptyView);

        FrameLayout emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.addView(emptyView);
        emptyView.setVisibility(View.GONE);

        // The first load runs as a refresh of page 1, so it replaces the adapter data and ends
        // with refreshComplete.
        isLoadMore = false;
        mPageNo = 1;
        requestCommunityNotifies(mPageNo);
    }


    /**
     * 请求 获取物业通知
     */
    private void requestCommunityNotifies(int pageNo) {

        // The loading overlay is shown for every request, load-more included, and is dismissed in
        // both onSuccess and onError.
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);

        // 发起网络请求
        final GetPropertyNotificationItem item = new GetPropertyNotificationItem(pageNo);
        HttpEngine.boss(this, item, new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String strResponse, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse subResponse = this.getBossResponse();
                if (subResponse.isSuccess()) {

                    // 解析具体数据
                    JSONObject jsonObject = JsonUtility.parseJsonObject(subResponse.getContext());

                    // 获取总页数
                    JSONArray showPage = jsonObject.optJSONArray("showPages");
                    // onLoadMore compares against this count of pages.
                    pageCount = showPage == null ? 0 : showPage.length();

                    // 获取数据
                    String dataJson = jsonObject.optString("data");

                    // Json解析data中的数据
                    List<CommunityNotify> datas = null;
                    // datas stays null when "data" is missing or empty, and that null is handed to
                    // addData or setData as is.
                    if (!TextUtils.isEmpty(dataJson)) {

                        datas = JSON.parseArray(dataJson, CommunityNotify.class);
                    }

                    // The item's own count (never set) must not hide the pages showPages names.
                    pageCount = Math.max(pageCount, item.getPageCount());
                    if (isLoadMore) {
                        adapter.addData(datas);
                        recyclerView.loadMoreComplete();
                    } else {
                        adapter.setData(datas);
                        recyclerView.refreshComplete();
                    }

                    // Example: a refresh asks for page 1 and success sets mPageNo to 2, so the
                    // next load-more asks for page 2.
                    mPageNo++;
                } else {
                    // On a business failure the reply's context text is toasted and mPageNo is
                    // left as is, so the same page is asked for again next time.
                    Toaster.toast(subResponse.getContext());
                    if (isLoadMore) {
                        recyclerView.loadMoreComplete();
                    } else {
                        recyclerView.refreshComplete();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a network failure a toast is shown, the spinner is stopped and the page
                // number is unchanged.
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_disable);
                if (isLoadMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }
}
