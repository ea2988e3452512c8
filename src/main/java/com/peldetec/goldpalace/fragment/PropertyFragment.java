/*
 * Shows a community notification list whose header is an auto-turning image banner, with both
 * filled by two server requests started in onViewCreated. The notification request fills the list
 * adapter and shows or hides an empty-state view. The ad request fills two parallel lists, banner
 * image ids and banner link URLs, and sets a default-image flag that onItemClick reads to decide
 * which URL to open. View fields are set in onCreateView and the context in onAttach, before
 * onViewCreated, onActivityCreated and the menu handler use them. Banner turning starts on resume
 * and after each ad load, and stops on pause.
 */
package com.peldetec.goldpalace.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.framework.fragment.BaseFragment;
import cn.mm.lib.AppUtils;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Toaster;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.activity.PropertyFragmentActivity;
import com.peldetec.goldpalace.activity.PropertyNotificationActivity;
import com.peldetec.goldpalace.adapter.NotificationRecyclerViewAdapter;
import com.peldetec.goldpalace.datamodel.CommunityNotify;
import com.peldetec.goldpalace.datamodel.NotifyBanner;
import com.peldetec.goldpalace.invokeItem.GetLockTopPageBanner;
import com.peldetec.goldpalace.invokeItem.SelectCommunityTop5;
import com.peldetec.goldpalace.utils.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PropertyFragment extends BaseFragment implements OnItemClickListener {

    /**
     * Shared instance handed out by getInstance, which creates it lazily and returns the same
     * fragment on every later call.
     */
    private static PropertyFragment mInstance;
    private NavigationBar mNavigationBar;
    private Activity mActivity;
    private Context mContext;
    private NotificationRecyclerViewAdapter adapter;
    private View emptyView;
    private ConvenientBanner<String> mBanner;
    /**
     * Link URLs indexed by banner page, so the URL at index i belongs to the image at index i in
     * mBannerImage.
     */
    private List<String> mBannerUrl = new ArrayList<String>();
    /**
     * Image ids given to the banner as its pages; one entry means one page.
     */
    private List<String> mBannerImage = new ArrayList<String>();

    /**
     * List item taps open the item's URI in WebViewActivity, passed under the "url" extra.
     */
    private OnListFragmentInteractionListener mListener = new OnListFragmentInteractionListener() {
        public void onListFragmentInteraction(CommunityNotify item) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", item.getUri());
            startActivity(intent);
        }
    };
    /**
     * Link used for every banner click while isDefaultImg is true.
     */
    private String mProjectUri = "";
    private String mProjectImageId = "";
    /**
     * True only when the ad response had no banner image ids and the single page shows the project
     * image.
     */
    private boolean isDefaultImg = false;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PropertyFragment() {
    }

    @SuppressWarnings("unused")
    public static PropertyFragment getInstance() {
        if (mInstance == null) {
            mInstance = new PropertyFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        mNavigationBar = (NavigationBar) view.findViewById(R.id.navigation_bar);
        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        //初始化列表头部
        View headerView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_property_list_header, null);
        mBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);
        // Banner page clicks come back to this fragment's onItemClick with the page position.
        mBanner.setOnItemClickListener(this);
        adapter = new NotificationRecyclerViewAdapter(mListener);
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        // requestCommunityNotify expects this view to be a TextView, since it casts it to set the
        // empty message.
        emptyView = view.findViewById(R.id.empty_view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both requests run asynchronously and update views that onCreateView has already created.
        requestCommunityNotify();
        requestAds();//广告

        mNavigationBar.setTitle("金廷八八");
        mNavigationBar.setDisplayBackButton(true);
        mNavigationBar.setBackButtonImageResource(R.drawable.back_normal);
        mNavigationBar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PropertyFragmentActivity) getActivity()).onBackPressed();
            }
        });
    }


    private void requestCommunityNotify() {
        HttpEngine.boss(this, new SelectCommunityTop5(), new JsonBossCallback<List<CommunityNotify>>() {
            @Override
            public void onSuccess(List<CommunityNotify> response, Call call, Response response1) {
                // Nothing changes unless the server marks the call as successful, so failures keep
                // the list as it was.
                if (getBossResponse().isSuccess()) {
                    if (ObjectUtils.isEmpty(response)) {
                        ((TextView) emptyView).setText("暂无通知");
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // The adapter always gets the response, even an empty one, so old
                    // notifications are cleared.
                    adapter.setData(response);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mNavigationBar is already set when the menu item is added.
        initActionBar();
    }

    private void initActionBar() {
        // Id 123 is the same value the click listener checks below.
        mNavigationBar.addItem(123, "通知", null);

        mNavigationBar.setOnMenuItemClickListener(new NavigationBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int id) {
                if (id == 123) {
                    // The fast double-click guard stops one quick double tap from opening two
                    // notification screens.
                    if (!CommonUtils.isFastDoubleClick()) {
                        startPropertyNotificationActivity();
                    }
                }
            }
        });
    }


    /**
     * 跳转到物业通知列表页面
     */
    private void startPropertyNotificationActivity() {
        // Uses mContext stored in onAttach, which is set whenever the fragment is attached.
        Intent intent = new Intent(mContext, PropertyNotificationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
//开始自动翻页
        if (mBanner != null)
            mBanner.startTurning(5000);
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null)
            mBanner.stopTurning();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 通知列表项点击回调
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(CommunityNotify item);
    }

    @Override
    public void onItemClick(int position) {
        String url = null;
        // In default-image mode there is one page, and any click opens the project URI regardless
        // of position.
        if (isDefaultImg) {
            url = mProjectUri;
        } else {
            // A page with no matching URL does nothing. For example, with three images but URLs
            // "a,b", clicking page 2 returns here.
            if (mBannerUrl.size() < 0 || mBannerUrl.size() <= position) {
                return;
            }
            url = mBannerUrl.get(position);
            // An empty URL for the page also ends the click without opening anything.
            if (AppUtils.isEmptyString(url)) {
                return;
            }
        }

        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void requestAds() {
        HttpEngine.boss(this, new GetLockTopPageBanner(), new JsonBossCallback<List<NotifyBanner>>() {
            @Override
            public void onSuccess(List<NotifyBanner> response, Call call, Response response1) {
                if (getBossResponse().isSuccess()) {
                    if (ObjectUtils.isNotEmpty(response)) {
                        // Only the first ad in the response is used.
                        NotifyBanner items = response.get(0);
                        String projectName = items.getProjectName();
                        String bannerUrl = items.getBannerUri();
                        // The URL list is rebuilt before the images, so both lists describe the
                        // same response.
                        separateUri(bannerUrl);
                        mProjectUri = items.getProjectUri();
                        mProjectImageId = items.getProjectImageId();
                        String bannerImageId = items.getBannerImageId();
                        // With no banner image ids, the single page shows the project image and
                        // clicks go to mProjectUri.
                        if (AppUtils.isEmptyString(bannerImageId)) {
                            mBannerImage.clear();
                            mBannerImage.add(0, mProjectImageId);
                            isDefaultImg = true;
                        } else {
                            // For example, "i1,i2" gives two pages, clicked through to mBannerUrl
                            // entries 0 and 1.
                            separateImageId(bannerImageId);
                            isDefaultImg = false;
                        }
                    } else {
                        // 无广告数据时展现默认图片
                        mBannerImage.clear();
                        mBannerUrl.clear();
                        isDefaultImg = false;
                        mBannerImage.add(0, "default");
                    }
                    //设置轮播
                    mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, mBannerImage)
                            //设置指示器样式
                            .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                                    //设置显示的位置
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                    // Turning restarts because the pages were just replaced.
                    mBanner.startTurning(5000);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A failed request only shows a network toast and leaves the banner as it was.
                Toaster.toast(R.string.network_disable);
            }
        });
    }

    private void separateUri(String uris) {
        // Clearing first means an empty input leaves no stale URLs; "u1,u2" becomes two entries,
        // and String.split drops trailing empty pieces.
        mBannerUrl.clear();
        if (AppUtils.isEmptyString(uris)) {
            return;
        }
        mBannerUrl.addAll(Arrays.asList(uris.split(",")));
    }


    private void separateImageId(String imageIds) {
        // Same rules as separateUri, applied to the image id list that drives the banner pages.
        mBannerImage.clear();
        if (AppUtils.isEmptyString(imageIds)) {
            return;
        }
        mBannerImage.addAll(Arrays.asList(imageIds.split(",")));
    }

}
