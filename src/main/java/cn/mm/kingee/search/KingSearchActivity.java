/*
 * Search landing screen with a four-column category grid built from fixed local data, plus three
 * horizontal shop rows for discounted, popular and recent shops. onCreate builds every view and
 * adapter in initView and only then calls getData, because the loaders write into those adapters
 * and layouts. The category grid is filled at once. The discounted and popular rows are filled
 * from HttpEngine.shop callbacks, which show the section for a non-empty list and hide it when the
 * list is empty or the request fails. The recent row is just hidden. Taps open the shop list for a
 * category, the detail screen for a shop, or the search history page.
 */
package cn.mm.kingee.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.mm.ecommerce.shop.datamodel.Shop;
import cn.mm.ecommerce.shop.datamodel.ShopBusiness;
import cn.mm.ecommerce.shop.datamodel.ShopType;
import cn.mm.ecommerce.shop.shopdetail.ShopDetailActivity;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.kingee.R;
import cn.mm.kingee.search.adapter.KingSearchIndexAdapter;
import cn.mm.kingee.search.adapter.SearchRecommendShopItem;
import cn.mm.kingee.search.invokeitem.GetShopDiscounts;
import cn.mm.kingee.search.invokeitem.GetShopPopularitys;
import cn.mm.kingee.shop.shoplist.ShopListActivity;
import cn.mm.lib.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class KingSearchActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it as a Context; a
     * bare this inside them would mean the inner object.
     */
    private Activity mActivity;

    /**
     * Created in initIndex and filled by getIndex. The grid's click handler reads the tapped entry
     * back from it.
     */
    private KingSearchIndexAdapter indexAdapter;

    /**
     * Each shop section has three parts: a wrapping layout whose visibility shows or hides the
     * whole block, a horizontal RecyclerView, and an adapter that starts with no list.
     */
    private LinearLayout discountShopsll;
    private RecyclerView discountShopsRv;
    private CommonRcvAdapter<Shop> discountShopAdapter;

    private LinearLayout popularShopsll;
    private RecyclerView popularShopsRv;
    private CommonRcvAdapter<Shop> popularShopAdapter;

    private LinearLayout recentlyShopsll;
    private RecyclerView recentlyShopsRv;
    private CommonRcvAdapter<Shop> recentlyShopAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The framework toolbar is turned off before setContentView. This screen uses its own back
        // and search buttons from the layout, wired up in initTitleBar.
        setHaveToolbar(false);
        setContentView(R.layout.activity_king_search);
        initView();

        // Must follow initView. getIndex calls indexAdapter.setData, and the network callbacks
        // touch the section layouts and adapters, all of which are still null before initView
        // runs.
        getData();
    }

    private void initView() {
        initTitleBar();
        initIndex();
        initDiscountShops();
        initPopularShops();
        initRecentlyShops();
    }


    /**
     * These three helpers hide or show a whole section through its wrapping layout, so the list
     * and everything else inside it change together.
     */
    private void setDiscountShopsViewVisibility(int visibility) {
        discountShopsll.setVisibility(visibility);
    }

    private void setPopularShopsViewVisibility(int visibility) {
        popularShopsll.setVisibility(visibility);
    }

    private void setRecentlyShopsViewVisibility(int visibility) {
        recentlyShopsll.setVisibility(visibility);
    }


    /**
     * Only getIndex fills its list right away. The discount and popular sections change only when
     * their responses arrive in the callbacks.
     */
    private void getData() {
        getIndex();
        getDiscountShops();
        getPopularShops();
        getRecentlyShops();
    }

    private void initTitleBar() {
        findViewById(R.id.iv_king_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back behaves the same as the system back key, through onBackPressed.
                onBackPressed();
            }
        });

        // The search button starts no query; it opens the history page with no extras.
        findViewById(R.id.king_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索历史页面
                Intent intent = new Intent(mActivity, KingSearchHistoryActivity.class);
                startActivity(intent);
            }
        });
    }


    private void initIndex() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_king_search_index);
        // Four columns, so the eight fixed categories from getIndex fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        //加载布局管理器到recyclerView
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size tells RecyclerView that adapter changes do not alter the size of the
        // RecyclerView itself, so it can skip a full re-layout when the data changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // 初始化适配器
        indexAdapter = new KingSearchIndexAdapter(mActivity);
        recyclerView.setAdapter(indexAdapter);
        recyclerView.addOnItemTouchListener(new RVHItemClickListener(mActivity, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the touch on the grid and indexes the adapter's current
                // data. The chosen category's format type is passed under SHOP_TYPE.
                ShopBusiness shopBusiness = indexAdapter.getItem(position);
                // 跳转到商户商家列表页面
                Intent intent = new Intent(mActivity, ShopListActivity.class);
                intent.putExtra("SHOP_TYPE", shopBusiness.getFormatType());
                startActivity(intent);
            }
        }));
    }

    private void getIndex() {
        // Categories are built locally rather than fetched. Each gets a drawable and a display
        // name, and its format type is looked up from that name through ShopType.getFormatType, so
        // changing a label also changes the type it maps to. The order of this list is the grid
        // order, filled left to right, four per row.
        List<ShopBusiness> data = new ArrayList<>();
        ShopBusiness shopBusiness1 = new ShopBusiness();
        shopBusiness1.setImage(R.drawable.icon_king_search_index_all);
        shopBusiness1.setName("全部");
        shopBusiness1.setFormatType(ShopType.getFormatType(shopBusiness1.getName()));
        data.add(shopBusiness1);

        ShopBusiness shopBusiness2 = new ShopBusiness();
        shopBusiness2.setImage(R.drawable.icon_king_search_index_food);
        shopBusiness2.setName("餐饮美食");
        shopBusiness2.setFormatType(ShopType.getFormatType(shopBusiness2.getName()));
        data.add(shopBusiness2);

        ShopBusiness shopBusiness3 = new ShopBusiness();
        shopBusiness3.setImage(R.drawable.icon_king_search_index_supermarket);
        shopBusiness3.setName("生鲜超市");
        shopBusiness3.setFormatType(ShopType.getFormatType(shopBusiness3.getName()));
        data.add(shopBusiness3);

        ShopBusiness shopBusiness4 = new ShopBusiness();
        shopBusiness4.setImage(R.drawable.icon_king_search_index_life);
        shopBusiness4.setName("品质生活");
        shopBusiness4.setFormatType(ShopType.getFormatType(shopBusiness4.getName()));
        data.add(shopBusiness4);

        ShopBusiness shopBusiness5 = new ShopBusiness();
        shopBusiness5.setImage(R.drawable.icon_king_search_index_sport);
        shopBusiness5.setName("运动休闲");
        shopBusiness5.setFormatType(ShopType.getFormatType(shopBusiness5.getName()));
        data.add(shopBusiness5);

        ShopBusiness shopBusiness6 = new ShopBusiness();
        shopBusiness6.setImage(R.drawable.icon_king_search_index_family);
        shopBusiness6.setName("儿童亲子");
        shopBusiness6.setFormatType(ShopType.getFormatType(shopBusiness6.getName()));
        data.add(shopBusiness6);

        ShopBusiness shopBusiness7 = new ShopBusiness();
        shopBusiness7.setImage(R.drawable.icon_king_search_index_home);
        shopBusiness7.setName("时尚家居");
        shopBusiness7.setFormatType(ShopType.getFormatType(shopBusiness7.getName()));
        data.add(shopBusiness7);

        ShopBusiness shopBusiness8 = new ShopBusiness();
        shopBusiness8.setImage(R.drawable.icon_king_search_index_coffee);
        shopBusiness8.setName("咖啡甜品");
        shopBusiness8.setFormatType(ShopType.getFormatType(shopBusiness8.getName()));
        data.add(shopBusiness8);

        // Replaces the grid's contents with these eight entries in a single call.
        indexAdapter.setData(data);
    }

    private void initDiscountShops() {
        discountShopsll = (LinearLayout) findViewById(R.id.ll_discount_shops);

        discountShopsRv = (RecyclerView) findViewById(R.id.rv_discount_shops);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // Horizontal orientation makes the shops scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        discountShopsRv.setLayoutManager(linearLayoutManager);
        // The adapter starts with a null list and gets its shops only from a successful load.
        // createItem ignores its argument, so every row uses the same SearchRecommendShopItem.
        discountShopAdapter = new CommonRcvAdapter<Shop>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object object) {
                return new SearchRecommendShopItem(mActivity);
            }

        };
        discountShopsRv.setAdapter(discountShopAdapter);
        discountShopsRv.addOnItemTouchListener(new RVHItemClickListener(mActivity, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the list last passed to setData on this adapter. The shop's id
                // goes under SHOP_ID for ShopDetailActivity.
                Shop shop = discountShopAdapter.getData().get(position);
                Intent intent = new Intent(mActivity, ShopDetailActivity.class);
                intent.putExtra("SHOP_ID", shop.getShopId());
                startActivity(intent);
            }
        }));
    }

    private void getDiscountShops() {
        // GetShopDiscounts is the request passed to HttpEngine.shop. The callback updates only the
        // discount section.
        final GetShopDiscounts getShopDiscounts = new GetShopDiscounts();
        HttpEngine.shop(mActivity,
                getShopDiscounts,
                new JsonBossCallback<List<Shop>>() {
                    @Override
                    public void onSuccess(List<Shop> data, Call call, Response response) {

                        // A non-empty list shows the section, stores the shops and calls
                        // notifyDataSetChanged so the row redraws. Anything ObjectUtils.isEmpty
                        // treats as empty hides the section with GONE, which also frees its space,
                        // so no blank block is left.
                        if (!ObjectUtils.isEmpty(data)) {
                            setDiscountShopsViewVisibility(View.VISIBLE);
                            discountShopAdapter.setData(data);
                            discountShopAdapter.notifyDataSetChanged();
                        } else {
                            setDiscountShopsViewVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base error handling runs first, then the section is hidden so a
                        // failed load leaves no empty block.
                        super.onError(call, response, e);
                        setDiscountShopsViewVisibility(View.GONE);
                    }

                });
    }

    /**
     * Same setup as the discount row, with its own layout, list and adapter, so the two sections
     * never share data.
     */
    private void initPopularShops() {
        popularShopsll = (LinearLayout) findViewById(R.id.ll_popular_shops);

        popularShopsRv = (RecyclerView) findViewById(R.id.rv_popular_shops);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        popularShopsRv.setLayoutManager(linearLayoutManager);
        popularShopAdapter = new CommonRcvAdapter<Shop>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object object) {
                return new SearchRecommendShopItem(mActivity);
            }

        };
        popularShopsRv.setAdapter(popularShopAdapter);
        popularShopsRv.addOnItemTouchListener(new RVHItemClickListener(mActivity, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from popularShopAdapter, not the discount adapter. Each row's handler must
                // use its own adapter, or a tap would open the wrong shop.
                Shop shop = popularShopAdapter.getData().get(position);
                Intent intent = new Intent(mActivity, ShopDetailActivity.class);
                intent.putExtra("SHOP_ID", shop.getShopId());
                startActivity(intent);
            }
        }));
    }

    private void getPopularShops() {
        // Same flow as getDiscountShops, but with the popular-shops request and section.
        final GetShopPopularitys GetShopPopularitys = new GetShopPopularitys();
        HttpEngine.shop(mActivity,
                GetShopPopularitys,
                new JsonBossCallback<List<Shop>>() {
                    @Override
                    public void onSuccess(List<Shop> data, Call call, Response response) {

                        // A non-empty list shows and fills the popular row. An empty result hides
                        // it, just as in the discount row.
                        if (!ObjectUtils.isEmpty(data)) {
                            setPopularShopsViewVisibility(View.VISIBLE);
                            popularShopAdapter.setData(data);
                            popularShopAdapter.notifyDataSetChanged();
                        } else {
                            setPopularShopsViewVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed popular load hides only this section; the other sections are
                        // not affected.
                        setPopularShopsViewVisibility(View.GONE);
                    }

                });
    }

    /**
     * Built like the other two rows, with its own layout, list and adapter.
     */
    private void initRecentlyShops() {
        recentlyShopsll = (LinearLayout) findViewById(R.id.ll_recently_shops);

        recentlyShopsRv = (RecyclerView) findViewById(R.id.rv_recently_shops);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recentlyShopsRv.setLayoutManager(linearLayoutManager);
        recentlyShopAdapter = new CommonRcvAdapter<Shop>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object object) {
                return new SearchRecommendShopItem(mActivity);
            }

        };
        recentlyShopsRv.setAdapter(recentlyShopAdapter);
        recentlyShopsRv.addOnItemTouchListener(new RVHItemClickListener(mActivity, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Shop shop = recentlyShopAdapter.getData().get(position);
                Intent intent = new Intent(mActivity, ShopDetailActivity.class);
                intent.putExtra("SHOP_ID", shop.getShopId());
                startActivity(intent);
            }
        }));
    }

    private void getRecentlyShops() {
        // No request is made for this section; it is hidden with GONE on every create.
        setRecentlyShopsViewVisibility(View.GONE);
    }

    /**
     * Does nothing here, since onCreate calls setHaveToolbar(false) and the screen uses its own
     * title buttons.
     */
    @Override
    public void initToolbar(Toolbar toolbar) {

    }
}
