/*
 * Initialises the payment, sharing, HTTP, dialog and beacon libraries at startup, tracks whether
 * MainActivity is visible, and runs beacon region monitoring through a RegionBootstrap whose
 * callbacks arrive in didEnterRegion, didExitRegion and didDetermineStateForRegion. Regions whose
 * ids start with "area" toggle the "isKing88" preference and broadcast "king88.key.area". All
 * other regions are lock regions: their entry or exit is stored through KeysDaoUtils and passed
 * both to a BeaconBackgroundNotifyReceiver instance and to a "king88.key.update" broadcast.
 * startLocationScan and startDoorScan add regions, creating a new bootstrap under a binding check,
 * and stopBleScan tears it down. NotificationCenter events routed to didReceivedNotification start
 * WeChat payment, WeChat sharing, or the park payment and park info screens.
 */
package mm.jinting88;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.mm.ecommerce.activity.PaymentActivity;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.Urls;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.BaseApplication;
import cn.mm.framework.config.pay.PaySourceType;
import cn.mm.framework.config.wx.WXConstants;
import cn.mm.framework.config.wx.WXShareType;
import cn.mm.hkairport.MapApplication;
import cn.mm.log.Logger;
import cn.mm.park.activity.ParkInfoActivity;
import cn.mm.utils.Global;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.google.common.base.Strings;
import com.lzy.okgo.OkGo;
import com.switfpass.pay.utils.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.peldetec.goldpalace.utils.BeaconTrigger;
import com.peldetec.goldpalace.utils.KeysDaoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mm.jinting88.datamodel.AreaData;
import mm.jinting88.datamodel.GeaconData;
import mm.jinting88.wxpay.WXPayUtils;

import org.alex.dialog.ios.StyledDialog;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.BeaconService;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

import tools.BeaconKey;

public class ApplicationLoader extends BaseApplication implements Application.ActivityLifecycleCallbacks, BootstrapNotifier, NotificationCenter.NotificationCenterDelegate {

