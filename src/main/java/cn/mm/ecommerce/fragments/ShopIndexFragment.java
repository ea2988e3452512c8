/*
 * Builds the shop home screen. onCreateView inflates the layout, wires the back, search and cart
 * buttons, and sets up six sections: category grid, banner pager, hot trial row, limited-time
 * offers row, hot sell grid and group buying row, each with its own adapter and click handler.
 * onViewCreated asks HttpEngine for banners and categories once per view, and onResume re-requests
 * the four product lists and the cart badge count on every resume. Each callback hands its list to
 * the matching adapter, so the adapters must exist before those requests start. Item clicks record
 * popularity through StatisticsManager before opening a detail screen.
 */
package cn.mm.ecommerce.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mm.ecommerce.activity.CommodityDetailActivity;
import cn.mm.ecommerce.activity.DiscountCommodityDetailActivity;
import cn.mm.ecommerce.activity.GoodsListActivity;
import cn.mm.ecommerce.activity.GoodsTrialListActivity;
import cn.mm.ecommerce.activity.GroupBuyingDetailActivity;
import cn.mm.ecommerce.activity.GroupBuyingListActivity;
import cn.mm.ecommerce.activity.HotCakeListActivity;
import cn.mm.ecommerce.activity.HotSellListActivity;
import cn.mm.ecommerce.activity.LimitedTimeOffersMoreActivity;
import cn.mm.ecommerce.activity.SearchGoodsActivity;
import cn.mm.ecommerce.activity.ShoppingCartActivity;
import cn.mm.ecommerce.activity.TrialCommodityDetailActivity;
import cn.mm.ecommerce.adapter.BannerPagerAdapterItem;
import cn.mm.ecommerce.adapter.CategoryRvAdapter;
import cn.mm.ecommerce.adapter.HomeHotSellAdapterItem;
import cn.mm.ecommerce.adapter.HotTrialGoodsAdapter;
import cn.mm.ecommerce.adapter.LimitedTimeOffersAdapter;
import cn.mm.ecommerce.adapter.ShopIndexCategoryAdapter;
import cn.mm.ecommerce.datamodel.AdInfo;
import cn.mm.ecommerce.datamodel.CategoryInfo;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.GroupInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.TrialInfo;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.model.ShopIndexCategory;
import cn.mm.ecommerce.requestItem.GetAds;
import cn.mm.ecommerce.requestItem.GetCategoryList;
import cn.mm.ecommerce.requestItem.GetCommodityGroupList;
import cn.mm.ecommerce.requestItem.GetDiscountCommodity;
import cn.mm.ecommerce.requestItem.GetHotCommodityList;
import cn.mm.ecommerce.requestItem.GetTrialCommodity;
import cn.mm.ecommerce.tools.StatisticsManager;
import cn.mm.external.adapter.CommonPagerAdapter;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.dotview.DotImageView;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.external.utils.SpaceItemDecoration;
import cn.mm.framework.fragment.BaseFragment;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.NumericUtils;
import cn.mm.utils.Prefs;

import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 商品首页界面.
 */
public class ShopIndexFragment extends BaseFragment {

    /**
     * Adapter for the four-column category grid; getCategoryList refills it, and the grid's click
     * routing reads its items by position.
     */
    private CategoryRvAdapter mCategoryRvAdapter;
    private RecyclerView mCategoryGridView;
    /**
     * Banner pager adapter; it starts on the one placeholder AdInfo added in onCreateView, and
     * requestBannerData swaps in the server list.
     */
    private CommonPagerAdapter<AdInfo> bannerAdapter;
    private ViewPager bannerViewPager;
    private PageIndicator mIndicator;
    private RecyclerView mHotTrialRV;
    private RecyclerView mLimitedTimeOffersRV;
    /**
     * Cart icon whose badge refreshUnBuyCounts shows or hides.
     */
    private DotImageView mDotImageView;

