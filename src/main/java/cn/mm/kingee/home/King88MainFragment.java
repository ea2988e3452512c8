/*
 * Builds a home screen out of six sections: a banner pager, a four-column grid of shortcut
 * entries, a pager of activities, a daily audio/video entry, a horizontal list of recommended
 * shops, and four online-mall tiles. onCreateView wires each section's views and empty adapters,
 * then onViewCreated starts the loads. The HomeContract.View methods (showBanners, showIndex and
 * the rest) receive loaded data and swap it into those adapters and views. The online-mall tiles
 * skip the presenter: getOnlineShop requests them itself and fills up to four FrameLayouts.
 * Several shortcuts read the saved "user_code" or "ticket" preference and send users who are not
 * logged in to LoginActivity first.
 */
package cn.mm.kingee.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.ecommerce.activity.GoodsTrialListActivity;
import cn.mm.ecommerce.activity.GroupBuyingListActivity;
import cn.mm.ecommerce.activity.LimitedTimeOffersMoreActivity;
import cn.mm.ecommerce.activity.MweeWebViewActivity;
import cn.mm.ecommerce.activity.XingYunMallWebActivity;
import cn.mm.ecommerce.dailyav.DailyAVListActivity;
import cn.mm.ecommerce.dailyav.DailyAVWebViewPlay;
import cn.mm.ecommerce.dailyav.datamodel.DailyAV;
import cn.mm.ecommerce.datamodel.ShopOLMall;
import cn.mm.ecommerce.fragments.ShopIndexActivity;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.requestItem.GetShopOLMall;
import cn.mm.ecommerce.shop.datamodel.RecommendShop;
import cn.mm.ecommerce.shop.shopdetail.ShopDetailActivity;
import cn.mm.external.adapter.CommonPagerAdapter;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.Urls;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.external.widget.SelectProjectPopup;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.framework.activity.WebViewHttpItem;
import cn.mm.framework.config.Project;
import cn.mm.hkairport.map.IndoorMapActivity;
import cn.mm.kingee.R;
import cn.mm.kingee.data.activity.HomeActivity;
import cn.mm.kingee.data.banner.Banner;
import cn.mm.kingee.data.banner.adapter.BannerItem;
import cn.mm.kingee.data.index.Index;
import cn.mm.kingee.home.adapter.ActivityItem;
import cn.mm.kingee.home.adapter.IndexAdapter;
import cn.mm.kingee.home.adapter.RecommendShopItem;
import cn.mm.kingee.search.KingSearchActivity;
import cn.mm.kingee.shake.ShakeActivity;
import cn.mm.kingee.wifi.WifiActivity;
import cn.mm.park.activity.ParkMainActivity;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;
import cn.mm.utils.StringUtils;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity;
import com.lzy.okgo.callback.StringCallback;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 活动首页
 */
public class King88MainFragment extends Fragment implements HomeContract.View {
    /**
     * Created in onCreate with this fragment as its view; onViewCreated uses it, which works
     * because onCreate always runs before the view is built.
     */
    private HomePresenter mPresenter;
    /**
     * Created with no data in initBanner; showBanners later replaces its data.
     */
    private CommonPagerAdapter<Banner> bannerAdapter;
    private IndexAdapter indexAdapter;
    private CommonPagerAdapter<HomeActivity> activityAdapter;
    private RelativeLayout dailyAVRl;
    private ImageView dailyTypeIv;
    private TextView dailyNameTv;
    private TextView dailyMoreTv;
    /**
     * Declared as a raw type, so the shop click handler must cast each entry of getData() back to
     * RecommendShop.
     */
    private CommonRcvAdapter recommendShopsAdapter;
    /**
     * Built only when the saved user type is neither empty nor "0000"; otherwise it stays null and
     * the switch control is hidden.
     */
    private SelectProjectPopup mPopup;

    /**
     * The four mall tiles, filled in response order by getOnlineShop: element 0 goes to indexOneFl
     * through element 3 to indexFourFl.
     */
    private FrameLayout indexOneFl;
    private FrameLayout indexTwoFl;
    private FrameLayout indexThreeFl;
    private FrameLayout indexFourFl;

