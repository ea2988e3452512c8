/*
 * Hosts the main screen, which runs in one of three tab sets: King88, Center88 or gold palace.
 * Each set is built by a to-method that records a type in Project, rebuilds the four-item footer
 * bar, swaps in the matching fragment list, shows a fresh default fragment and reports user
 * activity to the server. Switches come from NotificationCenter posts, a broadcast, the launching
 * intent and BaseActivity callbacks. Tab taps then replace the container fragment by index. On
 * every resume the stored login is checked with the server, and a location scan starts once login,
 * user type and location permission allow it.
 */
package mm.jinting88;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.getui.PushMessageReceiver;
import cn.mm.ecommerce.fragments.ActivityFragment;
import cn.mm.ecommerce.fragments.Center88MainFragment;
import cn.mm.ecommerce.fragments.MyFragment;
import cn.mm.ecommerce.fragments.ShopIndexFragment;
import cn.mm.ecommerce.requestItem.AddUserActive;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.external.widget.emptyview.TEmptyView;
import cn.mm.external.widget.emptyview.TViewUtil;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.appupdater.UpdateChecker;
import cn.mm.framework.config.Project;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.kingee.home.King88MainFragment;
import cn.mm.kingee.shop.shopbusiness.ShopBusinessFragment;
import cn.mm.log.Logger;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSON;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.igexin.sdk.PushManager;
import com.peldetec.goldpalace.fragment.GoldPalaceHomeFragment;
import com.peldetec.goldpalace.fragment.LifeServiceFragment;
import com.peldetec.goldpalace.fragment.UnLockingFragment;
import com.peldetec.goldpalace.invokeItem.GetAllLockForPro;

import java.util.ArrayList;
import java.util.List;

import mm.jinting88.datamodel.AreaData;
import mm.jinting88.getui.PushMessageManager;
import mm.jinting88.invokeitem.CheckLoginStatus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as both the footer bar's tab listener and a NotificationCenter delegate, so both paths
 * act on the same fragments field.
 */
