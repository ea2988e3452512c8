/*
 * Shows the home page of one store, whose id comes from the "storeId" intent extra. onCreate sets
 * up a vertical commodity list and a horizontal category strip, each with an adapter that starts
 * empty, then sends three requests: shop info, the store's commodity list and its category list.
 * Each response callback fills one part: the shop name goes into the collapsing toolbar title, and
 * the lists replace the adapters' data and trigger a redraw. Tapping a commodity opens its detail
 * screen by id; tapping a category opens GoodsListActivity with that category's id and name.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.CategoryInfo;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.ShopInfo;
import cn.mm.ecommerce.datamodel.StoreInfo;
import cn.mm.ecommerce.requestItem.GetCategoryList;
import cn.mm.ecommerce.requestItem.GetCommodityListByStore;
import cn.mm.ecommerce.requestItem.GetShopInfo;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.divider.VerticalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <p>
 * 管家：店铺首页
 * </p>
 */
public class StoreHomeActivity extends AppCompatActivity {

    private RecyclerView storeCommodityRv;
    private CommonRcvAdapter<CommodityInfo> storeCommodityAdapter;
    private CommonRcvAdapter<CategoryInfo> storeCategoryAdapter;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout toolbarLayout;

    /**
     * The -1 is overwritten in onCreate; a missing extra yields 0 there, not -1.
     */
    private int storeId = -1;

