/*
 * Lists the user's own activities under three tabs, lets them join or cancel from each row, and
 * opens an activity's detail screen when a row is tapped. The selected tab sets currentType, which
 * getMyActivity sends to the server and also uses to decide whether a response still matches the
 * visible tab. onResume, a tab change and every successful join or cancel all call getMyActivity
 * again, so the list is reloaded from the server rather than changed locally.
 */
package cn.mm.ecommerce.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.Activity;
import cn.mm.ecommerce.datamodel.ActivityData;
import cn.mm.ecommerce.requestItem.CancelJoin;
import cn.mm.ecommerce.requestItem.GetMyActivity;
import cn.mm.ecommerce.requestItem.JoinActivityItem;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.lzy.okgo.callback.StringCallback;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class MyActivitiesActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private CommonRcvAdapter<Activity> commonRcvAdapter;

    /**
     * Type code sent with the list request, kept equal to the selected tab's tag minus one; the
     * default of 1 matches the first tab (in progress, tag 2).
     */
    private int currentType = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_activities);
        mTabLayout = (TabLayout) findViewById(R.id.activity_tab_view);
        // Each tab's Integer tag becomes the request type in onTabSelected: in progress (tag 2)
        // gives 1, not started (tag 1) gives 0, ended (tag 3) gives 2.
        mTabLayout.addTab(mTabLayout.newTab().setText("进行中").setTag(2));
        mTabLayout.addTab(mTabLayout.newTab().setText("未开始").setTag(1));
        mTabLayout.addTab(mTabLayout.newTab().setText("已结束").setTag(3));
        // Registered after the tabs are added, so the automatic selection of the first tab does
        // not reach onTabSelected; the first load comes from onResume with the default currentType
        // instead.
        mTabLayout.addOnTabSelectedListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_activities_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.colorResId(R.color.white);
        builder.size(20);
        mRecyclerView.addItemDecoration(builder.build());

        // The adapter starts with no data; rows appear once a response passes the checks in
        // getMyActivity and setData is called.
        commonRcvAdapter = new CommonRcvAdapter<Activity>(null) {

            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new AdapterItem<Activity>() {

                    private TextView nameView, numView, timeView;
                    private Button addBtn;//参加按钮
                    private ImageView mImageView;
                    private View rootView;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.layout_my_activities_item;
                    }

                    @Override
                    public void bindViews(View root) {
                        rootView = root;
                        ViewFinder finder = new ViewFinder(root);
                        nameView = finder.textView(R.id.list_activity_name_view);
                        mImageView = (ImageView) finder.find(R.id.list_activity_image_view);
                        numView = (TextView) finder.find(R.id.list_activity_num_view);
                        timeView = (TextView) finder.find(R.id.list_activity_time_view);
                        addBtn = (Button) finder.find(R.id.list_activity_add_btn);
                    }

                    @Override
                    public void setViews() {

                    }

                    @Override
                    public void handleData(final Activity activity, int position) {
                        // Listeners are set again on every bind because rows are recycled; each
                        // captures the Activity now shown, so a reused row opens and acts on its
                        // current item. The detail screen gets the whole Activity under the
                        // "Activities" extra.
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyActivitiesActivity.this, ActivitiesDetailActivity.class);
                                intent.putExtra("Activities", activity);
                                startActivity(intent);
                            }
                        });
                        GlideUtils.loadBossImage(MyActivitiesActivity.this, activity.getImageId(), 0, 0, mImageView);
                        nameView.setText(activity.getName());
                        numView.setText(activity.getJoinCount() + "人");
                        // A non-negative remaining time is shown as a duration and keeps the
                        // button; a negative value shows the ended label and hides the button with
                        // INVISIBLE, which keeps its space. For example -1 shows the ended label,
                        // while 0 still shows a duration and the button.
                        long hasTime = activity.getHasTime();
                        if (hasTime >= 0) {
                            timeView.setText(DateTimeUtility.getDurationBreakdown(hasTime));
                            addBtn.setVisibility(View.VISIBLE);
                        } else {
                            timeView.setText("已结束");
                            addBtn.setVisibility(View.INVISIBLE);
                        }

                        //0为参加，非0为取消
                        if (activity.getJoinStatus() == 0) {
                            addBtn.setText(R.string.attend_activities);
                        } else {
                            addBtn.setText(R.string.cancel_activities);
                        }

                        // The join status is read at click time: 0 joins at once, any other value
                        // asks for confirmation, and only the positive button cancels. The
                        // Activity is not changed locally; the label changes only after a
                        // successful request reloads the list.
                        addBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (activity.getJoinStatus() == 0) {
                                    doJoined(activity);
                                } else {
                                    new AlertDialog.Builder(MyActivitiesActivity.this).setTitle("提醒").setMessage("是否取消参加活动")
                                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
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
                        });
                    }
                };
            }
        };
        mRecyclerView.setAdapter(commonRcvAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, including first start and coming
        // back from the detail screen.
        getMyActivity(currentType);
    }

    /**
     * Sends the join request; a null argument does nothing. Only a BossResponse reporting success
     * reloads the current tab; this path shows no loading indicator or message.
     */
    public void doJoined(final Activity activity) {
        if (activity == null) return;
        JoinActivityItem request = new JoinActivityItem(activity.getActivityId());
        HttpEngine.boss(this, request, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BossResponse bossResponse = Convert.fromBoss(s);
                if (bossResponse.isSuccess()) {
                    getMyActivity(currentType);
                }
            }
        });
    }

    /**
     * The loading indicator is dismissed first in both callbacks. Success reloads the current tab
     * and toasts success, an unsuccessful BossResponse toasts failure, and a network error toasts
     * the generic network error.
     */
    public void cancelJoined(final Activity activity) {
        if (activity == null) return;
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        CancelJoin request = new CancelJoin(activity.getActivityId());
        HttpEngine.boss(this, request, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromBoss(s);
                if (bossResponse.isSuccess()) {
                    getMyActivity(currentType);
                    Toaster.toast("取消成功");
                } else {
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

    /**
     * Shows a loading indicator that both callbacks dismiss, whatever the outcome.
     */
    private void getMyActivity(final int type) {
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        GetMyActivity getMyActivity = new GetMyActivity(1, type);
        HttpEngine.boss(this, getMyActivity, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromBoss(s);
                // The type captured at send time is compared with currentType on arrival, so after
                // a quick tab switch a slower response for the old tab is dropped instead of
                // filling the new tab. For example, a response for type 0 arriving while
                // currentType is 2 is ignored. An unsuccessful response leaves the list unchanged.
                if (bossResponse.isSuccess() && type == currentType) {
                    ActivityData activityData = Convert.fromJson(bossResponse.getContext(), ActivityData.class);
                    commonRcvAdapter.setData(activityData.getData());
                    commonRcvAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
            }
        });
    }


    @Override
    public void initToolbar(Toolbar abstractToolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) abstractToolbar;
        commonToolbar.setTitle("我的活动");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The field is set before the request so the check in getMyActivity accepts this response;
        // e.g. the ended tab's tag 3 sets currentType to 2. Reselecting the same tab does not
        // reload, since onTabReselected is empty.
        currentType = (int) tab.getTag() - 1;
        getMyActivity((int) tab.getTag() - 1);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
