/*
 * Builds a home screen that has a banner pager, filled from banners loaded asynchronously, and a
 * three-column grid of six fixed shortcut tiles. onViewCreated first attaches each view to its
 * adapter and then fills it. The banner data comes from the BannersRepository created in onCreate,
 * while getIndex builds the grid's tiles locally. Tile taps are dispatched by adapter position, so
 * the order in which getIndex adds tiles must match the position branches of the click listener
 * set up in initIndex.
 */
package com.peldetec.goldpalace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.ecommerce.activity.MweeWebViewActivity;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.external.adapter.CommonPagerAdapter;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.http.Urls;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.framework.fragment.BaseFragment;
import cn.mm.kingee.data.activity.HomeActivity;
import cn.mm.kingee.data.banner.Banner;
import cn.mm.kingee.data.banner.BannersDataSource;
import cn.mm.kingee.data.banner.BannersRepository;
import cn.mm.kingee.data.banner.adapter.BannerItem;
import cn.mm.kingee.data.index.Index;
import cn.mm.kingee.home.adapter.IndexAdapter;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.lzy.goldpalace.R;
import com.viewpagerindicator.PageIndicator;
import com.peldetec.goldpalace.activity.PropertyFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class GoldPalaceHomeFragment extends BaseFragment {
    /**
     * Created in initIndex and filled in getIndex; the grid's click handler maps positions onto
     * the order of this adapter's data.
     */
    private IndexAdapter indexAdapter;
    /**
     * Created in initBanner with no data; getBanner's callback later replaces its contents.
     */
    private CommonPagerAdapter<Banner> bannerAdapter;
    private CommonRcvAdapter<CommodityInfo> mHotSellAdapter;

    private CommonPagerAdapter<HomeActivity> activityAdapter;

    private BannersDataSource bannersDataSource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because onViewCreated calls getBanner, which uses this source, after
        // onCreate has run.
        bannersDataSource = new BannersRepository();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_gold_palace_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewFinder finder = new ViewFinder(view);

        ViewGroup home_title = finder.find(R.id.home_title);

        // Each init call runs before its matching load call, because the load steps call setData
        // on adapters that only exist once the init step has created them.
        initBanner(view);
        getBanner();
        initIndex(view);
        getIndex();
    }



    private void initBanner(View view) {
        ViewPager vp_banner = (ViewPager) view.findViewById(R.id.vp_banner);
        // Starts with null data, and every page gets a fresh BannerItem whatever the data object
        // is, so the content of each page comes only from what setData later supplies.
        bannerAdapter = new CommonPagerAdapter<Banner>(null) {
            @Override
            public
            @NonNull
            AdapterItem createItem(Object data) {
                return new BannerItem(getActivity());
            }
        };
        vp_banner.setAdapter(bannerAdapter);
        vp_banner.setCurrentItem(0);

        // Binding the indicator to the pager keeps its page markers in step with the current
        // banner page.
        PageIndicator indicator = (PageIndicator) view.findViewById(R.id.indicator_banner);
        indicator.setViewPager(vp_banner);
    }

    private void initIndex(View view) {
        RecyclerView rv_jinting_index = (RecyclerView) view.findViewById(R.id.rv_jinting_index);
        // Three columns, so the six tiles from getIndex lay out as two rows of three.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        rv_jinting_index.setLayoutManager(manager);
        rv_jinting_index.setHasFixedSize(true);
        // Nested scrolling is off so the grid does not scroll on its own and moves with the
        // surrounding page.
        rv_jinting_index.setNestedScrollingEnabled(false);
        indexAdapter = new IndexAdapter(getActivity());
        rv_jinting_index.setAdapter(indexAdapter);

        // Positions arrive as adapter positions, so 0 to 5 mean the tiles in the order getIndex
        // adds them; positions past 5 match no branch and do nothing.
        rv_jinting_index.addOnItemTouchListener(new RVHItemClickListener(getActivity(), new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //物业动态
                if (position == 0) {
                    startActivity(new IntentBuilder().context(getActivity()).activity(PropertyFragmentActivity.class).build());
                }
                //快递收发
                else if (position == 1) {
                    // Positions 1, 2 and 3 only show a placeholder toast and start nothing.
                    Toaster.toast("敬请期待");
                }
                //缴费
                else if (position == 2) {
                    Toaster.toast("敬请期待");
                }
                //进入KING
                else if (position == 3) {
                    Toaster.toast("敬请期待");
                }
                //餐饮排队
                else if (position == 4) {
                    // A null or empty stored "ticket" preference counts as not logged in and sends
                    // the user to LoginActivity; any other value opens the web view directly.
                    if (Strings.isNullOrEmpty(Prefs.with(getActivity()).read("ticket"))) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        MweeWebViewActivity.startActivity(getActivity());
                    }
                }
                //天气
                else if (position == 5) {
                    // The weather page URL comes from the shared Urls instance and opens in the
                    // generic WebViewActivity.
                    WebViewActivity.startActivity(getActivity(), Urls.getInstance().getWeather());
                }
            }
        }));
    }


    private void getBanner() {
        bannersDataSource.loadJintingBanners(new BannersDataSource.LoadBannersCallback() {
            @Override
            public void onBannersLoaded(List<Banner> banners) {
                // On success the pager's data is replaced with the loaded list and redrawn.
                bannerAdapter.setData(banners);
                bannerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataNotAvailable() {
                // On failure an empty list is set, so the pager shows no pages and no stale
                // banners remain.
                bannerAdapter.setData(Lists.newArrayList());
                bannerAdapter.notifyDataSetChanged();

            }
        });
    }


    private void getIndex() {
        // The order of the add calls below fixes each tile's position, for example the food tile
        // added fifth becomes position 4, the login-checked branch.
        List<Index> indexes = new ArrayList<>();
        Index estate = new Index();
        estate.setResId(R.drawable.icon_estate);
        estate.setName("物业动态");
        Index express = new Index();
        express.setResId(R.drawable.icon_express);
        express.setName("快递收发");
        Index payment = new Index();
        payment.setResId(R.drawable.icon_payment);
        payment.setName("缴费");
        Index goKing = new Index();
        goKing.setResId(R.drawable.icon_go_king);
        goKing.setName("进入KING");
        Index food = new Index();
        food.setResId(R.drawable.icon_food);
        food.setName("餐饮排队");
        Index weather = new Index();
        weather.setResId(R.drawable.icon_registration);
        weather.setName("天气");

        indexes.add(estate);
        indexes.add(express);
        indexes.add(payment);
        indexes.add(goKing);
        indexes.add(food);
        indexes.add(weather);

        // Replaces any earlier data wholesale, so calling getIndex twice still yields six tiles,
        // not twelve.
        indexAdapter.setData(indexes);
        indexAdapter.notifyDataSetChanged();
    }

}
