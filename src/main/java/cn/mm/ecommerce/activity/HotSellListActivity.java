/*
 * Shows a vertical list of best-selling commodities, reloaded from the server on every resume.
 * onCreate reuses the hot-cake list layout and row layout, adds one-unit grey dividers and binds a
 * CommonRcvAdapter whose single row type shows icon, short name, full name, current price and
 * popularity. GetHotSellList sends the same GetHotCommodityList(0, 50) request and swaps the
 * response's commodities into the adapter. A tap on a row records popularity for it and then opens
 * its detail screen.
 */
package cn.mm.ecommerce.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.requestItem.GetHotCommodityList;
import cn.mm.ecommerce.tools.StatisticsManager;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;

public class HotSellListActivity extends BaseActivity {

    /**
     * Empty list that seeds the adapter; fetched data replaces the adapter's contents through
     * setData instead of filling this list.
     */
    private List<CommodityInfo> mData = new ArrayList<CommodityInfo>();
    private CommonRcvAdapter<CommodityInfo> mRcvAdapter;
    private RecyclerView mRecyclerView;

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("热销商品");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hot_cake_list_activity);
        mRecyclerView = (RecyclerView) findViewById(R.id.hot_cake_list_view);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.color(ContextCompat.getColor(this, R.color.grey_line_bg));
        // Divider thickness of one unit, coloured grey_line_bg.
        builder.size(1);
        mRecyclerView.addItemDecoration(builder.build());
        mRcvAdapter = new CommonRcvAdapter<CommodityInfo>(mData) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new AdapterItem<CommodityInfo>() {

                    private ImageView iconView;
                    private TextView nameView, favorView, infoView, priceView;
                    private View rootView;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.layout_hot_cake_list_item;
                    }

                    @Override
                    public void bindViews(View root) {
                        // The root view is stored so handleData can make the whole row clickable.
                        rootView = root;
                        ViewFinder finder = new ViewFinder(root);
                        iconView = finder.imageView(R.id.icon_view);
                        nameView = finder.textView(R.id.name_view);
                        infoView = finder.textView(R.id.info_view);
                        priceView = finder.textView(R.id.price_view);
                        favorView = finder.textView(R.id.favor_view);
                    }

                    @Override
                    public void setViews() {
                    }

                    @Override
                    public void handleData(final CommodityInfo commodityInfo, int position) {
                        // Unlike the hot-cake list, no placeholder drawable is passed here.
                        GlideUtils.loadImage(HotSellListActivity.this, commodityInfo.getIconId(), iconView);
                        // Full name into info_view, short name into name_view.
                        infoView.setText(commodityInfo.getName());
                        nameView.setText(commodityInfo.getShortName());
                        priceView.setText("￥" + commodityInfo.getCurPrice());
                        favorView.setText("" + commodityInfo.getPopularity());
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popularity call comes before opening the detail screen.
                                StatisticsManager.addPopularity(HotSellListActivity.this, commodityInfo.getId());
                                CommodityDetailActivity.startActivity(HotSellListActivity.this, commodityInfo.getId());
                            }
                        });
                    }
                };
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRcvAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the request in onResume refreshes rows and popularity counts after the user
        // returns from a detail page.
        GetHotSellList();
    }

    private void GetHotSellList() {
        GetHotCommodityList getHotCommodityList = new GetHotCommodityList(0, 50);
        HttpEngine.invoke(this, getHotCommodityList, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse resp, Call call, okhttp3.Response response) {
                // The response code is not checked; the returned list replaces the rows as it is.
                List<CommodityInfo> commodities = resp.getCommodities();
                mRcvAdapter.setData(commodities);
                mRcvAdapter.notifyDataSetChanged();
            }
        });
    }
}
