/*
 * Builds the Center88 home screen: a toolbar with QR scanning, search and a project-switch popup,
 * a row of service tiles, four promotion slots, a daily audio/video entry and a hot-selling goods
 * grid. onViewCreated first runs initView, which looks up the views and wires their click
 * handlers. Only then does it fire three network requests whose callbacks fill those views, so the
 * view fields must be assigned before any response arrives. The hot-sell list is shared by the
 * commodityInfos field, the adapter and the item click handler, which reads the adapter's data by
 * position. Project switching and the online-shop "more" link post NotificationCenter events
 * instead of starting activities.
 */
package cn.mm.ecommerce.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.ecommerce.activity.Center88WebViewActivity;
import cn.mm.ecommerce.activity.CommodityDetailActivity;
import cn.mm.ecommerce.activity.EnterpriseShowActivity;
import cn.mm.ecommerce.activity.GoodsTrialListActivity;
import cn.mm.ecommerce.activity.GroupBuyingListActivity;
import cn.mm.ecommerce.activity.HotSellListActivity;
import cn.mm.ecommerce.activity.LimitedTimeOffersMoreActivity;
import cn.mm.ecommerce.activity.MweeWebViewActivity;
import cn.mm.ecommerce.activity.SearchGoodsActivity;
import cn.mm.ecommerce.adapter.HomeHotSellAdapterItem;
import cn.mm.ecommerce.dailyav.DailyAVListActivity;
import cn.mm.ecommerce.dailyav.DailyAVWebViewPlay;
import cn.mm.ecommerce.dailyav.datamodel.DailyAV;
import cn.mm.ecommerce.dailyav.requestitem.GetNewDailyAV;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.ShopOLMall;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.onlineproperty.activity.OnlinePropertyActivity;
import cn.mm.ecommerce.requestItem.GetHotCommodityList;
import cn.mm.ecommerce.requestItem.GetShopOLMall;
import cn.mm.ecommerce.tools.StatisticsManager;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.Urls;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.external.utils.SpaceItemDecoration;
import cn.mm.external.widget.SelectProjectPopup;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.framework.fragment.BaseFragment;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity;
import com.lzy.okgo.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class Center88MainFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View rootView;
    private RelativeLayout financialRl, cateringRl, onlinePropertyRl, expressMailRl, nebulaClubRl, enterpriseShowRl;

    /**
     * The four promotion slots, filled in response order by getOnlineMall; each must already be
     * found by initView before that response arrives.
     */
    private FrameLayout indexOneFl, indexTwoFl, indexThreeFl, indexFourFl;
    private final String financialUrl = "https://mall.example/mobile/index.html#/in-finance";
    private final String cateringUrl = "https://mall.example/mobile/index.html#/business-list";
    private final String expressMailUrl = "http://m.58bear.com/m/";

    private RelativeLayout dailyAVRl;
    private ImageView dailyTypeIv, center88Iv;
    private TextView dailyNameTv, dailyMoreTv;

    private CommonRcvAdapter<CommodityInfo> mHotSellAdapter;
    private OnFragmentInteractionListener mListener;

    /**
     * Starts empty so the adapter can be built before any data loads; GetHotSellList later
     * replaces this reference with the list from the response.
     */
    private List<CommodityInfo> commodityInfos = new ArrayList<>();

    /**
     * Stores both strings in the argument bundle, which onCreate reads back, so they are kept when
     * the system recreates the fragment with the empty constructor.
     */
    public static Center88MainFragment newInstance(String param1, String param2) {
        Center88MainFragment fragment = new Center88MainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Center88MainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_center88_main, container, false);
        return rootView;
    }

    /**
     * Looks up every view the later callbacks write to and attaches all static click handlers; it
     * must run before getOnlineMall, getDailyAV and GetHotSellList, whose callbacks use these
     * fields.
     */
    private void initView() {
        rootView.findViewById(R.id.center88_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quick second tap is dropped here so the scanner activity is not started twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
            }
        });
        final LinearLayout llCenterSelect = (LinearLayout)rootView.findViewById(R.id.ll_center_select);
        final RelativeLayout toolbar = (RelativeLayout)rootView.findViewById(R.id.center_toolbar);
        // The user type is read once, when the view is built, so the popup keeps this value until
        // the view is created again.
        final String strUserType = Prefs.with(getActivity()).read("strUserType");
        final SelectProjectPopup selectProjectPopup = new SelectProjectPopup(getActivity(), strUserType, 1);
        selectProjectPopup.setOnSelectedListener(new SelectProjectPopup.OnSelectedListener() {
            @Override
            public void onSelected(int pos) {
                // Position 1 is the project this screen already shows, so nothing is posted; 2 and
                // 3 post their switch notifications, and any other position only closes the popup.
                if(pos == 1) {
                    // current project, nothing to switch
                } else if(pos == 3) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.toKing88);
                } else if(pos == 2) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.toGoldPalace);
                }
                // Dismissal runs after every branch, including position 1 and unknown positions,
                // so the popup never stays open after a choice.
                selectProjectPopup.dismiss();
            }
        });
        llCenterSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking again while the popup is open does nothing, which keeps it from being
                // shown a second time below the toolbar.
                if(selectProjectPopup.isShowing()) {
                    return;
                }

                selectProjectPopup.showAsDropDown(toolbar);
            }
        });
        rootView.findViewById(R.id.center88_search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getContext(), SearchGoodsActivity.class);
                startActivity(intent);
            }
        });

        center88Iv = (ImageView) rootView.findViewById(R.id.iv_center88);

        indexOneFl = (FrameLayout) rootView.findViewById(R.id.fl_shop_mall_index_one);
        indexTwoFl = (FrameLayout) rootView.findViewById(R.id.fl_shop_mall_index_two);
        indexThreeFl = (FrameLayout) rootView.findViewById(R.id.fl_shop_mall_index_three);
        indexFourFl = (FrameLayout) rootView.findViewById(R.id.fl_shop_mall_index_four);

        financialRl = (RelativeLayout) rootView.findViewById(R.id.rl_financial);
        cateringRl = (RelativeLayout) rootView.findViewById(R.id.rl_catering);

        financialRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.startActivity(getActivity(), Urls.getInstance().getWeather());
            }
        });

        cateringRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ticket = Prefs.with(getActivity()).read("ticket");
                // When the stored ticket preference is null or empty, login opens instead of the
                // catering page; otherwise MweeWebViewActivity starts directly.
                if (Strings.isNullOrEmpty(ticket)) {

                    //未登录先登录
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent1);
                }else{
                    MweeWebViewActivity.startActivity(getActivity());
                }
            }
        });

        onlinePropertyRl = (RelativeLayout) rootView.findViewById(R.id.rl_online_property);
        onlinePropertyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OnlinePropertyActivity.class);
                startActivity(intent);
            }
        });

        expressMailRl = (RelativeLayout) rootView.findViewById(R.id.rl_express_mail);
        expressMailRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Center88WebViewActivity.class);
                intent.putExtra("title", "快递收发");
                intent.putExtra("url", "http://m.58bear.com/m/");
                startActivity(intent);
            }
        });

        nebulaClubRl = (RelativeLayout) rootView.findViewById(R.id.rl_nebula_club);
        nebulaClubRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toaster.toast("敬请期待");
            }
        });

        enterpriseShowRl = (RelativeLayout) rootView.findViewById(R.id.rl_enterprise_show);
        enterpriseShowRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EnterpriseShowActivity.class);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.online_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.toOnlineShop);
            }
        });

        initDialyAV(rootView);

        rootView.findViewById(R.id.hot_sell_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HotSellListActivity.class);
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.hot_sell_grid_view);

        // The row is split into 6 spans. Positions 0 and 1 take 3 spans each, so two sit side by
        // side. Every later item takes 2 spans, so three share a row. With 10 items this gives one
        // row of 2, then rows of 3, 3 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position < 2) {
                    return 3;
                }
                return 2;
            }
        });
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is switched off so the grid does not handle nested scroll events
        // itself; it is switched off again after the adapter is built, which has no further
        // effect.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addItemDecoration(new SpaceItemDecoration(6));
        mHotSellAdapter = new CommonRcvAdapter<CommodityInfo>(commodityInfos) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {

                // Every position uses the same item view type, whatever the type argument is.
                return new HomeHotSellAdapterItem(getActivity());
            }
        };
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mHotSellAdapter);
        recyclerView.addOnItemTouchListener(new RVHItemClickListener(getActivity(), new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current data, which GetHotSellList replaces.
                // A view count is recorded through StatisticsManager before the detail screen
                // opens for the same id.
                CommodityInfo commodityInfo = mHotSellAdapter.getData().get(position);
                StatisticsManager.addPopularity(getActivity(), commodityInfo.getId());

                CommodityDetailActivity.startActivity(getActivity(), commodityInfo.getId());
            }
        }));
    }

    /**
     * Only binds the daily entry's views; their content and click handlers are set later by
     * showDailyAV once the request succeeds.
     */
    private void initDialyAV(View rootView) {
        dailyAVRl = (RelativeLayout) rootView.findViewById(R.id.rl_daily_av);
        dailyTypeIv = (ImageView) rootView.findViewById(R.id.iv_daily_av_type);
        dailyNameTv = (TextView) rootView.findViewById(R.id.tv_daily_av_name);
        dailyMoreTv = (TextView) rootView.findViewById(R.id.tv_daily_av_more);
    }

    /**
     * Requests the newest daily item. The callback overrides only onSuccess, so on a failed
     * request the entry stays unfilled.
     */
    private void getDailyAV() {
        HttpEngine.king88(this, new GetNewDailyAV(), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                final BossResponse bossResponse = Convert.fromBoss(s);
                // A reply that cannot be parsed, or whose code is not KING88100, is ignored and
                // the entry keeps its current content.
                if (bossResponse == null || !"KING88100".equals(bossResponse.getReCode())) {
                    return;
                }

                DailyAV dailyAV = Convert.fromJson(bossResponse.getContext(), DailyAV.class);
                if (dailyAV != null) {
                    showDailyAV(dailyAV);
                }
            }
        });
    }

    /**
     * Fills the daily entry from one item and rebinds both click handlers on each call, so the
     * latest item decides what playback opens.
     */
    public void showDailyAV(final DailyAV dailyAV) {
        //类型
        String type = dailyAV.getFileType();
        if (!TextUtils.isEmpty(type)) {
            // Only a file type containing "mp4" gets the video icon; "mp3", any other type and an
            // empty or null type all show the audio icon.
            if (type.contains("mp4")) {
                dailyTypeIv.setImageResource(R.drawable.ic_video);
            } else if (type.contains("mp3")) {
                dailyTypeIv.setImageResource(R.drawable.ic_audio);
            } else {
                dailyTypeIv.setImageResource(R.drawable.ic_audio);
            }
        } else {
            dailyTypeIv.setImageResource(R.drawable.ic_audio);
        }

        //名称
        String name = dailyAV.getTitle();
        // An empty or null title clears the text, so an older title is not left on screen.
        if (!TextUtils.isEmpty(name)) {
            dailyNameTv.setText(name);
        } else {
            dailyNameTv.setText("");
        }

        //播放
        dailyAVRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DailyAVWebViewPlay.class);
                intent.putExtra("PLAY_URI", dailyAV.getUri());
                startActivity(intent);
            }
        });

        //更多
        dailyMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DailyAVListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads page 0 with 10 items and puts the result into the hot-sell grid, replacing whatever it
     * showed before.
     */
    private void GetHotSellList() {
        int nPageNumber = 0;
        int nPageSize = 10;
        HttpEngine.invoke(this, new GetHotCommodityList(nPageNumber, nPageSize, 1), new MyJsonCallback() {
            @Override
            public void onCacheSuccess(MyResponse myResponse, Call call) {
                super.onCacheSuccess(myResponse, call);
                // A cached reply goes through the same path as a network reply, with a null
                // Response, so a cached list can show first and a fresh one then replace it.
                onSuccess(myResponse, call, null);
            }

            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                // The field and the adapter are pointed at the new list together, so the click
                // handler's position lookup matches what is on screen.
                commodityInfos = myResponse.getCommodities();
                mHotSellAdapter.setData(commodityInfos);
                mHotSellAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must come first because each request below writes into views that initView
        // looks up.
        initView();

        getOnlineMall();

        getDailyAV();
        GetHotSellList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the interaction listener so the fragment holds no reference to it after
        // detaching.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches the promotion entries and fills up to four slots in list order. The reply is ignored
     * when it cannot be parsed or its code is not SHOPI100.
     */
    private void getOnlineMall() {

        GetShopOLMall getShopOLMall = new GetShopOLMall();
        HttpEngine.boss(getActivity(), getShopOLMall, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BossResponse bossResponse = Convert.fromBoss(s);
                if (bossResponse == null) {
                    return;
                }

                if (!"SHOPI100".equals(bossResponse.getReCode())) {
                    return;
                }

                Type typeResponse = new TypeToken<Collection<ShopOLMall>>() {
                }.getType();
                ArrayList<ShopOLMall> shopOLMallList = (ArrayList<ShopOLMall>) Convert.fromJson(bossResponse.getContext(), typeResponse);
                // Only the first four entries have a slot. A longer list leaves the rest unused. A
                // shorter or null list leaves the remaining slots as they were.
                for (int i = 0; shopOLMallList != null && i < shopOLMallList.size(); i++) {
                    if (i == 0) {
                        initShopOLMallView(shopOLMallList.get(0), indexOneFl);
                    } else if (i == 1) {
                        initShopOLMallView(shopOLMallList.get(1), indexTwoFl);
                    } else if (i == 2) {
                        initShopOLMallView(shopOLMallList.get(2), indexThreeFl);
                    } else if (i == 3) {
                        initShopOLMallView(shopOLMallList.get(3), indexFourFl);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Fills one promotion slot from one entry: title, text, image, then a type badge and a click
     * target chosen by the entry's type.
     */
    private void initShopOLMallView(final ShopOLMall shopOLMall, View fl) {

        final ViewFinder viewFinder = new ViewFinder(fl);
        TextView tvShopMallName = viewFinder.textView(R.id.tv_shop_ol_mall_name);
        TextView tvShopMallContent = viewFinder.textView(R.id.tv_shop_ol_mall_content);
        ImageView ivShopMall = viewFinder.imageView(R.id.iv_shop_ol_mall);
        ImageView ivShopMallType = viewFinder.imageView(R.id.iv_shop_ol_mall_type);
        TextView tvShopMallType = viewFinder.textView(R.id.tv_shop_ol_mall_type);

        tvShopMallName.setText(shopOLMall.getTitle());
        tvShopMallContent.setText(shopOLMall.getContent());

        // The image is requested at 100dp square, turned into pixels for this device (for example,
        // 200 pixels at a density of 2).
        int size = DisplayUtils.dip2px(Global.getContext(), 100);
        Context context = getContext();
        // The image load is skipped when the fragment has no context, as can happen when the reply
        // arrives after it detaches.
        if (context != null) {
            GlideUtils.loadBossImage(context, shopOLMall.getImage(), size, size, ivShopMall, 0);
        }

        // Types 1 to 4 each set a badge, a label and a target screen. Any other type leaves the
        // badge, label and click listener unchanged.
        if (shopOLMall.getType() == 1) {
            ivShopMallType.setImageResource(R.drawable.icon_center88_hot);
            tvShopMallType.setText("团购爆款");
            fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GroupBuyingListActivity.class);
                    startActivity(intent);
                }
            });
        } else if (shopOLMall.getType() == 2) {
            ivShopMallType.setImageResource(R.drawable.icon_center88_free_trial);
            tvShopMallType.setText("免费试用");
            fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GoodsTrialListActivity.class);
                    startActivity(intent);
                }
            });
        } else if (shopOLMall.getType() == 3) {
            ivShopMallType.setImageResource(R.drawable.icon_center88_post_trial);
            tvShopMallType.setText("付邮试用");
            // Type 3 opens the same trial list as type 2; only the badge and label differ.
            fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GoodsTrialListActivity.class);
                    startActivity(intent);
                }
            });
        } else if (shopOLMall.getType() == 4) {
            ivShopMallType.setImageResource(R.drawable.icon_center88_limited_time_offers);
            tvShopMallType.setText("限时优惠");
            fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), LimitedTimeOffersMoreActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
}
