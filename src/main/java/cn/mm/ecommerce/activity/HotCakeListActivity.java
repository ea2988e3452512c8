/*
 * Shows a vertical list of popular commodities and reloads it from the server each time the screen
 * resumes. onCreate sets up a RecyclerView with one-unit grey dividers and a CommonRcvAdapter
 * whose single row type shows image, short name, full name, current price and popularity.
 * getHotCommodityList sends GetHotCommodityList(0, 50) and hands whatever commodities come back to
 * the adapter. Tapping a row first records popularity for that commodity through StatisticsManager
 * and then opens its detail screen.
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

public class HotCakeListActivity extends BaseActivity {

    /**
     * Starts empty and seeds the adapter; later responses replace the adapter's data through
     * setData rather than filling this list.
     */
    private List<CommodityInfo> mData = new ArrayList<CommodityInfo>();
    private CommonRcvAdapter<CommodityInfo> mRcvAdapter;
    private RecyclerView mRecyclerView;

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("爆款榜单");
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
        // Each divider is one unit thick in grey_line_bg.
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
                        // The root is kept so handleData can attach the row's click listener to
                        // the whole row.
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
                        // default_image_300_220 is passed as the fallback image for the icon.
                        GlideUtils.loadImage(HotCakeListActivity.this, commodityInfo.getIconId(),
                                iconView, R.drawable.default_image_300_220);
                        // The full name goes into info_view and the short name into name_view.
                        infoView.setText(commodityInfo.getName());
                        nameView.setText(commodityInfo.getShortName());
                        priceView.setText("￥" + commodityInfo.getCurPrice());
                        favorView.setText("" + commodityInfo.getPopularity());
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Popularity is recorded before navigation, so each tap counts
                                // once per detail opening.
                                StatisticsManager.addPopularity(HotCakeListActivity.this, commodityInfo.getId());
                                CommodityDetailActivity.startActivity(HotCakeListActivity.this, commodityInfo.getId());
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
        // Reloading in onResume refreshes the list, including popularity counts, when the user
        // comes back from a detail screen.
        getHotCommodityList();
    }

    private void getHotCommodityList() {
        GetHotCommodityList getHotCommodityList = new GetHotCommodityList(0, 50);
        HttpEngine.invoke(this, getHotCommodityList, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse resp, Call call, okhttp3.Response response) {
                // The response code is not checked; whatever list the response holds replaces the
                // rows.
                List<CommodityInfo> commodities = resp.getCommodities();
                mRcvAdapter.setData(commodities);
                mRcvAdapter.notifyDataSetChanged();
            }
        });
    }
}