    private final static String TAG = "App";
    private static final int THUMB_SIZE = 150;
    // 用于判断app当前状态
    public static int appStatus = 1;
    /**
     * appStatus holds one of these two values; it starts as foreground, only MainActivity's start
     * and stop callbacks change it, and BeaconBackgroundNotifyReceiver reads it to choose between
     * posting and cancelling its notification.
     */
    public static final int foreground = 1;
    public static final int background = 2;
    /**
     * Created by startLocationScan or startDoorScan when no bootstrap is in use, and set back to
     * null by stopBleScan.
     */
    private RegionBootstrap mRegionBootstrap;
    /**
     * Called directly from onBeaconStatusChanged rather than registered with the system, so its
     * onReceive runs synchronously on the calling thread with the application as context.
     */
    private BeaconBackgroundNotifyReceiver beaconBackgroundNotifyReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        /**百川异步初始化*/
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.i("AlibcTradeSDK","初始化成功");
            }
            @Override
            public void onFailure(int code, String msg) {
                // 初始化失败
                Log.i("AlibcTradeSDK","初始化失败,错误码="+code+" / 错误消息="+msg);
            }
        });

        Global.setContext(getApplicationContext());
        MapApplication.setup(getApplicationContext());

        HttpEngine.init(this, true);
        OkGo.getInstance().debug("OkGo", false);
        StyledDialog.init(this);

        // use for wechat payment
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXConstants.WXAPPID);
        // shareWX creates its own IWXAPI with the same app id instead of reusing this instance.
        api.registerApp(WXConstants.WXAPPID);

        // Each registration routes that event id to didReceivedNotification; an id not registered
        // here never reaches that method.
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toWXPay);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toWXShare);
        // use for park payment
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toParkPay);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toOpenParkInfoActivity);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.wxPaySuccess);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.aliPaySuccess);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.xingyunPaySuccess);

        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);
        // Clearing the parser list first makes the single layout added next the only format
        // recognised, so beacons of other layouts are not reported.
        beaconManager.getBeaconParsers().clear();
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Foreground scans run for 1100 ms with no pause between them. Background scans run for
        // 5100 ms with a 5000 ms pause, a cycle of about 10.1 s. The 10000 ms region exit period
        // is how long a beacon must go unseen before an exit is reported.
        beaconManager.setForegroundScanPeriod(1100);
        beaconManager.setForegroundBetweenScanPeriod(0);
        BeaconManager.setRegionExitPeriod(10000);
        beaconManager.setBackgroundScanPeriod(5100);
        beaconManager.setBackgroundBetweenScanPeriod(5000);

        BeaconManager.setDebug(true);

        BeaconManager.setAndroidLScanningDisabled(false);

        // With this registration, the onActivity callbacks below fire for every activity; only
        // MainActivity affects appStatus and door scanning.
        registerActivityLifecycleCallbacks(this);

        Urls.getInstance().setEnv(Urls.EXTERNAL_ENV);

        // A WebView is built on a MutableContextWrapper around the application and not kept, so
        // WebView initialisation happens at startup without an Activity context.
        new WebView(new MutableContextWrapper(this));

        beaconBackgroundNotifyReceiver = new BeaconBackgroundNotifyReceiver();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded when onCreate touches them.
        MultiDex.install(this);
    }
    /**
     * Area regions, including the fixed one added in startLocationScan, set isKing88 and
     * broadcast; any other id is handled as a lock region through onBeaconStatusChanged.
     */
    @Override
    public void didEnterRegion(Region region) {
        Logger.error(TAG, "didEnterRegion -- >" + region.getUniqueId());
        if (region.getUniqueId().startsWith("area")){
            Prefs.with(getApplicationContext()).writeBoolean("isKing88", true);
            // Unlike the update broadcast in onBeaconStatusChanged, this one carries no extras and
            // no package restriction.
            sendBroadcast(new Intent("king88.key.area"));
        }else {
            onBeaconStatusChanged(MonitorNotifier.INSIDE, region);
        }
    }

    /**
     * Leaving an area region only clears isKing88 and sends nothing; lock regions report OUTSIDE.
     */
    @Override
    public void didExitRegion(Region region) {
        Logger.error(TAG, "didExitRegion : " + region.getUniqueId());
        if (region.getUniqueId().startsWith("area")){
            Prefs.with(getApplicationContext()).writeBoolean("isKing88", false);
        }else {
            onBeaconStatusChanged(MonitorNotifier.OUTSIDE, region);
        }
    }

    /**
     * Only INSIDE states act here. An area region reported OUTSIDE falls into the else branch and
     * does nothing, and a lock region reported OUTSIDE is also ignored, so isKing88 is never
     * changed on this path.
     */
    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        Logger.error(TAG, "是否已在这个区域 : " + region.getUniqueId() + " --> " + ((MonitorNotifier.INSIDE == state) ? "inside" : "outside"));
        if (region.getUniqueId().startsWith("area") && (MonitorNotifier.INSIDE == state)) {
            sendBroadcast(new Intent("king88.key.area"));
        }else {
            if (MonitorNotifier.INSIDE == state){
                onBeaconStatusChanged(state, region);
            }
        }
    }

    /**
     * state is INSIDE for entry and OUTSIDE for exit. Without a user_code, monitoring is disabled and
     * nothing is recorded.
     */
    private void onBeaconStatusChanged(int state, Region region) {
        // disable() acts on the whole bootstrap, so area regions stop being monitored as well as
        // this lock region.
        if (TextUtils.isEmpty(Prefs.with(getApplicationContext()).read("user_code"))){
            mRegionBootstrap.disable();
            return;
        }
        String regionId = region.getUniqueId();
        if (TextUtils.isEmpty(regionId)) {
            return;
        }
        // The trigger records the region id with true for INSIDE and false for OUTSIDE; it is
        // stored before the receiver and broadcast run, so both act after the state is written.
        BeaconTrigger beaconTrigger = new BeaconTrigger(regionId, MonitorNotifier.INSIDE == state);
        KeysDaoUtils.insertOrUpdateBeacon(Global.getContext(), beaconTrigger);
        android.content.Intent intent = new android.content.Intent("king88.key.update");
        // Exactly one of id1 and id2 carries the region id. Entering region L sends id1="L" and
        // id2="", and leaving sends id1="" and id2="L"; the other extra is an empty string, not
        // null.
        String id1 = "";
        String id2 = "";
        if (MonitorNotifier.INSIDE == state) {
            id1 = region.getUniqueId();
        } else {
            id2 = region.getUniqueId();
        }
        intent.putExtra("id1", id1);
        intent.putExtra("id2", id2);
        // Restricting the intent to this package keeps the broadcast inside the app.
        intent.setPackage(getPackageName());
        // The receiver handles the intent directly, and sendBroadcast then delivers the same
        // intent to any receiver registered for this action.
        beaconBackgroundNotifyReceiver.onReceive(this, intent);
        sendBroadcast(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger.error(TAG,"**** onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.error(TAG,"**** onActivityStarted");
        // Starting MainActivity marks the app foreground, then starts monitoring the stored lock
        // regions, but only when a user_code is stored.
        if(activity instanceof MainActivity){
            appStatus = foreground;
        }
        if(activity instanceof MainActivity){
            if (TextUtils.isEmpty(Prefs.with(getApplicationContext()).read("user_code"))){
                return;
            }
            startDoorScan();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.error(TAG,"**** onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.error(TAG,"**** onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.error(TAG,"**** onActivityStopped");
        // Only MainActivity stopping marks the app background, so switching from MainActivity to
        // another activity of the app also counts as background.
        if(activity instanceof MainActivity) {
            appStatus = background;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger.error(TAG,"**** onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.error(TAG,"**** onActivityDestroyed");
    }


    /**
     * Casts obj to AreaData and adds one "area"-prefixed region per beacon and per lock in it,
     * plus one fixed region with id "area"; a null obj returns before anything is added.
     */
    @Override
    public void startLocationScan(Object obj) {
        super.startLocationScan(obj);
        if (null == obj) {
            return;
        }
        AreaData areaData = (AreaData) obj;
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);
        Set<MonitorNotifier> set = beaconManager.getMonitoringNotifiers();
        // A new, empty bootstrap is created only when no consumer is bound to the beacon service
        // and this object is not yet a monitoring notifier; otherwise regions go into the existing
        // mRegionBootstrap.
        if (!beaconManager.isAnyConsumerBound() && !set.contains(this)) {
            mRegionBootstrap = new RegionBootstrap(this, new ArrayList<Region>());
        }

        List<GeaconData> beacons = areaData.getBeacons();
        if (ObjectUtils.isNotEmpty(beacons)) {
            for (GeaconData geaconData : beacons) {
                // The id joins uuid, major and minor with separators, so uuid U with major 1 and
                // minor 23 gives "areaU_1_23", distinct from major 12 with minor 3.
                Region region = new Region("area" + geaconData.getUuid() + "_" + geaconData.getMajor() + "_" + geaconData.getMinor(), Identifier.parse(geaconData.getUuid()), Identifier.parse(geaconData.getMajor()), Identifier.parse(geaconData.getMinor()));
                mRegionBootstrap.addRegion(region);
            }
        }

        List<BeaconKey> beaconKeys  = areaData.getLocks();
        if (ObjectUtils.isNotEmpty(beaconKeys)){
            for (BeaconKey beaconKey : beaconKeys){
                // Locks from the area data get the same "area" prefix, so their callbacks take the
                // area branch, not the lock-region path.
                Region region = new Region("area" + beaconKey.getUuid() + "_" + beaconKey.getMajor() + "_" + beaconKey.getMinor(), Identifier.parse(beaconKey.getUuid()), Identifier.parse(beaconKey.getMajor()), Identifier.parse(beaconKey.getMinor()));
                mRegionBootstrap.addRegion(region);
            }
        }

        //固定的KING88
        Region geaconKing88 = new Region("area", Identifier.parse("99907700-0005-0002-85C8-47ADC285BD51"),
                Identifier.parse("1001"), Identifier.parse("10002"));
        // The fixed region's id is exactly "area", which still passes the startsWith checks in the
        // region callbacks.
        mRegionBootstrap.addRegion(geaconKing88);

    }

    /**
     * Adds one region per stored key, using the key's lock id as the region id, so these regions
     * reach onBeaconStatusChanged unless a lock id itself starts with "area". Returns early when
     * no keys are stored, leaving any current bootstrap unchanged.
     */
    @Override
    public void startDoorScan() {
        super.startDoorScan();
        List<BeaconKey> beaconKeys = KeysDaoUtils.getAllKeys(Global.getContext());
        if (null == beaconKeys || beaconKeys.isEmpty()) {
            return;
        }
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);
        Set<MonitorNotifier> set = beaconManager.getMonitoringNotifiers();
        if (!beaconManager.isAnyConsumerBound() && !set.contains(this)) {
            mRegionBootstrap = new RegionBootstrap(this, new ArrayList<Region>());
        }
        for (BeaconKey beaconKey : beaconKeys) {
            // A key missing its lock id, uuid, major or minor is skipped, because the region needs
            // the id and all three identifiers.
            if (!TextUtils.isEmpty(beaconKey.getLockId()) && !TextUtils.isEmpty(beaconKey.getUuid()) && !TextUtils.isEmpty(beaconKey.getMajor()) && !TextUtils.isEmpty(beaconKey.getMinor())) {
                Region region = new Region(beaconKey.getLockId(), Identifier.parse(beaconKey.getUuid()), Identifier.parse(beaconKey.getMajor()), Identifier.parse(beaconKey.getMinor()));
                mRegionBootstrap.addRegion(region);
            }
        }
    }

    /**
     * Clears the stored keys even when there is no bootstrap. It then disables and empties the
     * bootstrap, removes all monitor notifiers, stops BeaconService and drops the reference.
     */
    @Override
    public void stopBleScan() {
        super.stopBleScan();
        KeysDaoUtils.clear(this);
        if (null == mRegionBootstrap) {
            return;
        }
        mRegionBootstrap.disable();
        mRegionBootstrap.clearRegion();
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);
        beaconManager.removeAllMonitorNotifiers();
        stopService(new IntentBuilder().context(this).service(BeaconService.class).build());
        mRegionBootstrap = null;
    }

    /**
     * Dispatches by event id; each branch checks argument types before casting and returns
     * silently on a mismatch.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.toWXPay) {
            // toWXPay expects (Activity, request data String, sign String), and both strings must
            // also be non-empty before WXPayUtils.pay is called.
            if (!(args[0] instanceof Activity) || args[1] == null || !(args[1] instanceof String) || args[2] == null || !(args[2] instanceof String)) {
                return;
            }
            String reqData = (String) args[1];
            String sign = (String) args[2];
            if (Strings.isNullOrEmpty(reqData) || Strings.isNullOrEmpty(sign)) {
                return;
            }
            WXPayUtils.pay((Activity) args[0], reqData, sign);
        }else if (id == NotificationCenter.toWXShare){
            // toWXShare needs at least four arguments (url, share type Integer, title,
            // description); shareWX checks their types itself.
            if (args.length >= 4) {
                shareWX(args[0], args[1], args[2], args[3]);
            }
            else {
                Toaster.toast("分享失败");
            }
        }else if (id == NotificationCenter.toParkPay){
            // toParkPay expects (Activity, order id String, amount Float). The pay source type is
            // set to 1 on the activity before PaymentActivity opens with orderId and amount
            // extras.
            if (null == args[0] || !(args[0] instanceof Activity)
                    || !(args[1] instanceof String) || !(args[2] instanceof Float)) {
                return;
            }
            Activity activity = (Activity) args[0];
            PaySourceType.setType(activity, 1);
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra("orderId", (String) args[1]);
            intent.putExtra("amount", (Float) args[2]);
            activity.startActivity(intent);

        }else if (id == NotificationCenter.toOpenParkInfoActivity){
            if (null == args[0] || !(args[0] instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) args[0];
            activity.startActivity(new Intent(activity, ParkInfoActivity.class));
        }else if (id == NotificationCenter.wxPaySuccess){
            PaySourceType.getType(this);
        }else if(id == NotificationCenter.aliPaySuccess){
            PaySourceType.getType(this);
        }else if(id == NotificationCenter.xingyunPaySuccess){
            PaySourceType.getType(this);
        }
    }

    /**
     * Shares a web page link to WeChat with a 150×150 thumbnail scaled from the app icon; it
     * toasts and stops if WeChat is not installed or an argument has the wrong type.
     */
    private void shareWX(Object objWebpageUrl, Object objType, Object objTitle, Object objDescription) {

            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, WXConstants.WXAPPID);
            if (!wxapi.isWXAppInstalled()) {
                Toaster.toast("您还未安装微信客户端");
                return;
            }

            if (objWebpageUrl instanceof String && objType instanceof Integer && objTitle instanceof String && objDescription instanceof String) {
                // 初始化一个WXWebpageObject对象
                String webpageUrl = (String) objWebpageUrl;
                int type = (int) objType;
                String title = (String) objTitle;
                String description = (String) objDescription;

                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = Strings.nullToEmpty(webpageUrl);

                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.title = Strings.nullToEmpty(title);
                msg.description = Strings.nullToEmpty(description);
                // 缩略图
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_king88);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                // The full-size bitmap is recycled right after scaling, since only the thumbnail
                // is sent.
                bmp.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction is "webpage" followed by the current millis; for example, millis
                // 12345 gives "webpage12345".
                req.transaction = buildTransaction("webpage");
                req.message = msg;

                // A type other than friends or moments leaves scene unset by this code.
                if (type == WXShareType.TYPE_FRIENDS) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (type == WXShareType.TYPE_MOMENTS) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                // 调用api接口发送数据到微信
                wxapi.sendReq(req);
            }else {
                Toaster.toast("分享失败");
            }
    }

    /**
     * A null type yields only the millis digits; otherwise the type is prefixed to them.
     */
    private String buildTransaction(String type){
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
