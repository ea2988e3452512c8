/*
 * Shows a tabbed list of activities loaded from the server, and lets the user join or cancel each
 * one. Each tab's tag is one above the type code sent in the list request. Selecting a tab,
 * resuming the fragment, or a successful join or cancel all go through getActivities, which stores
 * the type in currentType and replaces the adapter data. Each row binds its own views and click
 * handlers. The join button checks for a login ticket before it calls doJoined or cancelJoined.
 */
package cn.mm.ecommerce.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mm.ecommerce.activity.ActivitiesDetailActivity;
import cn.mm.ecommerce.datamodel.Activity;
import cn.mm.ecommerce.datamodel.ActivityData;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.requestItem.CancelJoin;
import cn.mm.ecommerce.requestItem.GetActivitiesItem;
import cn.mm.ecommerce.requestItem.JoinActivityItem;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.widget.emptyview.TViewUtil;
import cn.mm.framework.fragment.BaseFragment;
import cn.mm.lib.LoadViewUtils;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registers itself as the tab listener, so tab changes drive list reloads.
 */
public class ActivityFragment extends BaseFragment implements TabLayout.OnTabSelectedListener{

    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private List<Activity> mActivities = new ArrayList<>();
    private CommonRcvAdapter<Activity> mActivitiesAdapter;
    private NavigationBar mNavigationBar;

    /**
     * Off by default, so the fragment shows no back button unless its host asks for one.
     */
    private boolean backViewVisible = false;