public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener,
        NotificationCenter.NotificationCenterDelegate {
    private BottomNavigationBar footerBar;
    /**
     * Holds the fragments of the current tab set, indexed by footer position. Each to-method
     * replaces the whole list together with the bar items, so a tab index refers to the set built
     * last.
     */
    private List<Fragment> fragments;
    private Dialog mDialog;
    /**
     * Filled from manifest meta-data in onCreate. appkey becomes null rather than empty when
     * PUSH_APPKEY is absent, and all three keep their empty defaults when metaData is null.
     */
    private String appkey = "";
    private String appsecret = "";
    private String appid = "";
    /**
     * Switches to the King88 set on a king88.key.area broadcast, but only when user_code is
     * non-empty. It stays registered from onCreate to onDestroy, so it also fires while the
     * activity is paused.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("area", "MainActivity");
            String auth = Prefs.with(MainActivity.this).read("user_code");
            if (TextUtils.isEmpty(auth)) {
                // 尚未登录
                return;
            }
            toKing88();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls see it. The isInKing88 extra is read
        // only in onCreate, so a new intent alone does not change the tab set.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This observer lives from onCreate to onDestroy, unlike the navigation observers added in
        // onResume. Login-driven location checks are therefore handled even while paused.
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.isLoactionKing88FromLogin);
        setHaveToolbar(false);
        setContentView(R.layout.activity_main);
        // Must be bound before the tab-set choice below, because toKing88 and toGoldPalace both
        // rebuild footerBar.
        footerBar = (BottomNavigationBar) this.findViewById(R.id.footer_bar);
        // The gold palace tab set is the starting mode, unless the splash saw the King88 area.
        if (getIntent().getBooleanExtra("isInKing88", false)) toKing88(); else toGoldPalace();
        TEmptyView.init(TViewUtil.EmptyViewBuilder.getInstance(getApplicationContext())
                .setShowText(true)
                .setEmptyText("NO DATA")
                .setShowButton(false)
                .setShowIcon(true));
        UpdateChecker.checkForDialog(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("king88.key.area");
        registerReceiver(mReceiver, filter);
        try {
            String packageName = getApplicationContext().getPackageName();
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                appid = appInfo.metaData.getString("PUSH_APPID");
                appsecret = appInfo.metaData
                        .getString("PUSH_APPSECRET");
                // Using get() plus toString() accepts the key whether the manifest stores it as
                // text or as a number. Bundle.getString would return null for a non-string value.
                appkey = appInfo.metaData.get("PUSH_APPKEY") != null ? appInfo.metaData
                        .get("PUSH_APPKEY").toString() : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PushManager.getInstance().initialize(this.getApplicationContext());
        PushMessageReceiver.setPushMessageCallback(new PushMessageManager());
        // first_install is cleared at the end of every onCreate. initInstruction reads it with a
        // default of true, so its overlay can only show before this write has happened once.
        Prefs.with(MainActivity.this).writeBoolean("first_install", false);
    }

    /**
     * Overlays a full-screen instruction view while first_install reads true, which is also the
     * case when the key was never written. Tapping the image hides the overlay with GONE rather
     * than removing it.
     */
    private void initInstruction(Context context) {
        if (Prefs.with(MainActivity.this).readBoolean("first_install", true)) {
            final View view = View.inflate(context, R.layout.layout_instruction, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_instruction);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.GONE);
                }
            });
            this.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Navigation observers are added on each resume and removed in onPause, so these posts
        // change tabs only while the activity is in the foreground.
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toCenter88);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toOnlineShop);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toKing88);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toCenter88);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toGoldPalace);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toKingActivityFragment);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toKingBrandFragment);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toLogout);
        // Runs on every resume, so a session ended on the server is noticed whenever the user
        // returns to this screen.
        checkLoginStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toCenter88);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toOnlineShop);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toKing88);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toCenter88);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toGoldPalace);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toKingActivityFragment);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toKingBrandFragment);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toLogout);
    }


    /**
     * Builds the Center88 set with type 2, with tabs home, activity, online shop and my, mapped by
     * position to getCenterFragments. clearAll() drops the previous set's items before the new
     * ones are added.
     */
    private void toCenter88() {
        Project.getInstance().setType(2);
        footerBar.clearAll();
        footerBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        footerBar.setMode(BottomNavigationBar.MODE_FIXED);
        footerBar.addItem(new BottomNavigationItem(R.drawable.ic_footer_home_pressed, "首页")
                .setInactiveIconResource(R.drawable.ic_footer_home)
                .setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(R.drawable.ic_footer_activity_pressed, "活动")
                        .setInactiveIconResource(R.drawable.ic_footer_activity)
                        .setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(R.drawable.ic_market_pressed, "线上商城")
                        .setInactiveIconResource(R.drawable.ic_market)
                        .setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(R.drawable.ic_footer_me_pressed, "我的")
                        .setInactiveIconResource(R.drawable.ic_footer_me)
                        .setActiveColorResource(R.color.gold))
                .setFirstSelectedPosition(0)
                .setInActiveColor(R.color.footer)
                .setBarBackgroundColor(R.color.footer_bg)
                .initialise();
        footerBar.setTabSelectedListener(this);
        fragments = getCenterFragments();
        setDefaultFragment(new Center88MainFragment());
        addUserActive(Project.getInstance().getProjectId());
    }

    /**
     * Builds the King88 set with type 1, in the order home, brand, activity, my. The same index
     * therefore means a different fragment than in Center88: index 2 is ActivityFragment here and
     * ShopIndexFragment there.
     */
    private void toKing88() {
        Project.getInstance().setType(1);
        footerBar.clearAll();
        footerBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        footerBar.setMode(BottomNavigationBar.MODE_FIXED);
        footerBar.addItem(new BottomNavigationItem(R.drawable.ic_footer_kingee_home_pressed, "首页")
                .setInactiveIconResource(R.drawable.ic_footer_kingee_home_normal)
                .setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(R.drawable.ic_footer_kingee_brand_pressed, "品牌")
                        .setInactiveIconResource(R.drawable.ic_footer_kingee_brand_normal)
                        .setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(R.drawable.ic_footer_kingee_activity_pressed, "活动")
                        .setInactiveIconResource(R.drawable.ic_footer_kingee_activity_normal)
                        .setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(R.drawable.ic_footer_kingee_my_pressed, "我的")
                        .setInactiveIconResource(R.drawable.ic_footer_kingee_my_normal)
                        .setActiveColorResource(R.color.gold))
                .setFirstSelectedPosition(0)
                .setInActiveColor(R.color.footer)
                .setBarBackgroundColor(R.color.footer_bg)
                .initialise();
        footerBar.setTabSelectedListener(this);
        fragments = getKing88Fragments();
        setDefaultFragment(new King88MainFragment());
        addUserActive(Project.getInstance().getProjectId());
    }

    /**
     * Builds the gold palace set with type 3. Unlike the other two sets, it starts on tab 1 and
     * shows UnLockingFragment, the class at index 1 of getGoldPalaceFragments.
     */
    private void toGoldPalace() {
        Project.getInstance().setType(3);
        footerBar.clearAll();
        footerBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        footerBar.setMode(BottomNavigationBar.MODE_FIXED);
        footerBar.addItem(new BottomNavigationItem(R.drawable.ic_footer_home_pressed, "首页")
                .setInactiveIconResource(R.drawable.ic_footer_home)
                .setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(R.mipmap.ic_footer_unlock_pressed, "小区开门")
                        .setInactiveIconResource(R.mipmap.ic_footer_unlock)
                        .setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(R.mipmap.ic_footer_life_pressed, "生活服务")
                        .setInactiveIconResource(R.mipmap.ic_footer_life)
                        .setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(R.drawable.ic_footer_me_pressed, "我的")
                        .setInactiveIconResource(R.drawable.ic_footer_me)
                        .setActiveColorResource(R.color.gold))
                .setFirstSelectedPosition(1)
                .setInActiveColor(R.color.footer)
                .setBarBackgroundColor(R.color.footer_bg)
                .initialise();
        footerBar.setTabSelectedListener(this);
        fragments = getGoldPalaceFragments();
        setDefaultFragment(new UnLockingFragment());
        addUserActive(Project.getInstance().getProjectId());
    }

    /**
     * Order must match the footer items in toGoldPalace, because onTabSelected uses the tab
     * position as the list index.
     */
    private List<Fragment> getGoldPalaceFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new GoldPalaceHomeFragment());
        fragments.add(new UnLockingFragment());
        fragments.add(new LifeServiceFragment());
        fragments.add(MyFragment.newInstance());
        return fragments;
    }

    /**
     * Uses plain commit(), which throws IllegalStateException if called after the activity state
     * was saved; the tab handlers below use commitAllowingStateLoss instead.
     */
    private void setDefaultFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Order must match the Center88 footer items.
     */
    private List<Fragment> getCenterFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Center88MainFragment());
        fragments.add(new ActivityFragment());
        fragments.add(new ShopIndexFragment());
        fragments.add(MyFragment.newInstance());
        return fragments;
    }

    /**
     * Order must match the King88 footer items.
     */
    private List<Fragment> getKing88Fragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new King88MainFragment());
        fragments.add(new ShopBusinessFragment());
        fragments.add(new ActivityFragment());
        fragments.add(MyFragment.newInstance());
        return fragments;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }


    /**
     * Positions at or beyond the list size, or a null list, are ignored. commitAllowingStateLoss
     * lets the swap run even after state was saved, but such a change is not restored if the
     * activity is recreated.
     */
    @Override
    public void onTabSelected(int position) {
        if (fragments != null && position < fragments.size()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragments.get(position));
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Removes the fragment of the tab being left, guarded the same way as onTabSelected.
     */
    @Override
    public void onTabUnselected(int position) {
        if (fragments != null && position < fragments.size()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragments.get(position));
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Reselecting the current tab keeps its fragment as it is.
     */
    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Three notifications rebuild a whole tab set. Three others only select a tab by index in
     * whichever set is active. toLogout clears push state and then falls back to the gold palace
     * set. isLoactionKing88FromLogin starts the location check.
     */
    @Override
    public void didReceivedNotification(int notify, Object... args) {
        if (notify == NotificationCenter.toOnlineShop) {
            // Index 2 is ShopIndexFragment only in the Center88 set. In King88 it is
            // ActivityFragment, and in gold palace it is LifeServiceFragment.
            footerBar.selectTab(2);
        } else if (notify == NotificationCenter.toKing88) {
            toKing88();
        } else if (notify == NotificationCenter.toCenter88) {
            toCenter88();
        } else if (notify == NotificationCenter.toGoldPalace) {
            toGoldPalace();
        } else if (notify == NotificationCenter.toKingActivityFragment) {
            footerBar.selectTab(2);
        } else if (notify == NotificationCenter.toKingBrandFragment) {
            footerBar.selectTab(1);
        } else if (notify == NotificationCenter.toLogout) {
            PushMessageManager.logout(this);
            toGoldPalace();
        } else if (notify == NotificationCenter.isLoactionKing88FromLogin) {
            isLoactionKing88();
        }
    }

    @Override
    public void toHomePage() {
        super.toHomePage();
        // Going home always lands on the gold palace set, whichever set was active.
        toGoldPalace();
    }

    /**
     * If coarse location is not yet granted, it is requested with request code 0 and handled in
     * onRequestPermissionsResult. Otherwise the location check runs at once.
     */
    @Override
    public void toScanArea() {
        super.toScanArea();
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            //权限还没有授予，需要在这里写申请权限的代码
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 0);
        } else {
            //权限已经被授予，在这里直接写要执行的相应方法即可
            isLoactionKing88();
        }

    }

    @Override
    protected void onDestroy() {
        // Undoes the two onCreate registrations, which both outlive onPause and so are not removed
        // there.
        unregisterReceiver(mReceiver);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.isLoactionKing88FromLogin);
        super.onDestroy();
    }

    /**
     * Runs only for a logged-in user whose strUserType equals one of the two literal codes below;
     * otherwise it returns silently. It requests the lock list for a fixed project id, parses the
     * JSON into AreaData with fastjson and passes it to startLocationScan. The cast requires the
     * application class to be ApplicationLoader.
     */
    private void isLoactionKing88() {
        String auth = Prefs.with(MainActivity.this).read("user_code");
        if (TextUtils.isEmpty(auth)) {
            return;
        }
        String strUserType = Prefs.with(this).read("strUserType");
        if (!"0011".equals(strUserType) && !"0001".equals(strUserType)) {
            return;
        }
        HttpEngine.boss(this, new GetAllLockForPro("PROJECT1545FEB5090"), new JsonBossCallback<String>() {
            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                AreaData areaData = JSON.parseObject(s, AreaData.class);
                ((ApplicationLoader) MainActivity.this.getApplication()).startLocationScan(areaData);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                AreaData areaData = JSON.parseObject(s, AreaData.class);
                ((ApplicationLoader) MainActivity.this.getApplication()).startLocationScan(areaData);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors go only to the base callback, and no scan starts.
                super.onError(call, response, e);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 matches the request in toScanArea. An empty grantResults, as when the request is
        // cancelled, counts as not granted.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //选择了“始终允许”
                isLoactionKing88();
            }
        }
    }

    /**
     * Sends the activity record only for a logged-in user. On success it reads getBossResponse()
     * without acting on it, and failures are left to JsonBossCallback.
     */
    private void addUserActive(String Project_id) {
        String auth = Prefs.with(MainActivity.this).read("user_code");
        if (TextUtils.isEmpty(auth)) {
            return;
        }
        HttpEngine.boss(this, new AddUserActive(auth, Project_id), new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                getBossResponse();
            }
        });
    }


    //校验登陆状态
    private void checkLoginStatus() {
        String auth = Prefs.with(MainActivity.this).read("user_code");
        if (TextUtils.isEmpty(auth))
            return;
        String device_id = DeviceUtils.getUniquePsuedoID();
        HttpEngine.boss(this, new CheckLoginStatus(this, device_id), new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // When the reply code is the literal AUTH051, the stored session is wiped: name,
                // user type, ticket, user_code and card fields are nulled and isKing88 is set
                // false. Later user_code checks in this class then treat the user as logged out,
                // but the current tab set is not changed here.
                if ("AUTH051".equals(getBossResponse().getReCode())) {
                    Prefs.with(MainActivity.this).write("userName", null);
                    Prefs.with(MainActivity.this).write("strUserType", null);
                    Prefs.with(MainActivity.this).write("ticket", null);
                    Prefs.with(MainActivity.this).write("user_code", null);
                    Prefs.with(MainActivity.this).write("cardNumber", null);
                    Prefs.with(MainActivity.this).write("CardType", null);
                    Prefs.with(MainActivity.this).write("CardCode", null);
                    Prefs.with(MainActivity.this).writeBoolean("isKing88", false);
                }
            }
        });
    }

}
