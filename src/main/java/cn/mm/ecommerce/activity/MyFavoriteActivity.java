/*
 * Shows the user's favorites in three tabs (shops, goods and activities), each with its own
 * RecyclerView, of which only one is visible at a time. Selecting a tab stores its type in
 * currentType, shows that tab's list and calls its loader. onResume runs the loader for
 * currentType again, so coming back to the screen refreshes the open tab, and the first load of
 * all happens there. Each loader puts up the shared loading view and dismisses it in both its
 * success and error callbacks. Activity rows can be favorited or unfavorited in place, after which
 * the activity list is fetched again so the row labels match the server.
 */
package cn.mm.ecommerce.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mm.ecommerce.adapter.MyFavoriteShopListAdapter;
import cn.mm.ecommerce.datamodel.Activity;
import cn.mm.ecommerce.datamodel.ActivityData;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.Favorite;
import cn.mm.ecommerce.datamodel.GroupInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.TrialInfo;
import cn.mm.ecommerce.requestItem.AttentionActivity;
import cn.mm.ecommerce.requestItem.CancelAttention;
import cn.mm.ecommerce.requestItem.CollectionList;
import cn.mm.ecommerce.requestItem.GetMyAttention;
import cn.mm.ecommerce.shop.datamodel.Shop;
import cn.mm.ecommerce.shop.invokeitem.GetCollectionShopsByUserCode;
import cn.mm.ecommerce.shop.shopdetail.ShopDetailActivity;
import cn.mm.ecommerce.shop.shoplist.adapter.ShopItem;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class MyFavoriteActivity extends BaseActivity implements TabLayout.OnTabSelectedListener
{
    private TabLayout mTabLayout;
    /**
     * These values are tab tags and currentType values, and onTabSelected and onResume branch on
     * them. They are compared only on this screen; the type each tab sends to the server is chosen
     * in its loader.
     */
    public static final int CollectionTypeGoods = 1;
    public static final int CollectionTypeShop = 2;
    public static final int CollectionTypeActivities = 6;
    /**
     * Always this screen itself, used as the Context for adapters, listeners, the loading view and
     * detail-screen launches.
     */
    private android.app.Activity mActivity;
    private MyFavoriteShopListAdapter mFavoriteAdapter;
    private RecyclerView favoriteRv;
    private RecyclerView activitiesRv;
    private RecyclerView shopRv;
    private CommonRcvAdapter<Activity> mActivitiesAdapter;
    private CommonRcvAdapter shopAdapter;
    /**
     * Starts as the shop tab, which is also the first tab added. Because onResume reads this
     * value, the shop list is what loads when the screen first opens.
     */
    private int currentType = CollectionTypeShop;
    // The favorite list click listener must only be registered once
    private boolean favoriteItemClickAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_my_favorite);

        mTabLayout = (TabLayout) findViewById(R.id.favorites_tab_view);
        // Each tab carries its type constant as its tag. onTabSelected unboxes it with an int
        // cast, so a tab without a tag would throw there.
        mTabLayout.addTab(mTabLayout.newTab().setText("店铺").setTag(CollectionTypeShop));
        mTabLayout.addTab(mTabLayout.newTab().setText("商品").setTag(CollectionTypeGoods));
        mTabLayout.addTab(mTabLayout.newTab().setText("活动").setTag(CollectionTypeActivities));
        // The listener is registered only after the tabs exist, so adding them triggers no load;
        // the first fetch comes from onResume.
        mTabLayout.addOnTabSelectedListener(this);

        shopRv = (RecyclerView) findViewById(R.id.my_shop_rv);
        LinearLayoutManager shopManager = new LinearLayoutManager(this);
        shopRv.setLayoutManager(shopManager);
        // Starts with no data and is filled by getCollectionShop. Every row, whatever its view
        // type, is drawn by ShopItem.
        shopAdapter = new CommonRcvAdapter<Shop>(null)
        {
            @NonNull
            @Override
            public AdapterItem createItem(Object type)
            {
                return new ShopItem(MyFavoriteActivity.this.mActivity);
            }
        };
        shopRv.setAdapter(shopAdapter);
        shopRv.addOnItemTouchListener(new RVHItemClickListener(mActivity, new RVHItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View childView, int position)
            {
                // The position reported by the touch listener indexes straight into the adapter's
                // data. The shop's id is what the detail screen receives under SHOP_ID.
                Shop shop = (Shop) shopAdapter.getData().get(position);
                Intent shopDetail = new Intent(mActivity, ShopDetailActivity.class);
                shopDetail.putExtra("SHOP_ID", shop.getShopId());
                startActivity(shopDetail);
            }
        }));

        favoriteRv = (RecyclerView) findViewById(R.id.my_favorite_list_recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        favoriteRv.setLayoutManager(manager);
        HorizontalDividerItemDecoration.Builder dividerBuilder = new HorizontalDividerItemDecoration.Builder(this);
        dividerBuilder.colorResId(R.color.grey_line_bg);
        // One pixel here gives a hairline between rows. The activity list below converts 5 dp with
        // dip2px for a thicker gap.
        dividerBuilder.size(1);
        favoriteRv.addItemDecoration(dividerBuilder.build());
        mFavoriteAdapter = new MyFavoriteShopListAdapter(mActivity);
        favoriteRv.setAdapter(mFavoriteAdapter);

        activitiesRv = (RecyclerView) findViewById(R.id.activities_list_recycle_view);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        activitiesRv.setLayoutManager(manager2);
        HorizontalDividerItemDecoration.Builder dividerBuilder2 = new HorizontalDividerItemDecoration.Builder(this);
        dividerBuilder2.colorResId(R.color.Grey);
        dividerBuilder2.size(DisplayUtils.dip2px(this, 5.0F));
        activitiesRv.addItemDecoration(dividerBuilder2.build());
        // Activity rows are built inline. bindViews looks up the child views once per row view,
        // and handleData resets text, image, button label and listeners every time the row is
        // bound to an activity.
        mActivitiesAdapter = new CommonRcvAdapter<Activity>(null)
        {
            @NonNull
            @Override
            public AdapterItem createItem(Object type)
            {
                return new AdapterItem<Activity>()
                {
                    private ImageView mImageView;
                    private TextView nameView;
                    private TextView numView;
                    private TextView timeView;
                    private View rootView;
                    private Button addBtn;

                    @Override
                    public int getLayoutResId() {return R.layout.layout_activity_fragment_item;}

                    @Override
                    public void bindViews(View root)
                    {
                        rootView = root;
                        ViewFinder finder = new ViewFinder(root);
                        mImageView = (ImageView) finder.find(R.id.list_activity_image_view);
                        nameView = finder.textView(R.id.list_activity_name_view);
                        numView = (TextView) finder.find(R.id.list_activity_num_view);
                        timeView = (TextView) finder.find(R.id.list_activity_time_view);
                        addBtn = (Button) finder.find(R.id.list_activity_add_btn);
                    }

                    @Override
                    public void setViews()
                    {

                    }

                    @Override
                    public void handleData(final Activity activity, final int position)
                    {
                        nameView.setText(activity.getName());

                        // Listeners are set again on every bind so they capture the activity now
                        // shown. A recycled row view therefore opens its current item, not an
                        // earlier one.
                        rootView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(MyFavoriteActivity.this, ActivitiesDetailActivity.class);
                                // The whole Activity object is handed over as an extra, so it must
                                // be a type putExtra accepts, such as Serializable or Parcelable.
                                intent.putExtra("Activities", activity);
                                startActivity(intent);
                            }
                        });

                        String iamgeId = activity.getImageId();
                        if (!TextUtils.isEmpty(iamgeId) )
                        {
                            int screenW = DisplayUtils.getScreenW(MyFavoriteActivity.this);
                            // The banner keeps a 712:258 aspect ratio at full screen width.
                            // Example: screenW 1080 gives 1080 / 712 * 258 = 391.3, stored as 391.
                            // The float cast matters, because integer division would give 1080 /
                            // 712 = 1 and a height of 258.
                            int height = (int) ((float) screenW / 712 * 258);
                            // The cast assumes the image sits inside a LinearLayout in
                            // layout_activity_fragment_item; any other parent type would throw
                            // ClassCastException.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                            params.width = screenW;
                            params.height = height;
                            mImageView.setLayoutParams(params);
                            GlideUtils.loadBossImage(MyFavoriteActivity.this, iamgeId, screenW, height, mImageView, R.drawable.default_image_banner);
                        }
                        else
                        {
                            mImageView.setImageResource(R.drawable.default_image_banner);
                        }

                        numView.setText(activity.getJoinCount() + "人");
                        // A negative remaining time shows the ended label. Zero and positive
                        // values go to the duration formatter.
                        long time = activity.getHasTime();
                        if (time < 0)
                            timeView.setText("已结束");
                        else
                            timeView.setText(DateTimeUtility.getDurationBreakdown(time));

                        showAttentionButton(addBtn, activity);
                        addBtn.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Status 0 counts as not favorited, so the tap favorites at once.
                                // Any other value first asks for confirmation, and only the 是
                                // (yes) button sends the cancel request.
                                if (activity.getAttentionStatus() == 0)
                                {
                                    doAttentionActivity(addBtn, activity);
                                }
                                else
                                {
                                    new AlertDialog.Builder(MyFavoriteActivity.this)
                                            .setTitle("提醒")
                                            .setMessage("是否取消收藏")
                                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    doCancelAttention(addBtn, activity);
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
                    }
                };
            }
        };

        activitiesRv.setAdapter(mActivitiesAdapter);
    }

    @Override
    public void initToolbar(cn.mm.framework.toolbar.Toolbar toolbar)
    {
        CommonToolbar commonToolbar = (CommonToolbar)toolbar;
        commonToolbar.setBackgroundColor(Color.parseColor("#F3F2F1"));
        commonToolbar.setTitle("我的收藏");

        // The toolbar back arrow goes through onBackPressed, not through onKeyDown below.
        commonToolbar.setBackOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    /**
     * Back finishes the screen with a slide-out animation. All other keys are passed on to super
     * for default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            // overridePendingTransition has to come right after finish for the slide animation to
            // apply to this exit.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the goods favorites. It registers the item-click listener on first use, shows only
     * favoriteRv, fetches the list with the stored mobile number and ticket, and flattens the
     * response into Favorite rows.
     */
    private void getCollectionList(int type)
    {
        // This method runs on every goods tab selection and every resume. Without the flag, each
        // call would add one more listener, and a single tap would open the detail screen several
        // times.
        if (!favoriteItemClickAdded)
        {
            favoriteItemClickAdded = true;
            favoriteRv.addOnItemTouchListener(new RVHItemClickListener(mActivity, new RVHItemClickListener.OnItemClickListener()
            {
                @Override
                public void onItemClick(View childView, int position) {
                    //跳转到详情页面
                    Favorite favorite = mFavoriteAdapter.getData(position);
                    // The checks run in the order commodity, trial, discount commodity, group, and
                    // the first non-null one picks the detail screen. A favorite holding none of
                    // them does nothing on tap.
                    CommodityInfo commodityInfo = favorite.getCommodityInfo();
                    if (commodityInfo != null)
                    {
                        CommodityDetailActivity.startActivity(mActivity, commodityInfo.getId());
                        return;
                    }
                    TrialInfo trialInfo = favorite.getTrialInfo();
                    if (trialInfo != null)
                    {
                        TrialCommodityDetailActivity.startActivity(mActivity, trialInfo.getId());
                        return;
                    }
                    commodityInfo = favorite.getDiscountCommodities();
                    if (commodityInfo != null)
                    {
                        // The item's own id is copied into its discount id, and that value is what
                        // the discount detail screen receives.
                        commodityInfo.setDiscountId(commodityInfo.getId());
                        DiscountCommodityDetailActivity.startActivity(mActivity, commodityInfo.getDiscountId());
                        return;
                    }
                    GroupInfo groupInfo = favorite.getGroupInfo();
                    if (groupInfo != null)
                    {
                        GroupBuyingDetailActivity.startActivity(mActivity, groupInfo.getId());
                    }
                }

            }));
        }

        favoriteRv.setVisibility(View.VISIBLE);
        activitiesRv.setVisibility(View.GONE);
        shopRv.setVisibility(View.GONE);

        String mobileNum = Prefs.with(this).read("mobileNum");
        String ticket = Prefs.with(this).read("ticket");
        LoadViewUtils.show(mActivity, R.string.loading_view_normal_msg);
        HttpEngine.invoke(this, new CollectionList(mobileNum, ticket, type, 0, 1000), new MyJsonCallback()
        {
            @Override
            public void onSuccess(MyResponse response, Call call, Response response0)
            {
                // Rows are grouped by kind: all commodities first, then trials, discount
                // commodities and groups. Example: two commodities and one group give three rows
                // with the group last. A null or empty section adds nothing.
                List<Favorite> list = new ArrayList<>();
                List<CommodityInfo> commodities = response.getCommodities();
                if (ObjectUtils.isNotEmpty(commodities))
                {
                    for (CommodityInfo info : commodities)
                    {
                        list.add(new Favorite(info));
                    }
                }
                List<TrialInfo> trials = response.getTrials();
                if (ObjectUtils.isNotEmpty(trials))
                {
                    for (TrialInfo info : trials)
                    {
                        list.add(new Favorite(info));
                    }
                }
                List<CommodityInfo> addDiscountCommodities = response.getDiscountCommodities();
                if (ObjectUtils.isNotEmpty(addDiscountCommodities))
                {
                    for (CommodityInfo info : addDiscountCommodities)
                    {
                        // These rows use the two-argument constructor, which is the only
                        // difference from the plain commodity rows built above.
                        list.add(new Favorite(info, 0));
                    }
                }
                List<GroupInfo> groups = response.getGroups();
                if (ObjectUtils.isNotEmpty(groups))
                {
                    for (GroupInfo info : groups)
                    {
                        list.add(new Favorite(info));
                    }
                }
                // The combined list replaces the adapter's rows. On error the previous rows stay
                // on screen.
                mFavoriteAdapter.setData(list);
                LoadViewUtils.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e)
            {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag is unboxed from the Object set in onCreate.
        int type = (int)tab.getTag();
        if (CollectionTypeGoods == type)
        {
            // The goods tab sends 6 as the request type. currentType is set after the call, which
            // getCollectionList does not read.
            getCollectionList(6);
            currentType = CollectionTypeGoods;
        }
        else if (CollectionTypeActivities == type)
        {
            currentType = CollectionTypeActivities;
            getMyAttention();
        }
        else if (CollectionTypeShop == type)
        {
            currentType = CollectionTypeShop;
            getCollectionShop();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Tapping the tab that is already open does nothing, so only switching tabs or resuming the
     * screen refetches.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, including the first. It refreshes whichever tab
        // was last selected.
        if (currentType == CollectionTypeActivities)
        {
            getMyAttention();
        }
        else if (currentType ==CollectionTypeGoods)
        {
            getCollectionList(6);
        }
        else if (currentType == CollectionTypeShop)
        {
            getCollectionShop();
        }
    }

    /**
     * Loads the favorited shops. It shows only shopRv and replaces its rows with the server's
     * list.
     */
    private void getCollectionShop(){
        LoadViewUtils.show(mActivity, R.string.loading_view_normal_msg);
        shopRv.setVisibility(View.VISIBLE);
        favoriteRv.setVisibility(View.GONE);
        activitiesRv.setVisibility(View.GONE);

        GetCollectionShopsByUserCode code = new GetCollectionShopsByUserCode();
        HttpEngine.shop(mActivity, code, new JsonBossCallback<List<Shop>>() {
            @Override
            public void onSuccess(List<Shop> response, Call call, okhttp3.Response response2) {
                // A null or empty reply becomes a fresh empty list, so the adapter never holds
                // null and old shops are cleared.
                shopAdapter.setData(ObjectUtils.isEmpty(response) ? new ArrayList<Shop>() : response);
                shopAdapter.notifyDataSetChanged();
                LoadViewUtils.dismiss();
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
            }
        });
    }

    private void getMyAttention()
    {
        // The favorite and unfavorite callbacks call this method, and the loading view may still
        // be up then; the check avoids putting up a second one.
        if (!LoadViewUtils.isShowing()){
            LoadViewUtils.show(mActivity, R.string.loading_view_normal_msg);
        }

        shopRv.setVisibility(View.GONE);
        favoriteRv.setVisibility(View.GONE);
        activitiesRv.setVisibility(View.VISIBLE);

        HttpEngine.boss(this, new GetMyAttention(1), new JsonBossCallback<ActivityData>()
        {
            @Override
            public void onSuccess(ActivityData activityData, Call call, Response response)
            {
                // Rows are replaced only when the reply's success flag is set. Otherwise the
                // current list stays, but the loading view is still dismissed.
                if (getBossResponse().isSuccess())
                {
                    List<Activity> activities = activityData.getData();
                    mActivitiesAdapter.setData(activities);
                    mActivitiesAdapter.notifyDataSetChanged();
                }
                LoadViewUtils.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e)
            {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_error);
            }
        });
    }

    /**
     * Unfavorites one activity. On success it reloads the activity list so labels and statuses
     * come from the server; a rejected reply shows 取消失败 (cancel failed).
     */
    private void doCancelAttention(final Button button, final Activity activity)
    {
        if (activity == null)
            return;

        LoadViewUtils.show(mActivity, R.string.loading_view_normal_msg);
        HttpEngine.boss(this, new CancelAttention(activity.getActivityId()), new StringCallback()
        {
            @Override
            public void onSuccess(String s, Call call, Response response)
            {
                // The loading view is dismissed before the reload, so getMyAttention puts up its
                // own.
                LoadViewUtils.dismiss();
                if (Convert.fromBoss(s).isSuccess())
                {
                    getMyAttention();
                }
                else
                {
                    Toaster.toast("取消失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e)
            {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_error);
            }
        });
    }

    /**
     * Favorites one activity and reloads the list on success. A rejected reply only dismisses the
     * loading view, with no message.
     */
    private void doAttentionActivity(final Button button, final Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        LoadViewUtils.show(mActivity, R.string.loading_view_normal_msg);
        HttpEngine.boss(this, new AttentionActivity(activity.getActivityId()), new StringCallback()
        {
            @Override
            public void onSuccess(String s, Call call, Response response)
            {
                if (Convert.fromBoss(s).isSuccess())
                {
                    getMyAttention();
                }
                LoadViewUtils.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e)
            {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
            }
        });
    }

    /**
     * The label follows the same rule as the click handler: status 0 shows 收藏 (favorite), any
     * other value shows 取消收藏 (cancel favorite).
     */
    private void showAttentionButton(final Button button, Activity activity)
    {
        if (activity.getAttentionStatus() == 0)
        {
            button.setText("收藏");
        }
        else
        {
            button.setText("取消收藏");
        }
    }
}