    /**
     * Type code of the last requested list, used to reload the same list after resume or after a
     * join or cancel. The value 1 matches the first tab, whose tag is 2.
     */
    private int currentType = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters declared on the root of the layout
        // are not applied.
        return inflater.inflate(R.layout.layout_activity_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewFinder viewFinder = new ViewFinder(view);

        mNavigationBar = (NavigationBar) viewFinder.find(R.id.navigation_bar);
        if(backViewVisible){
            mNavigationBar.setDisplayBackButton(true);
            mNavigationBar.setBackButtonImageResource(R.drawable.back_selector);
            mNavigationBar.setOnBackButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }
        mNavigationBar.setTitle("活动");
        //初始化tablayout
        mTabLayout = (TabLayout) viewFinder.find(R.id.activity_tab_view);
        // Tags are the request type plus one: this tab maps to type 1, the next to type 0 and the
        // last to type 2 (see onTabSelected).
        mTabLayout.addTab(mTabLayout.newTab().setText("进行中").setTag(2));
        mTabLayout.addTab(mTabLayout.newTab().setText("未开始").setTag(1));
        mTabLayout.addTab(mTabLayout.newTab().setText("已结束").setTag(3));

        // The listener is added after the tabs, so the automatic selection of the first added tab
        // fires no callback. The first load comes from onResume instead.
        mTabLayout.addOnTabSelectedListener(this);

        //初始化列表页
        mRecyclerView = (RecyclerView) viewFinder.find(R.id.activity_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        //设置布局管理器
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置Item之间间隔样式
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getActivity());
        builder.colorResId(R.color.Grey);
        // Divider thickness of 5dp, converted to pixels for this screen's density.
        builder.size(DisplayUtils.dip2px(getActivity(),5));

        mRecyclerView.addItemDecoration(builder.build());

        //设置适配器
        mActivitiesAdapter = new CommonRcvAdapter<Activity>(mActivities) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new AdapterItem<Activity>() {
                    private View rootView;
                    private ImageView mImageView;
                    private TextView nameView;
                    private TextView numView;
                    private TextView timeView;
                    private TextView timeNameView;
                    private Button addBtn;
                    @Override
                    public int getLayoutResId() {
                        return R.layout.layout_activity_fragment_item;
                    }

                    @Override
                    public void bindViews(View root) {
                        // Kept so handleData can attach the row click listener to the whole item.
                        rootView = root;
                        ViewFinder viewFinder = new ViewFinder(root);
                        mImageView = (ImageView)viewFinder.find(R.id.list_activity_image_view);
                        nameView = (TextView) viewFinder.find(R.id.list_activity_name_view);
                        numView = (TextView) viewFinder.find(R.id.list_activity_num_view);
                        timeNameView = viewFinder.textView(R.id.list_activity_time_name_view);
                        timeView = (TextView) viewFinder.find(R.id.list_activity_time_view);
                        addBtn = (Button) viewFinder.find(R.id.list_activity_add_btn);

                    }

                    @Override
                    public void setViews() {

                    }

                    @Override
                    public void handleData(Activity activity, int position) {
                        nameView.setText(activity.getName());


                        // Listeners are reattached on every bind, so a recycled row always acts on
                        // the activity it currently shows.
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), ActivitiesDetailActivity.class);
                                // Passing a model object as an extra requires Activity to be
                                // Serializable or Parcelable.
                                intent.putExtra("Activities",activity);
                                startActivity(intent);
                            }
                        });


                        //设置图片view参数
                        int screenW = DisplayUtils.getScreenW(getActivity());
                        // The image is the screen width minus 20 pixels wide, and its height keeps
                        // a 712:258 ratio. For example, a 1080 px screen gives a width of 1060 and
                        // a height of (int)(1060 / 712 * 258) = 384.
                        int imageWidth = screenW - 20;
                        int imageHeight = (int) (imageWidth / 712.0f * 258f);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mImageView.getLayoutParams();
                        params.width = imageWidth;
                        params.height = imageHeight;
                        mImageView.setLayoutParams(params);
                        // The image is requested at full screen width with the computed height,
                        // while the view itself is 20 pixels narrower.
                        GlideUtils.loadBossImage(getActivity(),activity.getImageId(),screenW,imageHeight,mImageView, R.drawable.default_image_banner);
                        numView.setText(activity.getJoinCount()+"人");

                        long hasTime = activity.getHasTime();
                        // A negative remaining time marks the activity as ended: the time label
                        // and the join button are hidden, and the time text becomes a fixed ended
                        // label.
                        if(hasTime < 0L){
                            timeNameView.setVisibility(View.GONE);
                            timeView.setText("已结束");

                            addBtn.setVisibility(View.GONE);
                        }else{
                            timeNameView.setVisibility(View.VISIBLE);
                            // A remaining time of zero or more is shown as a duration text. The
                            // button is made visible again because a recycled row may have hidden
                            // it.
                            timeView.setText(DateTimeUtility.getDurationBreakdown(hasTime));

                            addBtn.setVisibility(View.VISIBLE);
                        }

                        // Join status 0 means not joined. Any other value is treated as joined, so
                        // the button offers cancelling.
                        if(activity.getJoinStatus() == 0){
                            addBtn.setText(R.string.attend_activities);
                        }else{
                            addBtn.setText(R.string.cancel_activities);
                        }
                        addBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //1.判断是否登录
                                String ticket = Prefs.with(getActivity()).read("ticket","");
                                if(TextUtils.isEmpty(ticket)){
                                    //2.跳转登录
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    // Starts login with request code 1008 instead of joining. When
                                    // the fragment resumes afterwards, onResume reloads the
                                    // current list.
                                    startActivityForResult(intent, 1008);
                                }else{
                                    //3.已登录判断是否已报名
                                    if(activity.getJoinStatus() == 0){
                                        doJoined(activity);
                                    }else{
                                        // Cancelling needs confirmation in a dialog, while joining
                                        // goes ahead without one.
                                        new AlertDialog.Builder(getActivity()).setTitle("提醒").setMessage("是否取消参加活动").setPositiveButton(
                                                "是", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        cancelJoined(activity);
                                                        dialog.dismiss();
                                                    }
                                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    }
                                }
                            }
                        });
                    }
                };
            }
        };
        mRecyclerView.setAdapter(mActivitiesAdapter);
        //设置空view
        TViewUtil.EmptyViewBuilder.getInstance(getContext()).setEmptyText("暂无活动").bindView(mRecyclerView);

        currentType = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivities(currentType);
    }

    public void doJoined(Activity activity){
        // A null activity returns before any loading view or request.
        if(activity == null){
            return;
        }
        LoadViewUtils.show(getActivity(), R.string.loading_view_normal_msg);
        HttpEngine.boss(this,new JoinActivityItem(activity.getActivityId()),new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromBoss(s);
                if(bossResponse.isSuccess()){
                    // Reloads the current tab so the row's join status, count and button text
                    // match the server.
                    getActivities(currentType);
                    Toaster.toast("参加成功");
                }
                else {
                    Toaster.toast("参加失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The loading view is dismissed both on success and on error, so it does not stay
                // up after a network failure.
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_error);
            }
        });
    }
    /**
     * Follows the same steps as doJoined but sends a cancel request. Here it is called from the
     * confirmation dialog.
     */
    public void cancelJoined(Activity activity){
        if(activity == null){
            return;
        }
        LoadViewUtils.show(getActivity(), R.string.loading_view_normal_msg);
        HttpEngine.boss(this,new CancelJoin(activity.getActivityId()),new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromBoss(s);
                if(bossResponse.isSuccess()){
                    getActivities(currentType);
                    Toaster.toast("取消成功");
                }else{
                    Toaster.toast("取消失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_error);
            }
        });
    }
    private void getActivities(int type){
        // Stored before the request, so onResume and the join or cancel refreshes reload this type
        // even if the request fails.
        currentType = type;
        LoadViewUtils.show(getActivity(), R.string.loading_view_normal_msg);
        // Requests the list for the given type. The other two numeric arguments are the same on
        // every call.
        HttpEngine.boss(this, new GetActivitiesItem(getActivity(), 0, 1, type) ,new StringCallback(){

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromBoss(s);
                if(bossResponse.isSuccess()){
                    ActivityData activityData = Convert.fromJson(bossResponse.getContext(), ActivityData.class);
                    // Replaces the whole list with the response data and redraws. A response that
                    // reports failure leaves the old list on screen.
                    mActivitiesAdapter.setData(activityData.getData());
                    mActivitiesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network errors only dismiss the loading view and show no message, unlike join
                // and cancel.
                LoadViewUtils.dismiss();
            }
        });
    }
    /**
     * Must be called before the fragment's view is created, as ActivityActivity does, because the
     * flag is read only in onViewCreated.
     */
    public void setBackViewVisible(boolean visible){
        backViewVisible = visible;
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Converts the tag back to a type code: tag 2 gives 1, tag 1 gives 0, tag 3 gives 2. The
        // unboxing relies on every tab having an Integer tag, which all three do.
        getActivities((Integer)tab.getTag() - 1);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting the current tab does nothing, so it does not reload the list.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