    /**
     * Both parameters are ignored, and no arguments bundle is set on the returned fragment.
     */
    public static King88MainFragment newInstance(String param1, String param2) {
        return new King88MainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the shared Project singleton's type to 1 before the presenter is constructed.
        Project.getInstance().setType(1);
        mPresenter = new HomePresenter(King88MainFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. Each init step below looks up its own views
        // and creates its adapter, which the show* methods need once data arrives.
        View view = inflater.inflate(R.layout.fragment_king88_main, container, false);
        initToolbar(view);
        initBanner(view);
        initIndex(view);
        initActivities(view);
        initDialyAV(view);
        initRecommendBrand(view);
        initOnlineShop(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads start only after onCreateView returns, so the adapters and daily views used by the
        // show* callbacks already exist. The online-mall tiles are fetched directly by
        // getOnlineShop rather than through the presenter.
        mPresenter.loadBanners();
        mPresenter.loadIndex();
        mPresenter.loadActivities();
        mPresenter.getDailyAV();
        mPresenter.loadRecommendShops();
        getOnlineShop();
    }

    private void initToolbar(View view) {
        // 二维码
        view.findViewById(R.id.king88_qr_code).setOnClickListener(v -> {
            // Ignores a tap that follows another too quickly, so a double tap cannot open the
            // scanner twice.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivity(intent);
        });

        // 搜索
        view.findViewById(R.id.king88_search_view).setOnClickListener(v -> {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), KingSearchActivity.class);
            startActivity(intent);
        });

        // 切换中心
        String strUserType = Prefs.with(getActivity()).read("strUserType");
        // An empty user type or "0000" hides the module switch and leaves mPopup null; any other
        // value shows it and builds the popup.
        if(TextUtils.isEmpty(strUserType) || strUserType.equals("0000")) {
            view.findViewById(R.id.title_module_switch).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.title_module_switch).setVisibility(View.VISIBLE);
            final LinearLayout selectLayout = (LinearLayout) view.findViewById(R.id.ll_king_select);
            mPopup = new SelectProjectPopup(getActivity(), strUserType, 3);
            mPopup.setOnSelectedListener(new SelectProjectPopup.OnSelectedListener() {
                @Override
                public void onSelected(int index) {
                    // Index 1 and index 2 each post a NotificationCenter notification for another
                    // center to react to. Index 3 refers to this page, so it only closes the
                    // popup; every index ends with dismiss.
                    if(index == 1) {
                        // 跳转中心88，post广播
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toCenter88);
                    } else if(index == 3) {
                        // 跳转当前页
                    } else if(index == 2) {
                        // 跳转金皇宫中心，post广播
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toGoldPalace);
                    }
                    // 收起popup
                    mPopup.dismiss();
                }
            });

            final RelativeLayout toolbar = (RelativeLayout) view.findViewById(R.id.king_toolbar);
            selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the popup is already showing does nothing; otherwise it drops
                    // down below the toolbar. mPopup is non-null here because this listener is
                    // only attached in the branch that creates it.
                    if (mPopup != null && mPopup.isShowing()) {
                    } else {
                        mPopup.showAsDropDown(toolbar);
                    }
                }
            });
        }
    }

    private void initBanner(View view) {
        ViewPager bannerPager = view.findViewById(R.id.vp_home_banner);
        // Starts with null data; one BannerItem is made per page, and showBanners fills the list
        // later.
        bannerAdapter = new CommonPagerAdapter<Banner>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new BannerItem(getActivity());
            }
        };
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setCurrentItem(0);

        PageIndicator indicator = view.findViewById(R.id.home_banner_indicator);
        // The indicator is bound only after the pager has its adapter, so it tracks the adapter's
        // pages.
        indicator.setViewPager(bannerPager);
    }

    private void initIndex(View view) {
        RecyclerView indexRv = view.findViewById(R.id.rv_home_index);
        // Four columns, so positions run row by row: positions 0 to 3 fill the first row and
        // position 4 starts the second.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        indexRv.setLayoutManager(layoutManager);
        indexRv.setHasFixedSize(true);
        // Nested scrolling is turned off so the grid does not take scroll gestures of its own.
        indexRv.setNestedScrollingEnabled(false);
        indexAdapter = new IndexAdapter(getActivity());
        indexRv.setAdapter(indexAdapter);
        // Destinations are fixed by grid position, not by the Index data shown there, so changing
        // the order of the loaded index data would not change where each cell leads.
        indexRv.addOnItemTouchListener(new RVHItemClickListener(getActivity(), new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(CommonUtils.isFastDoubleClick()){
                    return;
                }
                if(position == 0) {
                    //室内导航
                    Intent intent = new Intent(getActivity(), IndoorMapActivity.class);
                    startActivity(intent);
                } else if(position == 1) {
                    //智城资讯
                    String userCode = Prefs.with(getActivity()).read("user_code", "king");
                    if(!StringUtils.isEmpty(userCode)){
                        if ("king".equals(userCode)) {
                            //未登陆
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            // Opens the page with the URL from Urls, passing the user code read
                            // again from preferences.
                            XingYunMallWebActivity.startActivity(getActivity() ,Urls.getInstance().getFutureUrl(), Prefs.with(getActivity()).read("user_code", "king"));

                        }
                    }
                } else if(position == 2) {
                    //在线商城
                    String userCode = Prefs.with(getActivity()).read("user_code", "king");
                    if(!StringUtils.isEmpty(userCode)){
                        if ("king".equals(userCode)) {
                            //未登陆
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            // Logged-in users get the mall address from the server first;
                            // doGetXingYun opens the mall once it arrives.
                            doGetXingYun();
                        }
                    }
                } else if(position == 3) {
                    //摇一摇
                    String ticket = Prefs.with(getActivity()).read("ticket");
                    if(!Strings.isNullOrEmpty(ticket)) {
                        Intent intent = new Intent(getActivity(), ShakeActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else if(position == 4) {
                    //免费上网
                    Intent intent = new Intent(getActivity(), WifiActivity.class);
                    startActivity(intent);
                } else if(position == 5) {
                    // 停车
                    String userCode = Prefs.with(getActivity()).read("user_code", "king");
                    if(!StringUtils.isEmpty(userCode)){
                        if ("king".equals(userCode)) {
                            //未登陆
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ParkMainActivity.class);
                            startActivity(intent);
                        }
                    }
                } else if(position == 6) {
                    // 预约洗车
                    WebViewActivity.startActivity(getActivity(), Urls.getInstance().getCarUrl(), false);
                } else if(position == 7) {
                    // Same ticket check as position 3: a missing ticket goes to LoginActivity,
                    // otherwise MweeWebViewActivity opens.
                    String ticket = Prefs.with(getActivity()).read("ticket");
                    if(Strings.isNullOrEmpty(ticket)) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        MweeWebViewActivity.startActivity(getActivity());
                    }
                }
            }
        }));
    }

    private void initActivities(View view) {
        ViewPager viewPager = view.findViewById(R.id.vp_market_activities);
        List<HomeActivity> activities = new ArrayList<>();
        // Unlike the banner adapter, this one starts with an empty list rather than null.
        activityAdapter = new CommonPagerAdapter<HomeActivity>(activities) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new ActivityItem(getActivity());
            }
        };
        viewPager.setAdapter(activityAdapter);
        viewPager.setCurrentItem(0);

        PageIndicator indicator = view.findViewById(R.id.market_activities_indicator);
        indicator.setViewPager(viewPager);

        // "More" does not start an activity itself; it posts a notification so that other code can
        // switch to the activity list.
        view.findViewById(R.id.tv_king_activity_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.toKingActivityFragment);
            }
        });
    }

    private void doGetXingYun(){
        Log.i("Info", "tempUrl : " + Urls.getInstance().getXingYunMallUrl());
        // Sends the mall URL and the saved user code (default "king") to the server; the reply is
        // expected to carry the real mall address in its context.
        HttpEngine.boss(this, new WebViewHttpItem(Urls.getInstance().getXingYunMallUrl(),
                Prefs.with(getActivity()).read("user_code", "king")), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.i("Info", "页面response : " + s);
                // Only a body that begins with "{" is parsed. A successful BossResponse has its
                // context UTF-8 encoded and opened as the mall. An unsuccessful one is dropped
                // silently, and any body not starting with "{" is shown as a toast.
                if(!TextUtils.isEmpty(s) && s.startsWith("{")){
                    BossResponse bossResponse = Convert.fromBoss(s);
                    if(bossResponse != null && bossResponse.isSuccess()){
                        String xingyun= bossResponse.getContext();
                        Log.i("Info", "URL : " + bossResponse.getContext());

                        String paramsEncode  = XingYunMallWebActivity.toUtf8String(xingyun);

                        Log.i("Info", "URL encode: " + bossResponse.getContext());
                        // The callback may arrive after the fragment is detached, when
                        // getActivity() returns null; in that case the mall is not opened.
                        if (getActivity() != null) {
                            XingYunMallWebActivity.loadMall(getActivity(), paramsEncode, "");
                        }
                    }
                } else {
                    Toaster.toast(s);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Only looks up the views; their click listeners are attached later, in showDailyAv, once an
     * item is known.
     */
    private void initDialyAV(View view) {
        dailyAVRl = view.findViewById(R.id.rl_daily_av);
        dailyTypeIv = view.findViewById(R.id.iv_daily_av_type);
        dailyNameTv = view.findViewById(R.id.tv_daily_av_name);
        dailyMoreTv = view.findViewById(R.id.tv_daily_av_more);
    }

    private void initRecommendBrand(View view) {
        RecyclerView brands = view.findViewById(R.id.rv_recommend_brand);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        brands.setLayoutManager(layoutManager);
        // Null initial data; showRecommendShops supplies the list that the click handler indexes
        // into by position.
        recommendShopsAdapter = new CommonRcvAdapter<RecommendShop>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new RecommendShopItem(getActivity());
            }
        };
        brands.setAdapter(recommendShopsAdapter);
        view.findViewById(R.id.tv_king_brand_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.toKingBrandFragment);
            }
        });
        brands.addOnItemTouchListener(new RVHItemClickListener(getActivity(), new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The touched position is used directly as an index into the adapter data to get
                // the shop whose id is sent to ShopDetailActivity.
                RecommendShop shop = (RecommendShop) recommendShopsAdapter.getData().get(position);
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                intent.putExtra("SHOP_ID", shop.getShopId());
                startActivity(intent);
            }
        }));
    }

    private void initOnlineShop(View view) {
        indexOneFl = view.findViewById(R.id.fl_shop_mall_index_one);
        indexTwoFl = view.findViewById(R.id.fl_shop_mall_index_two);
        indexThreeFl = view.findViewById(R.id.fl_shop_mall_index_three);
        indexFourFl = view.findViewById(R.id.fl_shop_mall_index_four);

        // Opens the full online shop index no matter which tiles were filled.
        view.findViewById(R.id.online_more).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ShopIndexActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void showBanners(List<Banner> banners) {
        // The data is replaced first and then the pager is told to rebuild its pages; without the
        // notify call the old pages would stay.
        bannerAdapter.setData(banners);
        bannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showIndex(List<Index> index) {
        // Same replace-then-notify order as showBanners, for the shortcut grid.
        indexAdapter.setData(index);
        indexAdapter.notifyDataSetChanged();
    }

    @Override
    public void showActivities(List<HomeActivity> activities) {
        activityAdapter.setData(activities);
        activityAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDailyAv(DailyAV av) {
        //日常影音
        String fileType = av.getFileType();
        // Picks the icon from the file type: any value containing "mp4", for example "video/mp4",
        // gets the video icon. Everything else, including "mp3", other types and an empty or null
        // type, gets the audio icon.
        if(!TextUtils.isEmpty(fileType)) {
            if(fileType.contains("mp4")) {
                dailyTypeIv.setImageResource(R.drawable.ic_video);
            } else if(fileType.contains("mp3")) {
                dailyTypeIv.setImageResource(R.drawable.ic_audio);
            } else {
                dailyTypeIv.setImageResource(R.drawable.ic_audio);
            }
        } else {
            dailyTypeIv.setImageResource(R.drawable.ic_audio);
        }
        String title = av.getTitle();
        // An empty title is written as "" so a title from an earlier call does not stay on screen.
        if(!TextUtils.isEmpty(title)) {
            dailyNameTv.setText(title);
        } else {
            dailyNameTv.setText("");
        }
        // The listeners are attached again on every call, so each click uses the av from the
        // latest call.
        dailyAVRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DailyAVWebViewPlay.class);
                intent.putExtra("PLAY_URI", av.getUri());
                startActivity(intent);
            }
        });
        dailyMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DailyAVListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showRecommendShops(List<RecommendShop> shops) {
        recommendShopsAdapter.setData(shops);
        recommendShopsAdapter.notifyDataSetChanged();
    }

    private void getOnlineShop() {
        GetShopOLMall getOnlineShop = new GetShopOLMall();
        // Passes the activity as the request's first argument, whereas doGetXingYun passes the
        // fragment.
        HttpEngine.boss(getActivity(), getOnlineShop, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BossResponse bossResponse = Convert.fromBoss(s);
                if(bossResponse != null){
                    // Only the reply code "SHOPI100" fills the tiles; any other code, or a null
                    // response, leaves them as they were.
                    if("SHOPI100".equals(bossResponse.getReCode())){
                        List<ShopOLMall> shops = new ArrayList<>();
                        Type type = new TypeToken<Collection<ShopOLMall>>(){}.getType();
                        shops = Convert.fromJson(bossResponse.getContext(), type);
                        // The loop stops at the list size and also checks for a null list. Only
                        // the first four items are shown, for example two items fill tiles one and
                        // two and leave tiles three and four untouched, and any item after the
                        // fourth is ignored.
                        for(int i=0; shops != null && i<shops.size(); i++) {
                            if(i == 0) {
                                //第一个view
                                initShopOLMallView(shops.get(0), indexOneFl);
                            } else if(i == 1) {
                                //第二个view
                                initShopOLMallView(shops.get(1), indexTwoFl);
                            } else if(i == 2) {
                                //第三个view
                                initShopOLMallView(shops.get(2), indexThreeFl);
                            } else if(i == 3) {
                                //第四个view
                                initShopOLMallView(shops.get(3), indexFourFl);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    private void initShopOLMallView(ShopOLMall olMall, View view) {
        // All five views are looked up inside the tile passed in, so the four tiles must share the
        // same child ids.
        ViewFinder viewFinder = new ViewFinder(view);
        TextView tvTitle = viewFinder.textView(R.id.tv_shop_ol_mall_name);
        TextView tvContent = viewFinder.textView(R.id.tv_shop_ol_mall_content);
        ImageView ivImage = viewFinder.imageView(R.id.iv_shop_ol_mall);
        ImageView ivImageType = viewFinder.imageView(R.id.iv_shop_ol_mall_type);
        TextView type = viewFinder.textView(R.id.tv_shop_ol_mall_type);

        tvTitle.setText(olMall.getTitle());
        tvContent.setText(olMall.getContent());
        DisplayUtils.dip2px(Global.getContext(), 100.0f);
        Context context = getContext();
        // getContext() is null once the fragment is detached; the image load is skipped in that
        // case while the text is still set.
        if(context != null) {
            GlideUtils.loadBossImage(context, olMall.getImage(), ivImage);
        }
        // Type 1 to 4 chooses the badge, the label and the click target, with types 2 and 3 both
        // opening GoodsTrialListActivity. Any other type leaves the badge, label and click
        // listener as they were before this call.
        if(olMall.getType() == 1) {
            ivImageType.setImageResource(R.drawable.icon_center88_hot);
            type.setText("团购爆款");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GroupBuyingListActivity.class);
                    startActivity(intent);
                }
            });
        } else if(olMall.getType() == 2) {
            ivImageType.setImageResource(R.drawable.icon_center88_free_trial);
            type.setText("免费试用");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GoodsTrialListActivity.class);
                    startActivity(intent);
                }
            });
        } else if(olMall.getType() == 3) {
            ivImageType.setImageResource(R.drawable.icon_center88_post_trial);
            type.setText("付邮试用");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GoodsTrialListActivity.class);
                    startActivity(intent);
                }
            });
        } else if(olMall.getType() == 4) {
            ivImageType.setImageResource(R.drawable.icon_center88_limited_time_offers);
            type.setText("限时优惠");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LimitedTimeOffersMoreActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
}