    /**
     * Starts as an empty list so the category adapter has data before the response arrives;
     * getCategoryList replaces the reference with the response's list.
     */
    private List<CategoryInfo> mCategoryInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_store_home_activity);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_gold_back);
        // Back is reachable both through this navigation listener and through the home item
        // handled in onOptionsItemSelected.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewFinder finder = new ViewFinder(this);
        storeCommodityRv = (RecyclerView) finder.find(R.id.store_commodity_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        storeCommodityRv.setLayoutManager(layoutManager);

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.colorResId(R.color.grey_line_bg);
        builder.size(1);
        storeCommodityRv.addItemDecoration(builder.build());
        // Read before any request is sent, since all three use it.
        storeId = this.getIntent().getIntExtra("storeId", 0);
        // The adapter is created before getCommodityList is called, so the response callback
        // always finds a non-null adapter.
        storeCommodityAdapter = newCommodityAdapter();
        storeCommodityRv.setAdapter(storeCommodityAdapter);

        storeCommodityRv.addOnItemTouchListener(new RVHItemClickListener(this, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only commodity taps are guarded against fast repeated taps; category taps are
                // not.
                if (CommonUtils.isFastDoubleClick())
                    return;
                // The position indexes the adapter's current data, so it reflects the latest list
                // set by the commodity response.
                CommodityInfo commodityInfo = storeCommodityAdapter.getData().get(position);
                CommodityDetailActivity.startActivity(StoreHomeActivity.this, commodityInfo.getId());
            }
        }));
        getShopInfo(storeId);

        // Both requests are in flight at once, and their callbacks can arrive in either order.
        getCommodityList();

        RecyclerView storeCategoryRV = (RecyclerView) finder.find(R.id.store_category_rv);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        storeCategoryRV.setLayoutManager(llm);

        VerticalDividerItemDecoration.Builder vcbuilder = new VerticalDividerItemDecoration.Builder(this.getApplicationContext());
        vcbuilder.colorResId(R.color.transparent);
        // A transparent divider 10dp wide, converted to pixels, acts only as spacing between
        // category items.
        vcbuilder.size(DisplayUtils.dip2px(this.getApplicationContext(), 10));
        storeCategoryRV.addItemDecoration(vcbuilder.build());


        storeCategoryRV.addOnItemTouchListener(new RVHItemClickListener(this, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // storeCategoryAdapter is read at tap time, so it is already set by the assignment
                // further down in onCreate.
                CategoryInfo info = storeCategoryAdapter.getData().get(position);
                Activity activity = StoreHomeActivity.this;
                Intent intent = new IntentBuilder().context(activity)
                        .extra("categoryId", info.getId())
                        .extra("categoryName", info.getName())
                        .activity(GoodsListActivity.class).build();
                activity.startActivity(intent);
            }
        }));

        // Built and attached before getCategoryList so the callback's setData has an adapter to
        // update.
        storeCategoryAdapter = newCategoryAdapter(mCategoryInfos);
        storeCategoryRV.setAdapter(storeCategoryAdapter);
        getCategoryList();
    }

    /**
     * Sets the toolbar title only when the response has a ShopInfo, its reCode equals "SHOPI000"
     * and the StoreInfo array is non-empty; the name of the first store is used, and in every
     * other case the title is left unchanged.
     */
    private void getShopInfo(int shopId) {
        HttpEngine.invoke(this, new GetShopInfo(shopId), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, Response response1) {
                ShopInfo shopInfos = response.getShopInfo();
                if (shopInfos == null) return;
                if ("SHOPI000".equals(shopInfos.getReCode())) {
                    StoreInfo[] storeInfos = shopInfos.getStoreInfo();
                    if (storeInfos != null && storeInfos.length > 0) {
                        String shopName = storeInfos[0].getShopName();

                        toolbarLayout.setTitle(shopName);

                        // The same gold color is used for the collapsed and the expanded title.
                        toolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.gold));

                        toolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.gold));
                    }
                }
            }
        });

    }

    /**
     * Builds the commodity adapter over a new empty list; getCommodityList later swaps in the
     * server's list through setData.
     */
    private CommonRcvAdapter<CommodityInfo> newCommodityAdapter() {

        ArrayList<CommodityInfo> mData = new ArrayList<>();

        return new CommonRcvAdapter<CommodityInfo>(mData) {
            @Override
            public Object getItemType(CommodityInfo commodityInfo) {
                // Each distinct commodity id becomes its own item type, but createItem ignores the
                // type and always builds the same layout.
                return commodityInfo.getId();
            }

            @Override
            @NonNull
            public AdapterItem createItem(Object type) {
                return new AdapterItem<CommodityInfo>() {

                    ImageView mImageView;
                    TextView nameView;
                    TextView infoView;
                    TextView priceView;
                    TextView favorView;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.layout_store_commodity_list_item;
                    }

                    @Override
                    public void bindViews(View root) {
                        ViewFinder finder = new ViewFinder(root);
                        mImageView = finder.imageView(R.id.s_icon_view);
                        nameView = finder.textView(R.id.s_name_view);
                        infoView = finder.textView(R.id.s_info_view);
                        priceView = finder.textView(R.id.s_price_view);
                        favorView = finder.textView(R.id.s_favor_view);
                    }

                    @Override
                    public void setViews() {
                    }

                    @Override
                    public void handleData(CommodityInfo commodityInfo, int position) {
                        GlideUtils.loadImage(StoreHomeActivity.this, commodityInfo.getIconId(), mImageView);
                        nameView.setText(commodityInfo.getName());
                        infoView.setText(commodityInfo.getShortName());
                        priceView.setText("￥" + commodityInfo.getCurPrice());
                        favorView.setText("" + commodityInfo.getPopularity());
                    }
                };
            }
        };
    }

    /**
     * Wraps the given list as the adapter's data; no getItemType is overridden here, so every
     * category uses the single item built by createItem.
     */
    private CommonRcvAdapter<CategoryInfo> newCategoryAdapter(List<CategoryInfo> mData) {

        return new CommonRcvAdapter<CategoryInfo>(mData) {
            @Override
            @NonNull
            public AdapterItem createItem(Object type) {
                return new AdapterItem<CategoryInfo>() {
                    ImageView iconView;
                    TextView nameView;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.layout_store_category_list_item;
                    }

                    @Override
                    public void bindViews(View root) {
                        ViewFinder finder = new ViewFinder(root);
                        iconView = finder.imageView(R.id.store_category_icon_view);
                        nameView = finder.textView(R.id.store_category_name_view);
                    }

                    @Override
                    public void setViews() {
                    }

                    @Override
                    public void handleData(CategoryInfo categoryInfo, int position) {
                        GlideUtils.loadImage(StoreHomeActivity.this, categoryInfo.getIconId(), iconView);
                        nameView.setText(categoryInfo.getName());
                    }
                };
            }
        };
    }

    private void getCommodityList() {
        // Asks for this store's commodities with the fixed arguments shown; a null list in the
        // response leaves the adapter's current data unchanged.
        HttpEngine.invoke(this, new GetCommodityListByStore(storeId, 0, 20, 1, 2, 1), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, Response response1) {
                List<CommodityInfo> mCommodities = response.getCommodities();
                if (mCommodities != null) {
                    storeCommodityAdapter.setData(mCommodities);
                    storeCommodityAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void getCategoryList() {
        HttpEngine.invoke(this, new GetCategoryList(-1, storeId), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, Response response2) {
                // Replaces both the field and the adapter data with the response's list, without
                // the null check used for commodities.
                mCategoryInfos = response.getCategories();
                storeCategoryAdapter.setData(mCategoryInfos);
                storeCategoryAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here, by going back; every other item falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