    private ShopIndexCategoryAdapter categoryAdapter;
    private GridView categoryGridView;
    private ArrayList<ShopIndexCategory> categoryList;
    private List<TrialInfo> hotTrialGoodsList;
    private HotTrialGoodsAdapter hotTrialGoodsAdapter;
    private List<CommodityInfo> saleGoodsList;
    /**
     * Besides the discounted items, it holds the server time from the same response, which the
     * click handler copies onto the chosen item.
     */
    private LimitedTimeOffersAdapter saleGoodsAdapter;
    private CommonRcvAdapter<CommodityInfo> mHotSellAdapter;
    /**
     * Starts empty so mHotSellAdapter has a list at construction; GetHotSellList later replaces
     * both this field and the adapter's data with each response.
     */
    private List<CommodityInfo> commodityInfos = new ArrayList<>();
    /**
     * Seed list for bannerAdapter, holding one empty AdInfo until banner data arrives.
     */
    private ArrayList<AdInfo> bannerList;
    private View backView;
    /**
     * Back icon state, read once when the view is built and again by the icon's click listener on
     * each tap.
     */
    private boolean backViewVisible = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds every section and its listeners but starts no request; the requests come from
     * onViewCreated and onResume, once the adapters they write to exist.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shop_index, null);

        backView = view.findViewById(R.id.iv_back);
        if (backViewVisible) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached even when the icon is hidden, so the flag is checked
                // again here; with it false a tap does nothing.
                if (backViewVisible) {
                    getActivity().onBackPressed();
                }
            }
        });
        view.findViewById(R.id.home_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchGoodsIntent = new Intent(getContext(), SearchGoodsActivity.class);
                startActivity(searchGoodsIntent);
            }
        });
        view.findViewById(R.id.home_qr_code).setVisibility(View.GONE);
        view.findViewById(R.id.home_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mDotImageView = (DotImageView) view.findViewById(R.id.home_shopping_cart);
        mDotImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored "ticket" value sends the user to login under request code 1009
                // instead of to the cart; onActivityResult finishes the trip to the cart when that
                // login returns RESULT_OK.
                if (TextUtils.isEmpty(Prefs.with(getActivity()).read("ticket"))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1009);
                    return;
                }
                Intent shoppingCartIntent = new Intent(getActivity(), ShoppingCartActivity.class);
                startActivity(shoppingCartIntent);
            }
        });
        mCategoryGridView = (RecyclerView) view.findViewById(R.id.shop_index_gl);
        // 栏目
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mCategoryGridView.setLayoutManager(gridLayoutManager);
        mCategoryGridView.setHasFixedSize(true);
        // Nested scrolling is turned off so the grid does not run its own nested scroll; the three
        // horizontal rows and the hot sell grid below use the same pair of settings.
        mCategoryGridView.setNestedScrollingEnabled(false);
        mCategoryRvAdapter = new CategoryRvAdapter(getActivity());
        mCategoryGridView.setAdapter(mCategoryRvAdapter);
        // RVHItemClickListener reports the position of the touched child, and that position
        // indexes straight into the adapter's current data.
        mCategoryGridView.addOnItemTouchListener(new RVHItemClickListener(getActivity(), new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                CategoryInfo itemData = mCategoryRvAdapter.getData(position);
                // An entry named exactly 爆款榜单 opens the hot-cake list. Every other entry opens
                // the goods list with both id and name as extras.
                String categoryName = itemData.getName();
                int categoryId = itemData.getId();
                // The isEmpty check keeps a null name from reaching equals, so a null or empty
                // name falls through to the goods list branch.
                if (!TextUtils.isEmpty(categoryName) && categoryName.equals("爆款榜单")) {
                    Intent hotCakeListIntent = new Intent(getContext(), HotCakeListActivity.class);
                    startActivity(hotCakeListIntent);
                } else {
                    Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("categoryName", categoryName);
                    startActivity(intent);
                }
            }
        }));
        bannerViewPager = (ViewPager) view.findViewById(R.id.shop_index_banner_viewpager);
        bannerList = new ArrayList<>();
        // One empty AdInfo gives the pager and the indicator bound below one page rather than none
        // before any banner response.
        bannerList.add(new AdInfo());
        bannerAdapter = new CommonPagerAdapter<AdInfo>(bannerList) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                // Every page uses the same item class; the type argument is not consulted.
                return new BannerPagerAdapterItem(getActivity());
            }
        };
        bannerViewPager.setAdapter(bannerAdapter);
        bannerViewPager.setCurrentItem(0);
        mIndicator = (PageIndicator) view.findViewById(R.id.shop_index_indicator);
        mIndicator.setViewPager(bannerViewPager);
        view.findViewById(R.id.shop_index_hot_trial_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GoodsTrialListActivity.class);
                startActivity(intent);
            }
        });
        mHotTrialRV = (RecyclerView) view.findViewById(R.id.shop_index_hot_trial_lv);
        // SpacesItemDecoration(6) puts 6 pixels left, right and below each item, so neighbouring
        // items in this horizontal row sit 12 pixels apart.
        mHotTrialRV.addItemDecoration(new SpacesItemDecoration(6));
        // 热门试用
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHotTrialRV.setLayoutManager(linearLayoutManager);
        mHotTrialRV.setHasFixedSize(true);
        mHotTrialRV.setNestedScrollingEnabled(false);
        hotTrialGoodsAdapter = new HotTrialGoodsAdapter(getActivity());
        mHotTrialRV.setAdapter(hotTrialGoodsAdapter);
        mHotTrialRV.addOnItemTouchListener(new RVHItemClickListener(getActivity(), new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                TrialInfo itemData = hotTrialGoodsAdapter.getData(position);
                // Popularity is recorded against the trial id before the trial detail screen opens
                // with that same id.
                StatisticsManager.addTrialPopularity(getActivity(), itemData.getId());
                TrialCommodityDetailActivity.startActivity(getActivity(), itemData.getId());
            }
        }));
        view.findViewById(R.id.discounts_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shopIndexLimitedTimeOffersIntent = new Intent(getContext(), LimitedTimeOffersMoreActivity.class);
                startActivity(shopIndexLimitedTimeOffersIntent);
            }
        });
        mLimitedTimeOffersRV = (RecyclerView) view.findViewById(R.id.shop_index_sale_lv);
        mLimitedTimeOffersRV.addItemDecoration(new SpacesItemDecoration(6));
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        mLimitedTimeOffersRV.setLayoutManager(linearLayoutManager2);
        mLimitedTimeOffersRV.setHasFixedSize(true);
        mLimitedTimeOffersRV.setNestedScrollingEnabled(false);
        saleGoodsAdapter = new LimitedTimeOffersAdapter(getActivity());
        mLimitedTimeOffersRV.setAdapter(saleGoodsAdapter);
        mLimitedTimeOffersRV.addOnItemTouchListener(new RVHItemClickListener(getActivity(), new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                CommodityInfo itemData = saleGoodsAdapter.getData(position);
                // Popularity uses the commodity id, the server time from the discount response is
                // copied onto the item, and the detail screen is then opened with the discount id
                // alone.
                StatisticsManager.addPopularity(getActivity(), itemData.getId());
                itemData.setServerTime(saleGoodsAdapter.getServerTime());
                DiscountCommodityDetailActivity.startActivity(getActivity(), itemData.getDiscountId());
            }
        }));
        view.findViewById(R.id.hot_sell_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), HotSellListActivity.class);
                startActivity(intent);
            }
        });
        RecyclerView gridView = (RecyclerView) view.findViewById(R.id.hot_sell_grid_view);
        // Six spans let two item widths share one grid. The first two positions take 3 spans each
        // and fill the first row, and every later position takes 2, so three fit in each following
        // row; with five items, for example, the rows hold 2 and 3.
        GridLayoutManager glManager = new GridLayoutManager(getActivity(), 6);
        glManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < 2) {
                    // 前两项各占半行
                    return 3;
                } else {
                    return 2;
                }
            }
        });
        glManager.setSmoothScrollbarEnabled(true);
        glManager.setAutoMeasureEnabled(true);
        gridView.setLayoutManager(glManager);
        gridView.setHasFixedSize(true);
        gridView.setNestedScrollingEnabled(false);
        // This is the imported SpaceItemDecoration, not the inner SpacesItemDecoration used by the
        // horizontal rows.
        gridView.addItemDecoration(new SpaceItemDecoration(6));
        // 设置适配器
        mHotSellAdapter = new CommonRcvAdapter<CommodityInfo>(commodityInfos) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new HomeHotSellAdapterItem(getActivity());
            }
        };
        gridView.setNestedScrollingEnabled(false);
        gridView.setAdapter(mHotSellAdapter);
        gridView.addOnItemTouchListener(new RVHItemClickListener(getActivity(), new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // Goes through the adapter's getData(), so the position indexes whatever list the
                // last setData installed.
                CommodityInfo commodityInfo = mHotSellAdapter.getData().get(position);
                StatisticsManager.addPopularity(getActivity(), commodityInfo.getId());
                CommodityDetailActivity.startActivity(getActivity(), commodityInfo.getId());
            }
        }));
        // 拼团购买
        showGroupBuyingViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Banners and categories load once per created view, not on each resume like the product
        // lists.
        requestBannerData();
        getCategoryList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The four lists and the badge are requested again on every resume, so coming back from a
        // detail screen or the cart refreshes them.
        requestGroupBuyingList();
        // 试用
        getTrialCommodity();
        // 特惠
        getDiscountCommodity();
        // 热卖
        GetHotSellList();
        refreshUnBuyCounts();
    }

    /**
     * The back icon's visibility only follows this flag if it is set before onCreateView. A later
     * call still decides whether a tap goes back.
     */
    public void setBackViewVisible(boolean backViewVisible) {
        this.backViewVisible = backViewVisible;
    }
    /**
     * Group buying list shared by mGBAdapter and the row's click handler. requestGroupBuyingList
     * replaces this field on each success, and the handler reads the field at tap time.
     */
    private List<GroupInfo> mGBData = new ArrayList<>();
    private CommonRcvAdapter<GroupInfo> mGBAdapter;
    // 刷新未完成的订单数量.
    private void refreshUnBuyCounts() {
        // A count of zero hides the badge; any other count shows it and passes the count to
        // setTipsCount.
        StatisticsManager.unBuyCount(getActivity(), new StatisticsManager.OnUnBuyDelegate() {
            @Override
            public void onUnBuy(int allCount) {
                if (allCount == 0) {
                    mDotImageView.setIsShow(false);
                } else {
                    mDotImageView.setIsShow(true);
                    mDotImageView.setTipsCount(allCount);
                }
            }
        });
    }
    /**
     * The cached and the network response both pass their categories to setData, so whichever
     * arrives is shown and a later one replaces an earlier one.
     */
    private void getCategoryList() {
        final GetCategoryList request = new GetCategoryList(0, 0);
        HttpEngine.invoke(this, request, new MyJsonCallback() {

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onCacheSuccess(MyResponse callbackResponse, Call call) {
                super.onCacheSuccess(callbackResponse, call);
                List<CategoryInfo> categoryInfos = callbackResponse.getCategories();
                mCategoryRvAdapter.setData(categoryInfos);
            }

            @Override
            public void onSuccess(MyResponse callbackResponse, Call call, Response response) {
                List<CategoryInfo> categoryInfos = callbackResponse.getCategories();
                mCategoryRvAdapter.setData(categoryInfos);
            }
        });
    }

    /**
     * Replaces the placeholder banner with the server's ad list; both callbacks call
     * notifyDataSetChanged after setData so the pager is told the page set changed.
     */
    private void requestBannerData() {
        final GetAds request = new GetAds();
        HttpEngine.invoke(this, request, new MyJsonCallback() {
            @Override
            public void onCacheSuccess(MyResponse callbackResponse, Call call) {
                super.onCacheSuccess(callbackResponse, call);
                List<AdInfo> bannerListT = callbackResponse.getAdInofs();
                bannerAdapter.setData(bannerListT);
                bannerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(MyResponse callbackResponse, Call call, Response response) {
                List<AdInfo> bannerListT = callbackResponse.getAdInofs();
                bannerAdapter.setData(bannerListT);
                bannerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Feeds the hot trial row; the list field and the adapter both take the latest result, whether
     * cached or from the network.
     */
    private void getTrialCommodity() {
        final GetTrialCommodity request = new GetTrialCommodity(0, 10, 0, 1);

        HttpEngine.invoke(this, request, new MyJsonCallback() {

            @Override
            public void onCacheSuccess(MyResponse callbackResponse, Call call) {
                super.onCacheSuccess(callbackResponse, call);
                hotTrialGoodsList = callbackResponse.getTrials();
                hotTrialGoodsAdapter.setData(hotTrialGoodsList);
            }

            @Override
            public void onSuccess(MyResponse callbackResponse, Call call, Response response) {
                hotTrialGoodsList = callbackResponse.getTrials();
                hotTrialGoodsAdapter.setData(hotTrialGoodsList);
            }
        });
    }

    private void getDiscountCommodity() {
        final GetDiscountCommodity request = new GetDiscountCommodity(0, 10, 0, 1);

        HttpEngine.invoke(this, request, new MyJsonCallback() {

            @Override
            public void onCacheSuccess(MyResponse callbackResponse, Call call) {
                super.onCacheSuccess(callbackResponse, call);
                Date dateS = callbackResponse.getServerTime();
                saleGoodsList = callbackResponse.getCommodities();
                // The server time is handed to the adapter before the list, so when the new list
                // is set the adapter already holds the time from the same response.
                saleGoodsAdapter.setServerTime(dateS);
                saleGoodsAdapter.setData(saleGoodsList);
            }

            @Override
            public void onSuccess(MyResponse callbackResponse, Call call, Response response) {
                // A network success replaces both the server time and the list.
                Date dateS = callbackResponse.getServerTime();
                saleGoodsList = callbackResponse.getCommodities();
                saleGoodsAdapter.setServerTime(dateS);
                saleGoodsAdapter.setData(saleGoodsList);
            }
        });
    }

    /**
     * Keeps both commodityInfos and the hot sell adapter on the newest response, with
     * notifyDataSetChanged after each setData.
     */
    private void GetHotSellList() {
        final GetHotCommodityList request = new GetHotCommodityList(0, 5, 1);

        HttpEngine.invoke(this, request, new MyJsonCallback() {

            @Override
            public void onCacheSuccess(MyResponse callbackResponse, Call call) {
                super.onCacheSuccess(callbackResponse, call);
                commodityInfos = callbackResponse.getCommodities();
                mHotSellAdapter.setData(commodityInfos);
                mHotSellAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(MyResponse callbackResponse, Call call, Response response) {
                commodityInfos = callbackResponse.getCommodities();
                mHotSellAdapter.setData(commodityInfos);
                mHotSellAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1009 is the login started from the cart icon; only a successful login
        // refreshes the badge and then opens the cart, and any other result leaves the screen as
        // it is.
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
            refreshUnBuyCounts();
            //跳转到购物车页面
            Intent shoppingCartIntent = new Intent(getActivity(), ShoppingCartActivity.class);
            startActivity(shoppingCartIntent);
        }
    }

    /**
     * Inner decoration used by the hot trial, limited offers and group buying rows; top stays 0,
     * so only left, right and bottom get the spacing, in pixels.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }
    /**
     * Wires the group buying row during onCreateView: the more link, a horizontal
     * LinearLayoutManager, and mGBAdapter over mGBData with an inline item that draws each
     * GroupInfo card. Data arrives later from requestGroupBuyingList in onResume.
     */
    private void showGroupBuyingViews(View rootView) {

        rootView.findViewById(R.id.group_buying_more)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), GroupBuyingListActivity.class);
                        startActivity(intent);
                    }
                });

        RecyclerView gridView = (RecyclerView) rootView.findViewById(R.id.group_buying_lv);
        gridView.addItemDecoration(new SpacesItemDecoration(6));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        gridView.setLayoutManager(linearLayoutManager);

        gridView.setHasFixedSize(true);
        gridView.setNestedScrollingEnabled(false);

        // Built over the initial empty mGBData; later lists arrive through setData.
        mGBAdapter = new CommonRcvAdapter<GroupInfo>(mGBData) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {

                // Each created item keeps its own view references, filled once in bindViews and
                // reused by handleData for every GroupInfo the item shows.
                return new AdapterItem<GroupInfo>() {

                    private CardView mCardView;
                    private ImageView mImageView;
                    private TextView nameTv;
                    private TextView currentPV;
                    private TextView priceView;
                    private TextView progressTv;
                    private ProgressBar mProgressBar;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.layout_home_group_buying_list_item;
                    }

                    @Override
                    public void bindViews(View root) {
                        mCardView = (CardView) root.findViewById(R.id.group_card_view);
                        mImageView = (ImageView) root.findViewById(R.id.iv_sale_goods_photo);
                        nameTv = (TextView) root.findViewById(R.id.tv_sale_goods_name);
                        currentPV = (TextView) root.findViewById(R.id.current_price_view);
                        priceView = (TextView) root.findViewById(R.id.price_view);
                        progressTv = (TextView) root.findViewById(R.id.group_progress_text_view);
                        mProgressBar = (ProgressBar) root.findViewById(R.id.group_progress_view);
                    }

                    @Override
                    public void setViews() {

                    }

                    @Override
                    public void handleData(GroupInfo groupInfo, int position) {
                        // 按 300x220 的图片比例, 以 900 为设计宽度缩放
                        float scale = (DisplayUtils.getScreenW(getActivity()) - 20 - 20 - 10 - 10) / 900.0F;
                        // Screen width minus 60 pixels of margins, over the design width of 900.
                        // On a 960-pixel-wide screen the scale is 900 / 900 = 1.0, so the card is
                        // 300 wide and the image 300 by 220.
                        int width = (int) (300.0F * scale);
                        int height = (int) (220.0F * scale);

                        // Both casts need the card and the image to sit in LinearLayout parents in
                        // layout_home_group_buying_list_item; the card gets only the width, the
                        // image both width and height.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCardView.getLayoutParams();
                        layoutParams.width = width;
                        mCardView.setLayoutParams(layoutParams);

                        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                        layoutParams2.width = width;
                        layoutParams2.height = height;
                        mImageView.setLayoutParams(layoutParams2);
                        // getIconId returns a boxed number that is unboxed here, so it must not be
                        // null; the image is requested at the computed size, with
                        // default_image_300_220 passed as well.
                        GlideUtils.loadImage(getActivity(), groupInfo.getIconId().intValue(), mImageView, width, height, R.drawable.default_image_300_220);

                        nameTv.setText(groupInfo.getCommodityShortName());
                        currentPV.setText("￥" + groupInfo.getCurPrice());
                        priceView.setText("￥" + groupInfo.getPrice());
                        // 删除线
                        priceView.getPaint().setFlags(priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // The total is stock plus sale; a total of zero or below skips the percent
                        // and shows 0% remaining with an empty bar.
                        int total = groupInfo.getStock() + groupInfo.getSale();
                        if (total > 0) {
                            // The bounds below treat percent as a 0–100 share already sold. Stock plus
                            // sale is the total, and the branch is only entered when that total is
                            // above zero.
                            float percent = NumericUtils.percent(groupInfo.getSale(), groupInfo.getStock() + groupInfo.getSale());
                            // The clamp keeps a tiny nonzero share from reading as 100% left and a
                            // near-complete one from reading as 0% left. For example, 0.5 becomes
                            // 1, leaving 99, and 99.4 becomes 99, leaving 1, while exactly 0 or
                            // 100 stay as they are.
                            if (percent > 0.0F && percent <= 1.0F) {
                                percent = 1.0F;
                            } else if (percent >= 99.0F && percent < 100.0F) {
                                percent = 99.0F;
                            }
                            // The cast truncates, so a percent of 37.6 gives 62.4 and shows 62;
                            // the bar's progress takes the same value.
                            int left = (int) (100 - percent);
                            progressTv.setText("剩余" + left + "%");
                            mProgressBar.setProgress(left);
                        } else {
                            progressTv.setText("剩余0%");
                            mProgressBar.setProgress(0);
                        }


                    }
                };
            }
        };
        gridView.setAdapter(mGBAdapter);
        gridView.addOnItemTouchListener(new RVHItemClickListener(getActivity(), new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // Reads mGBData rather than the adapter, relying on the field being the same list
                // passed to setData in requestGroupBuyingList.
                GroupInfo commoditie = mGBData.get(position);
                StatisticsManager.addGroupPopularity(getActivity(), commoditie.getId());
                GroupBuyingDetailActivity.startActivity(getActivity(), commoditie.getId());
            }
        }));

    }

    /**
     * Only onSuccess is overridden, so this callback updates the row from network responses alone;
     * each success replaces mGBData and points the adapter at it.
     */
    private void requestGroupBuyingList() {
        final GetCommodityGroupList request = new GetCommodityGroupList(0, 10, 0, 1);

        HttpEngine.invoke(this, request, new MyJsonCallback() {

            @Override
            public void onSuccess(MyResponse callbackResponse, Call call, Response response) {
                mGBData = callbackResponse.getGroups();
                mGBAdapter.setData(mGBData);
                mGBAdapter.notifyDataSetChanged();
            }
        });
    }

}
