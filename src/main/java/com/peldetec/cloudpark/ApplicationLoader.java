/*
 * Sets up the app process at start: networking, dialog styling, and a beacon manager with one
 * parser layout and set foreground and background scan timing, then registers itself for activity
 * lifecycle callbacks. When a SplashActivity starts and beacon monitoring is not yet running, it
 * creates a RegionBootstrap and adds one Region per complete stored key. Region enter, exit and
 * inside-state events all go through onBeaconStatusChanged, which saves the state under the region
 * id and broadcasts the entered or left id to BeaconBackgroundNotifyReceiver. The static appStatus
 * is set by activity start and stop events and read by that receiver.
 */
package com.peldetec.cloudpark;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.Urls;
import cn.mm.framework.BaseApplication;
import cn.mm.log.Logger;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

import com.lzy.okgo.OkGo;
import com.peldetec.goldpalace.activity.UnlockingActivity;
import com.peldetec.goldpalace.utils.BeaconTrigger;
import com.peldetec.goldpalace.utils.KeysDaoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.alex.dialog.ios.StyledDialog;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

import tools.BeaconKey;

/**
 * app 启动时 此类先加载
 * app 信标初始化
 */
public class ApplicationLoader extends BaseApplication
        implements Application.ActivityLifecycleCallbacks, BootstrapNotifier {

    private static final String TAG = "App";

    private RegionBootstrap mRegionBootstrap;

    /**
     * Possible values of appStatus; they are static so the receiver can compare against them
     * without a reference to this object.
     */
    public static final int foreground = 1;
    public static final int background = 2;
    /**
     * Starts as foreground; this class sets it to foreground when a SplashActivity starts and to
     * background when a MainActivity stops.
     */
    public static int appStatus = foreground;

    @Override
    public void onCreate() {
        super.onCreate();
        Global.setContext(getApplicationContext());

        //初始化网络框架
        HttpEngine.init(this, true);
        OkGo.getInstance().debug("OkGo", false);
        StyledDialog.init(this);

        //初始化 beacon sdk
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);
        // Clearing first leaves the parser list holding just the one layout added next.
        beaconManager.getBeaconParsers().clear();
        beaconManager.getBeaconParsers()
                .add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

        //前景启动
        //扫描时间,停留时间
        beaconManager.setForegroundScanPeriod(1100);
        // A between-scan period of 0 makes foreground scans of 1100 ms run back to back, with no
        // pause.
        beaconManager.setForegroundBetweenScanPeriod(0l);
        //离开区域的判定时间 10s
        BeaconManager.setRegionExitPeriod(10000);

        //后台启动
        beaconManager.setBackgroundScanPeriod(5100);
        //扫描间隔
        beaconManager.setBackgroundBetweenScanPeriod(5000);

        //debug
        BeaconManager.setDebug(true);

        BeaconManager.setAndroidLScanningDisabled(false);

        // Registering here makes onActivityStarted run for every activity, which is where beacon
        // monitoring gets started.
        registerActivityLifecycleCallbacks(this);

        Urls.getInstance().setEnv(1);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, which runs before onCreate, so that
        // classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    //region
    @Override
    public void didEnterRegion(Region region) {
        Logger.error(TAG, "didEnterRegion -- >" + region.getUniqueId());
        // 1 matches MonitorNotifier.INSIDE, so an enter event is handled as an inside state.
        onBeaconStatusChanged(1, region);
    }

    @Override
    public void didExitRegion(Region region) {
        Logger.error(TAG, "didExitRegion : " + region.getUniqueId());
        onBeaconStatusChanged(0, region);
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        Logger.error(TAG, "是否已在这个区域 : " + region.getUniqueId() + " --> " + (1 == state ? "inside" : "outside"));
        // Only the inside state is forwarded; leaving a region is handled by didExitRegion.
        if (MonitorNotifier.INSIDE == state) {
            onBeaconStatusChanged(state, region);
        }
    }

    /**
     * Example: entering region "L7" saves L7 as inside and sends id1="L7", id2=""; leaving it
     * saves L7 as outside and sends id1="", id2="L7". With no stored user_code, monitoring is
     * turned off and nothing is saved or sent.
     */
    private void onBeaconStatusChanged(int state, Region region) {
        String uid = Prefs.with(getApplicationContext()).read("user_code");
        if (TextUtils.isEmpty(uid)) {
            //停止信标搜索
            mRegionBootstrap.disable();
            return;
        }

        String uniqueId = region.getUniqueId();
        // A region without an id cannot be matched to a key, so it is ignored.
        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }
        BeaconTrigger trigger = new BeaconTrigger(uniqueId, MonitorNotifier.INSIDE == state);
        // Saves whether the device is now inside this region, keyed by the region id (a key's lock
        // id).
        KeysDaoUtils.insertOrUpdateBeacon(Global.getContext(), trigger);

        String id1 = "";
        String id2 = "";
        if (MonitorNotifier.INSIDE == state) {
            id1 = region.getUniqueId();
        } else {
            id2 = region.getUniqueId();
        }

        Intent intent_bcast = new Intent(getApplicationContext(), BeaconBackgroundNotifyReceiver.class);
        intent_bcast.putExtra("id1", id1);
        intent_bcast.putExtra("id2", id2);
        sendBroadcast(intent_bcast);
        // A second broadcast with a fixed action string tells other listeners that key state has
        // changed.
        sendBroadcast(new Intent("king88.key.update"));
    }

    public RegionBootstrap getRegionBootstrap() {
        return mRegionBootstrap;
    }

    public void clearRegion() {
        mRegionBootstrap.clearRegion();
    }

    /**
     * 加载管理的 Region
     */
    public void scanRegion() {
        // A key is skipped unless its lock id, uuid, major and minor are all non-empty, because
        // the region needs all four. The lock id becomes the region's unique id, which
        // onBeaconStatusChanged later saves and broadcasts.
        List<BeaconKey> keys = KeysDaoUtils.getAllKeys(Global.getContext());
        for (BeaconKey key : keys) {
            if (TextUtils.isEmpty(key.getLockId())
                    || TextUtils.isEmpty(key.getUuid())
                    || TextUtils.isEmpty(key.getMajor())
                    || TextUtils.isEmpty(key.getMinor())) {
                continue;
            }

            Region region = new Region(key.getLockId(),
                    Identifier.parse(key.getUuid()),
                    Identifier.parse(key.getMajor()),
                    Identifier.parse(key.getMinor()));

            mRegionBootstrap.addRegion(region);
        }
    }

    //endregion

    //region Activity 生命周期监听
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.error(TAG, "**** onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.error(TAG, "**** onActivityStarted");
        boolean isUnlocked = activity instanceof UnlockingActivity;

        if (activity instanceof SplashActivity) {
            appStatus = foreground;
            //初始化 beacon android sdk
            BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);
            Set<MonitorNotifier> notifiers = beaconManager.getMonitoringNotifiers();
            // Monitoring starts only when no consumer is bound and this object is not yet a
            // notifier, so a later SplashActivity start does not create a second bootstrap.
            boolean notInitBeacon = !beaconManager.isAnyConsumerBound() && !notifiers.contains(this);
            if (notInitBeacon) {
                Logger.error(TAG, "init beacon service");
                // The bootstrap starts with an empty region list; scanRegion fills it from the
                // stored keys.
                mRegionBootstrap = new RegionBootstrap(this, new ArrayList<Region>());
                scanRegion();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.error(TAG, "**** onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.error(TAG, "**** onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.error(TAG, "**** onActivityStopped");
        if (activity instanceof MainActivity) {
            // Stopping MainActivity marks the app as background, so the receiver will post
            // notifications instead of cancelling them.
            appStatus = background;

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.error(TAG, "**** onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.error(TAG, "**** onActivityDestroyed");
    }
    //endregion

}
