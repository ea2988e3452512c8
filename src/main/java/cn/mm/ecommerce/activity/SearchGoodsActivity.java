/*
 * Searches commodities by keyword and shows either saved search history or server results in one
 * RecyclerView. A keyword submitted from the toolbar's search box is saved in HistoryDB and sent
 * to the server. Clearing the box brings the history list back. Tapping a history row searches
 * that keyword again, and tapping a result opens its detail screen. searchView comes from the
 * toolbar in initToolbar, and the history database is opened in onCreate and closed in onDestroy.
 */
package cn.mm.ecommerce.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.ecommerce.database.HistoryDB;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.requestItem.SearchCommodity;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.SearchGoodsToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.framework.toolbar.ToolbarStyle;
import cn.mm.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class SearchGoodsActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private EditText searchView;
    private CommonRcvAdapter<CommodityInfo> commonRcvAdapter;
    /**
     * Holds the latest search results. doSearching replaces it with the list from each successful
     * response.
     */
    private List<CommodityInfo> commodityInfos = new ArrayList<>();

    private HistoryDB mHistoryDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarStyle(ToolbarStyle.SearchGoods);
        setContentView(R.layout.activity_search_goods);
        mRecyclerView = (RecyclerView) findViewById(R.id.search_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.color(ContextCompat.getColor(this, R.color.grey_line_bg));
        builder.size(1);
        mRecyclerView.addItemDecoration(builder.build());
        // Every row type uses SearchAdapterItem, so history entries and results share one layout.
        commonRcvAdapter = new CommonRcvAdapter<CommodityInfo>(commodityInfos) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new SearchAdapterItem();
            }
        };
        mRecyclerView.setAdapter(commonRcvAdapter);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 修改回车键功能
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // A null event comes from the soft keyboard action. For hardware keys, only
                    // ACTION_DOWN counts, so a single Enter press does not search twice.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        String keyword = searchView.getText().toString();
                        // The keyword is stored as typed, with the current time, before the search
                        // is sent.
                        mHistoryDB.insert(keyword, new Date());
                        // 去搜索
                        doSearching(keyword);
                        return true;
                    }
                }
                return false;
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box triggers a change. Typing text does not search until the
                // keyboard action fires.
                if (TextUtils.isEmpty(s.toString())) {
                    showHistory();
                }
            }
        });

        // Created after the listeners are attached. They only read it once the user types or
        // submits.
        mHistoryDB = new HistoryDB(this);
        showHistory();
    }

    /**
     * Reloads every history entry. An empty result clears the adapter's current list in place, and
     * otherwise replaces the adapter's data.
     */
    private void showHistory() {
        List<CommodityInfo> query = mHistoryDB.queryAll();
        if (ObjectUtils.isEmpty(query)) {
            commonRcvAdapter.getData().clear();
            commonRcvAdapter.notifyDataSetChanged();
        } else {
            commonRcvAdapter.setData(query);
            commonRcvAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        SearchGoodsToolbar searchToolbar = (SearchGoodsToolbar) toolbar;
        searchToolbar.getBackIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Kept for onCreate's listeners and for rows that refill the box with a history keyword.
        searchView = searchToolbar.getSearchContentEditText();
    }

    /**
     * One row view. It shows the item's name and routes clicks by the item's id.
     */
    private class SearchAdapterItem implements AdapterItem<CommodityInfo> {

        private View rootView;
        private TextView resultView;

        @Override
        public int getLayoutResId() {
            return R.layout.layout_search_result_item;
        }

        @Override
        public void bindViews(View view) {
            rootView = view;
            resultView = (TextView) view.findViewById(R.id.search_result_view);
        }

        @Override
        public void setViews() {

        }

        @Override
        public void handleData(final CommodityInfo commodityInfo,int pos) {
            resultView.setText("" + commodityInfo.getName());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An id of -111 marks a keyword row. Its name is put back in the box with the
                    // cursor at the end and searched again. Any other id opens
                    // CommodityDetailActivity.
                    if (commodityInfo.getId() == -111) {
                        String name = commodityInfo.getName();
                        searchView.setText(name);
                        searchView.setSelection(name.length());
                        // 去搜索
                        doSearching(name);
                    }else {
                        CommodityDetailActivity.startActivity(SearchGoodsActivity.this, commodityInfo.getId());
                    }
                }
            });
        }
    }

    /**
     * Sends the keyword with the fixed arguments 0 and 10. An error or an empty response clears
     * the list. Otherwise the returned commodities replace the adapter's data.
     */
    private void doSearching(String key) {
        SearchCommodity searchCommodity = new SearchCommodity(key, 0, 10);
        HttpEngine.invoke(this, searchCommodity, new MyJsonCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                commonRcvAdapter.getData().clear();
                commonRcvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                commodityInfos = myResponse.getCommodities();
                if (ObjectUtils.isEmpty(commodityInfos)) {
                    //没有数据

                    commonRcvAdapter.getData().clear();
                    commonRcvAdapter.notifyDataSetChanged();
                } else {

                    commonRcvAdapter.setData(commodityInfos);
                    commonRcvAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, so no listener can reach the database after this.
        mHistoryDB.close();
        super.onDestroy();
    }
}
