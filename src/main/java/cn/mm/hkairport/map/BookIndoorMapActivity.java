/*
 * Shows an indoor map where a user books a parking space, sees where it is, routes to it and opens
 * its Bluetooth lock. onCreate reads the booking extras. onAfterViewCreated then fixes the place,
 * binds the views and starts asynchronous map initialization, whose success callback initMap
 * creates the MapManager that nearly every later handler calls, so those handlers need it to exist
 * first. After each floor load, onFinishLoadingFloor redraws search marks, the route and the
 * parking-space marker. Routing runs from requestRoute through onSolveRouteWithResult to
 * setMapInfo or setMapInfoAndRoutePart, which rebuild the step pager and schedule centerMap; all
 * share isRouting, routeResult, startPoint, endPoint and currentRoutePart.
 */
package cn.mm.hkairport.map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.hkairport.MapApplication;
import cn.mm.hkairport.R;
import cn.mm.hkairport.map.adapter.RouteGuideAdapter;
import cn.mm.hkairport.map.entity.PreferentialPushEntity;
import cn.mm.hkairport.map.entity.SearchCategoryEntity;
import cn.mm.hkairport.map.entity.Shop;
import cn.mm.hkairport.map.invokeitem.PreferentialPushItem;
import cn.mm.hkairport.map.search.CategoryPImpl;
import cn.mm.hkairport.map.search.ICategoryV;
import cn.mm.hkairport.map.search.SearchSinglePoi;
import cn.mm.hkairport.map.shopdetails.IShopDetailsV;
import cn.mm.hkairport.utils.DataLoadViewUtils;
import cn.mm.hkairport.utils.IntentConstance;
import cn.mm.hkairport.utils.WheelViewUtil;
import cn.mm.hkairport.widget.PopupWindow.PoiDetailsPopWindow;
import cn.mm.hkairport.widget.PopupWindow.SelectFloorPopupWindow;
import cn.mm.hkairport.widget.PopupWindow.model.Floor;
import cn.mm.hkairport.widget.SaleView;
import cn.mm.json.JsonUtility;
import cn.mm.lib.ColorUtils;
import cn.mm.lib.CommonUtils;
import cn.mm.lib.DensityUtils;
import cn.mm.lib.LoadViewUtils;
import cn.mm.lib.NotificationCenter;
import cn.mm.lib.ObjectUtils;
import cn.mm.lib.Spanny;
import cn.mm.lib.ViewFinder;
import cn.mm.lib.http.HttpEngineCallback;
import cn.mm.lib.http.HttpInvokeType;
import cn.mm.lib.http.config.HttpFactory;
import cn.mm.log.Logger;
import cn.mm.lib.receiver.ConnectivityChangedReceiver;
import cn.mm.lib.toastor.Toaster;
import cn.mm.utils.Prefs;
import cn.milatro.data.NPLocalPoint;
import cn.milatro.mapsdk.NPMapLanguage;
import cn.milatro.mapsdk.NPMapView;
import cn.milatro.mapsdk.data.NPMapInfo;
import cn.milatro.mapsdk.entity.NPPictureMarkerSymbol;
import cn.milatro.mapsdk.poi.NPPoi;
import cn.milatro.mapsdk.route.NPDirectionalHint;
import cn.milatro.mapsdk.route.NPRouteManager;
import cn.milatro.mapsdk.route.NPRoutePart;
import cn.milatro.mapsdk.route.NPRouteResult;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.lzy.okgo.callback.StringCallback;
import com.milatro.maps.MapFileController;
import com.milatro.maps.MapsInitializer;
import com.milatro.maps.datamodel.NPLocalRegion;
import com.milatro.maps.entity.PlaceInfoItem;
import com.milatro.maps.entity.PoiItem;
import com.milatro.maps.manager.MapManager;
import com.milatro.maps.manager.OnLocationListener;
import com.milatro.maps.manager.OnRouteManagerListener;
import com.lanvatec.psharelib.BleHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mvp.LazyPresenter;
import mvp.MvpPresenter;

import milatro.core.BaseActivity;
import milatro.core.utils.MarqueeView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the map-view, route-manager, pager, category-search, shop-details and notification
 * callbacks itself, so every one of them reads and writes the same fields below; they are
 * registered in initView, initMap and onAfterViewCreated.
 */
public class BookIndoorMapActivity extends BaseActivity implements View.OnClickListener, NPMapView.NPMapViewListenser, OnRouteManagerListener, ViewPager.OnPageChangeListener, ICategoryV, IShopDetailsV, NotificationCenter.NotificationCenterDelegate {
    private static final String TAG = BookIndoorMapActivity.class.getSimpleName();
    /**
     * Gates the network connect and disconnect log lines written by the listener set in initMap.
     */
    private boolean DEBUG = true;
    private MapManager mMapManager;
    /**
     * Route part drawn on the floor now shown: setMapInfo takes the first part on the current
     * floor, setMapInfoAndRoutePart and onPageSelected take a given part, and centerMap reads it
     * to place floor-switch markers at its first and last points.
     */
    private NPRoutePart currentRoutePart;
    /**
     * Part that follows currentRoutePart, set only by setMapInfoAndRoutePart and cleared by reset;
     * both floor pickers compare its floor with the chosen floor to decide whether the chosen
     * floor keeps that part.
     */
    private NPRoutePart nPRoutePartNext;
    /**
     * Route end returned by MapManager; requestRoute refuses to route while it or startPoint is
     * null, and refreshEndPoint shows or clears its marker per floor.
     */
    private NPLocalPoint endPoint;
    /**
     * Route start; refreshStartPoint moves its X and Y onto the first point of the solved route,
     * and onSolveRouteWithResult reads its floor to choose the floor shown first.
     */
    private NPLocalPoint startPoint;
    /**
     * Last located point including its floor; the ten-second timer matches it to a route step, and
     * reset clears it until the next location update.
     */
    private NPLocalPoint currentLocationLocalPoint;
    /**
     * Created and registered in onAfterViewCreated, given its listener in initMap and unregistered
     * in onDestroy without a null check.
     */
    private ConnectivityChangedReceiver mConnectivityChangedReceiver;
    private CategoryPImpl mCategoryPImpl;
    private PoiDetailsImpl mPoiDetailsImpl;
    private View searchTitleBar;
    /**
     * Marker for search results and tapped POIs; initSymbols rebuilds it after every floor load,
     * so it is null until the first floor has loaded.
     */
    private NPPictureMarkerSymbol psMark;
    /**
     * POI found by the last map tap, or null when the tap hit none; startPoiDetailsActivity
     * reloads poiItem from its id.
     */
    NPPoi currentPoi;

    ViewPager route_guid_viewpager;
    /**
     * While true, map taps are ignored, each location update is snapped onto the route and the
     * ten-second timer moves the step pager to the step at the current position.
     */
    private boolean isRealTimeNavigation = false; // 实时定位
    /**
     * True after a location update, false after a failed one; centering, real-time navigation and
     * resuming from the overview refuse to start while it is false.
     */
    private boolean isMyLocationValid = false;
    /**
     * Set by requestRoute before the route is solved and by onPageSelected, cleared by reset; it
     * picks the larger location icon and decides whether floor switches rebuild the route guide.
     */
    private boolean isRouting = false;
    /**
     * -1 means no valid location; intents to navigation search and POI details carry curFloor and
     * curPoint only when it is not -1.
     */
    private int locationFloorNumber = -1;
    View navigationView, navigationIv, floorSelectView, infoWindow;
    private PlaceInfoItem mPlaceInfoItem;
    private RouteGuideAdapter routeGuideAdapter;

    private NPRouteResult routeResult;
    /**
     * goOverView flips it on every call, so successive taps alternate between the whole-route view
     * and resuming real-time navigation.
     */
    private int overViewCode = OverViewCode.overView; // 0：点击时全览，1：点击时继续导航
    private RouteGuideAdapter.PollyLine mLastPollyLine;
    private PoiDetailsPopWindow detailInfoWindow;
    /**
     * Request code checked first in onActivityResult; both result branches under it do nothing.
     */
    private static final int ACTIVITY_REQUEST = 1815;
    /**
     * Request code for the POI details screen; with RESULT_CODE_CLEAR or RESULT_CODE_CENTER,
     * onActivityResult clears marks or centers on the returned POI.
     */
    private static final int POI_DETAILS_QEQUEST_CODE = 1816;
    /**
     * Used only for the coarse-location request in initMap and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1817;
    private PoiItem poiItem;
    ImageView lastStepIv, nextStepIv;
    View mark_layer_popview;
    private int priorFloor = 0;
    TextView msgView;
    private List<Floor> floorCategoryList;
    LinearLayout indoor_floor_count_layout;
    ImageView red_point_img; //红点
    TextView indoor_floor_count_tv;
    private TextView searchTitle;
    private Toolbar mToolbar;
    /**
     * Ads from initPreferentialPush; null before a reply or after a failed request, which makes
     * didUpdateLocationDelegate skip ad display.
     */
    private List<PreferentialPushEntity> pushEntities;
    /**
     * Static, so a POI id whose ad was shown stays recorded for the whole process, across new
     * instances of this activity, and that ad is not shown for it again.
     */
    private static List<String> pushedAds = new ArrayList<>();

    /**
     * Values of overViewCode.
     */
    interface OverViewCode {
        int overView = 0; // 全览
        int _continue = 1; // 继续导航
    }

    /**
     * Result codes returned by the POI details screen for POI_DETAILS_QEQUEST_CODE.
     */
    private static final int RESULT_CODE_CLEAR = 200;
    private static final int RESULT_CODE_CENTER = 201;

    /**
     * Created by initRealTimeNavigationTimer without scheduling; onPageSelected cancels and
     * replaces it with a one-shot ten-second task, and onDestroy cancels it.
     */
    private Timer realTimeNavigationTimer;
    private TimerTask realTimeNavigationTimerTask;
    /**
     * Runs the route-step sync every ten seconds from initTimer until onDestroy cancels it.
     */
    private Timer timer;
    ImageView makeCenter; // 当前的位置居中按钮
    /**
     * currentPoint is the last tapped map point, read by setStartPoint and setEndPoint;
     * currentLocationPoint is the last located point without its floor.
     */
    private Point currentPoint, currentLocationPoint; // 点击的点
    private PoiItem searchResultPoiItem; // 包含楼层信息，主要用于快速检索结果返回跳转数据
    private boolean isShowFloorName = true;
    /**
     * The floor pickers and POI selection set it false; setMapCenter sets it true again.
     */
    private boolean isFollowLoc = true; // 会跟随人物当前位置的地图
    /**
     * Start and end labels from the navigate notification, shown in the marquee as "From start to
     * end".
     */
    private String inputStart = "";
    private String inputEnd = "";
    SaleView saleView;
    private Activity mActivity;
    TextView realTimeNavigationTv;
    //预约车位图标
    LinearLayout llBooked;
    TextView tvReachTime, tvBook, tvOpenLock, tvCancel;
    /**
     * Booking time sent by bookingPark; initBookView replaces the bookTime extra read in onCreate
     * with the current time, and the date picker can replace it again.
     */
    private String lockTime;
    /**
     * Bluetooth lock helper created in onCreate; blueConnect connects through it and open then
     * unlocks.
     */
    BleHelper bleHelper;
    private String lockMac;
    /**
     * Lock id sent with both the booking and the cancellation request.
     */
    private String lockId;
    /**
     * Key passed together with lockMac to BleHelper.connectLock.
     */
    private String password;
    /**
     * From the status extra; initBookView shows the book button for 0 and the booked panel with
     * open and cancel for 2, while any other value leaves both as the layout declares them.
     */
    private int bookedFlag = 0;//0未预约 2已预约

    /**
     * Main location listener, set by initMapListener and again after the permission is granted; it
     * forwards each event to the matching delegate method below.
     */
    private OnLocationListener onLocationListener = new OnLocationListener() {
        @Override
        public void onUpdateLocation(String buildingId, NPLocalPoint localPoint) {
            didUpdateLocationDelegate(localPoint);
        }

        @Override
        public void onFailUpdateLocation(String buildingId) {
            didFailUpdateLocationDelegate();
        }

        @Override
        public void onUpdateDeviceHeading(String buildingId, double heading) {
            didUpdateDeviceHeadingDelegate(heading);
        }
    };
    private NPMapView mMapView;
    private boolean isSearchPOI = false;
    /**
     * Category id of the last category search, parsed from the search entity and reset to -1 by
     * cleanCategory.
     */
    private int categoryID = -1;
    /**
     * Color of a POI in the searched category, -1 until a category search finds one; facility
     * display calls run only when it is not -1.
     */
    private int colorId = -1;
    /**
     * Floor shown first, set to -2 in getData and applied by initMapConfig.
     */
    private int floorNumber;
    /**
     * POI id of the parking space from the intent, looked up by poiCanvas.
     */
    private String poiId;
    private String geoName;
    private String lockName;
    private int connectFlag=0;//0-没有建立连接，1-连接上了

    /**
     * Resets the map to default mode and rechecks which labels are drawn.
     */
    public void onCompassViewClicked(View view) {
        mMapManager.setDefaultMapMode();
        mMapManager.checkLabels();
    }

    /**
     * Reads the booking extras before the layout is set; map setup, view binding and the booking
     * panel are done later in onAfterViewCreated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookedFlag = getIntent().getIntExtra("status", 0);
        lockId=getIntent().getStringExtra("lockId");
        lockTime=getIntent().getStringExtra("bookTime");
        poiId=getIntent().getStringExtra("poiId");
        geoName=getIntent().getStringExtra("geoName");
        lockMac = getIntent().getStringExtra("lockMac");
        password = getIntent().getStringExtra("password");
        lockName = getIntent().getStringExtra("lockName");

        setContentView(R.layout.activity_book_indoor_map);

        bleHelper = new BleHelper(this);

        // mac地址处理
        if (!TextUtils.isEmpty(lockMac)) {
            // BleHelper gets the MAC without separators, so "AA:BB:CC:DD:EE:FF" becomes
            // "AABBCCDDEEFF".
            lockMac = lockMac.replaceAll(":", "");
        }
        Log.i("info", "mac地址==" + lockMac);


    }

    /**
     * Fills mPlaceInfoItem with fixed beacon, city and building ids and sets the first floor; it
     * must run before initMapVersion and initMap, which read the building id and hand the item to
     * MapManager.
     */
    private void getData() {
        mPlaceInfoItem = new PlaceInfoItem();
        mPlaceInfoItem.setBeaconRegionMajor("1001");
        mPlaceInfoItem.setBeaconServiceUuid("31010000-0012-0002-B16D-470B3914B278");
        mPlaceInfoItem.setCityId("310100");
        mPlaceInfoItem.setBuildingId("31010000012");
        floorNumber = -2;
        if (null == mPlaceInfoItem && floorNumber == -1) {
            return;
        }

        // The shared MapFileController gets the city and place before the map files are
        // initialized.
        MapFileController.getInstance().setCityId(mPlaceInfoItem.getCityId());
        MapFileController.getInstance().setPlaceInfoItem(mPlaceInfoItem);
    }

    /**
     * Runs from the map-initialization success callback. MapManager is created first because the
     * permission path below calls it; if its map failed to initialize, the method returns before
     * listeners, presenters, timers and the ad request exist.
     */
    private void initMap() {
        mMapManager = new MapManager(mActivity, mMapView, mPlaceInfoItem);
        // Without coarse location the request goes out and startLocation waits for
        // onRequestPermissionsResult; with it, startLocation runs now, and initMapListener below
        // also sets onLocationListener once the map is ready.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
        } else {
            startLocation();
        }
        if (!mMapManager.checkInitMapSuccessful()) {
            return;
        }
        initMapConfig();
        initMapListener();
        mCategoryPImpl = new CategoryPImpl(this);
        mPoiDetailsImpl = new PoiDetailsImpl(this);
        initTimer();
        initRealTimeNavigationTimer();
        initPreferentialPush();

        // Each reconnect refreshes the route manager; disconnects are only logged.
        mConnectivityChangedReceiver.setOnConnectivityChangedListener(new ConnectivityChangedReceiver.OnConnectivityChangedListener() {
            @Override
            public void onConnect() {
                if (DEBUG) {
                    Log.i(TAG, "network connect");
                }
                mMapManager.refreshRouteManager();
            }

            @Override
            public void onDisconnect() {
                if (DEBUG) {
                    Log.i(TAG, "network disconnect");
                }
            }
        });
    }


    /**
     * Finds the parking space by poiId, takes the POI list under the first floor key the HashMap
     * iterator returns, and builds spacePoint from the first item's label position and floor
     * index. The space is drawn with a 30 by 30 marker through the map view's location symbol. It
     * relies on the search returning at least one item.
     */
    private void poiCanvas() {
        SearchSinglePoi mSearchSinglePoi = new SearchSinglePoi(mMapView);
        HashMap<Integer, ArrayList<PoiItem>> floorCategory = mSearchSinglePoi.searchPoiByPoiId(poiId);
        Iterator<Integer> iterator = floorCategory.keySet().iterator();
        ArrayList<PoiItem> items = null;
        if (iterator.hasNext()) {
            items = floorCategory.get(iterator.next());
        }
        double label_x = items.get(0).getLabel_x();
        double label_y = items.get(0).getLabel_y();
        int floor_index = items.get(0).getFloor_index();
        spacePoint = new NPLocalPoint(label_x, label_y, floor_index);


        // 在车位位置显示图标
        NPPictureMarkerSymbol symbol = new NPPictureMarkerSymbol(getResources().getDrawable(R.drawable.indoor_search_mark1));
        symbol.setWidth(30);
        symbol.setHeight(30);
        mMapView.setLocationSymbol(symbol);
        mMapView.showLocation(spacePoint);
    }

    /**
     * Only the first result of the coarse-location request is checked; when granted, location
     * starts and, if the map initialized, the main listener is set as well.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
            if (mMapManager.checkInitMapSuccessful()) {
                mMapManager.setOnLocationListener(onLocationListener);
            }
        }
    }

    /**
     * Installs a listener that only looks up the area POI at each new position; failures and
     * heading changes are ignored.
     */
    private void startLocation() {
        mMapManager.setOnLocationListener(new OnLocationListener() {
            @Override
            public void onUpdateLocation(String buildingId, NPLocalPoint localPoint) {
                mMapManager.getAreaPoiOnCurrentFloor(localPoint.getX(), localPoint.getY());
            }

            @Override
            public void onFailUpdateLocation(String buildingId) {

            }

            @Override
            public void onUpdateDeviceHeading(String buildingId, double heading) {
            }
        });
    }

    /**
     * Checks Bluetooth, shows floorNumber and puts that floor's name in the subtitle.
     */
    private void initMapConfig() {
        mMapManager.checkBluetooth();
        mMapManager.setFloorNumber(floorNumber);
        setSubTitle(mMapManager.getFloorNameByFloorNumber(floorNumber));
    }

    /**
     * Sets the three map listeners; this activity receives route and map-view events itself.
     */
    private void initMapListener() {
        mMapManager.setOnLocationListener(onLocationListener);
        mMapManager.setOnRouteManagerListener(this);
        mMapManager.setMapViewListener(this);
    }

    /**
     * Shows a progress dialog, toasts the MAC and connects with the given MAC and key. Each
     * callback logs, appends a line to msgView, sets connectFlag and swaps the dialog text before
     * dismissing it. Only connectSuccess goes on to open, so the lock is opened only over a
     * connection just made.
     */
    private void blueConnect(String mac, String key) {
        DataLoadViewUtils.show(this, "连接中...");
        // 连接
		Toaster.toast("连接参数：mac=="+mac);
        bleHelper.connectLock(mac, key, new BleHelper.ConnectCallBack() {
            @Override
            public void onDisconnect() {
                Log.e("LanvatecLib", "断开连接");
                msgView.append("连接断开\n");
                connectFlag=0;

                DataLoadViewUtils.show(BookIndoorMapActivity.this, "连接断开");
                DataLoadViewUtils.dismiss();
            }

            @Override
            public void connectSuccess(String lock_statu, String power) {
                Log.e("LanvatecLib", lock_statu + "---状态");
                Log.e("LanvatecLib", power + "---电量");
                msgView.append("连接成功 状态--" + lock_statu + "    电量" + power + "\n");
                connectFlag=1;

                DataLoadViewUtils.show(BookIndoorMapActivity.this, "连接成功");
                DataLoadViewUtils.dismiss();

                open();//连接成功，执行开锁
            }

            @Override
            public void connectFail(String failMsg) {
                msgView.append(failMsg + "---连接异常\n");
                Log.e("LanvatecLib", failMsg + "---连接异常");
                connectFlag=0;

                DataLoadViewUtils.show(BookIndoorMapActivity.this, "连接异常");
                DataLoadViewUtils.dismiss();

            }

            @Override
            public void connectTimeout() {
                msgView.append("---连接超时\n");
                connectFlag=0;

                DataLoadViewUtils.show(BookIndoorMapActivity.this, "连接超时");
                DataLoadViewUtils.dismiss();
            }
        });
    }

    /**
     * 关锁
     */
    private void close() {
        DataLoadViewUtils.show(this, "关锁");
        bleHelper.closeLock(new BleHelper.CloseLockCallBack() {
            @Override
            public void closeSuccess() {
                Log.e("LanvatecLib", "关锁成功");
                msgView.append("关锁成功\n");


                DataLoadViewUtils.show(BookIndoorMapActivity.this, "关锁成功");
                DataLoadViewUtils.dismiss();
            }

            @Override
            public void closeFail(String s) {
                Log.e("LanvatecLib", "关锁失败" + "---" + s);
                msgView.append("关锁失败\n");

                DataLoadViewUtils.show(BookIndoorMapActivity.this, "关锁失败");
                DataLoadViewUtils.dismiss();
            }
        });
    }

    /**
     * 开锁
     */
    private void open() {
        // Called from connectSuccess, so it uses the connection blueConnect made; success and
        // failure are both logged, appended to msgView and shown in the dialog.
        DataLoadViewUtils.show(this, "开锁...");
        bleHelper.openLock(new BleHelper.OpenLockCallBack() {
            @Override
            public void openSuccess() {
                Log.e("LanvatecLib", "开锁成功");
                msgView.append("开锁成功\n");

                DataLoadViewUtils.show(BookIndoorMapActivity.this, "开锁成功");
                DataLoadViewUtils.dismiss();
            }

            @Override
            public void openFail(String failmsg) {
                Log.e("LanvatecLib", "开锁失败" + failmsg);
                msgView.append("开锁失败\n");

                DataLoadViewUtils.show(BookIndoorMapActivity.this, "开锁失败");
                DataLoadViewUtils.dismiss();
            }
        });
    }

    /**
     * Does nothing without a building id. Otherwise it shows a loader and builds the map
     * initializer with the building id, a service URL and a download URL sharing one base read
     * from the mall.server system property, and simplified Chinese labels. Success dismisses the
     * loader and calls initMap; failure only dismisses it, leaving mMapManager null.
     */
    private void initMapVersion() {
        if (null == mPlaceInfoItem || TextUtils.isEmpty(mPlaceInfoItem.getBuildingId())) {
            return;
        }
        String buildingId = mPlaceInfoItem.getBuildingId();

        LoadViewUtils.show(this, "init maps...");

        new MapsInitializer.Builder()
                .buildingId(buildingId)
                .url(System.getProperty("mall.server", "http://203.0.113.9:18088") + "/BOSS/services", System.getProperty("mall.server", "http://203.0.113.9:18088") + "/BOSS/services/MapDownload")
                .language(NPMapLanguage.NPSimplifiedChinese)
                .listener(new MapsInitializer.OnMapInitListener() {
                    @Override
                    public void onInitFinish(String config) {
                        LoadViewUtils.dismiss();
                        initMap();
                    }

                    @Override
                    public void onInitFailure() {
                        LoadViewUtils.dismiss();
                    }
                }).build();
    }

    /**
     * Category search results keyed by floor number, set by onCategoryResult and cleared in place
     * by cleanCategory.
     */
    private HashMap<Integer, ArrayList<PoiItem>> categoryData;

    /**
     * Null or empty results only show a toast and keep the previous data; otherwise the floor
     * badge and marks are rebuilt.
     */
    @Override
    public void onCategoryResult(HashMap<Integer, ArrayList<PoiItem>> result) {
        if (result == null || result.isEmpty()) {
            Toaster.toast(R.string.empty_search_result);
            return;
        }
        categoryData = result;

        updateFloorPop();
    }

    /**
     * Fires at once and then every ten seconds, switching to the UI thread for each run. It looks
     * up the route hint for the last location and moves the step pager to that step only in
     * real-time navigation with a hint found; a negative step index is ignored.
     */
    private void initTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NPDirectionalHint currentDirectionalHint = mMapManager.getRouteDirectionalHintForLocation(routeResult, currentLocationLocalPoint);

                        if (!(isRealTimeNavigation)
                                || null == route_guid_viewpager || currentDirectionalHint == null) {
                            return;
                        }

                        int index = routeGuideAdapter.getCurrentStep(currentDirectionalHint);
                        if (index >= 0) {
                            route_guid_viewpager.setCurrentItem(index);
                        }
                    }
                });
            }
        };
        // The Timer is kept in a field so onDestroy can cancel it.
        timer.schedule(timerTask, 0, 10 * 1000);
    }

    /**
     * Requests the ad list for the building from the server only; success stores the list and
     * failure sets it to null.
     */
    private void initPreferentialPush() {
        PreferentialPushItem item = new PreferentialPushItem(mPlaceInfoItem.getBuildingId());
        HttpFactory.getHKPushHttpEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<PreferentialPushItem>() {

            @Override
            public void handleSuccess(PreferentialPushItem respItem, boolean isCachedData) {
                pushEntities = respItem.getResultObject();
            }

            @Override
            public void handleFailure(PreferentialPushItem respItem, boolean isCachedData) {
                pushEntities = null;
            }
        });
    }

    /**
     * Orders floors by ascending floor number for the floor picker.
     */
    class SortByIndex implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Floor t1 = (Floor) o1;
            Floor t2 = (Floor) o2;
            if (t1.getFloorNumber() > t2.getFloorNumber()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Rebuilds floorCategoryList from getFloors and writes each floor's result count from
     * categoryData, summing counts on floors other than the shown one. For results {1: 3 POIs, 2:
     * 5 POIs} while floor 1 is shown, floor 1 gets "3", floor 2 gets "5" and the badge reads "5
     * search results on other floor."; with zero the badge is hidden. It ends by marking the shown
     * floor's results.
     */
    private void updateFloorPop() {
        floorCategoryList = new ArrayList<>();
        Iterator<Map.Entry<Integer, ArrayList<PoiItem>>> iterator = categoryData.entrySet().iterator();
        int allFloorCount = 0; //其他楼层的结果数量
        floorCategoryList = getFloors();

        while (iterator.hasNext()) {
            Map.Entry<Integer, ArrayList<PoiItem>> next = iterator.next();
            int key = next.getKey();  //楼层id
            for (int i = 0, j = floorCategoryList.size(); i < j; i++) {
                Floor floor = floorCategoryList.get(i);
                if (key == floor.getFloorNumber()) {
                    int count = next.getValue().size();
                    floor.setResultNum(count + "");
                    if (mMapManager.getCurrentFloorNumber() != key) {
                        allFloorCount += count;
                    }
                    // Moving the floor to the end does not change the final order, since the list
                    // is sorted right after the loop.
                    floorCategoryList.remove(i);
                    floorCategoryList.add(floor);
                    break;
                }
            }
        }
        Collections.sort(floorCategoryList, new SortByIndex());
        indoor_floor_count_tv.setVisibility(View.VISIBLE);
        indoor_floor_count_layout.setVisibility(View.VISIBLE);
        if (allFloorCount == 0) {
            indoor_floor_count_layout.setVisibility(View.GONE);
            red_point_img.setVisibility(View.GONE);
        } else {
            indoor_floor_count_layout.setVisibility(View.VISIBLE);
            red_point_img.setVisibility(View.VISIBLE);

            indoor_floor_count_tv.setText(allFloorCount + " search results on other floor.");
            // Tapping the badge text reopens the floor picker with these counts through
            // refreshCount.
            indoor_floor_count_tv.setOnClickListener(this);
        }
        markCurrentFloorCommunalFacility();
    }

    //标记当前楼层的搜索到的数据
    private void markCurrentFloorCommunalFacility() {
        // Does nothing without category data; otherwise clears highlights, highlights the list
        // stored under the shown floor number and, once a category color is known, shows that
        // category's facilities.
        if (categoryData != null && categoryData.size() > 0) {
            mMapManager.clearHighLight();
            Iterator<Map.Entry<Integer, ArrayList<PoiItem>>> iterator = categoryData.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ArrayList<PoiItem>> next = iterator.next();
                int key = next.getKey();
                if (key == mMapManager.getCurrentFloorNumber()) {
                    highlightedCommunalFacilityPOI(next.getValue());
                }
            }
            if (colorId != -1) {
                mMapManager.showFacilityOnCurrentWithCategory(colorId);
            }
        }
    }

    /**
     * Clears highlights, then highlights and marks the given POIs with psMark; with a known
     * category color it also shows the category's facilities and fits the map to the POIs with 50
     * dp padding.
     */
    private void highlightedCommunalFacilityPOI(ArrayList<PoiItem> poiItems) {
        mMapManager.clearHighLight();
        mMapManager.highlightAndMarkPOIs(poiItems, psMark);
        if (colorId != -1) {
            mMapManager.showFacilityOnCurrentWithCategory(categoryID);
            mMapManager.centerMapAtRegion(poiItems, DensityUtils.dp2px(50));
        }
    }

    /**
     * Resets category and POI search state. Badge views become INVISIBLE and keep their layout
     * space; the collections are cleared in place, so lists handed earlier to a floor picker empty
     * too. colorId is kept, and callers remove searchTitleBar themselves.
     */
    private void cleanCategory() {
        searchResultPoiItem = null;
        mMapManager.clearHighLight();
        categoryID = -1;
        indoor_floor_count_tv.setVisibility(View.INVISIBLE);
        red_point_img.setVisibility(View.INVISIBLE);
        indoor_floor_count_layout.setVisibility(View.INVISIBLE);
        if (null != categoryData) {
            categoryData.clear();
        }
        if (null != floorCategoryList) {
            floorCategoryList.clear();
        }
    }

    /**
     * Opens a floor picker over floorCategoryList, so each floor shows its search-result count.
     * Choosing the shown floor only stops location following. Otherwise the selection moves and
     * the map switches floor: while routing, the chosen floor keeps nPRoutePartNext through
     * setMapInfoAndRoutePart only when that part lies on it, and every other case goes through
     * setMapInfo. The badge is hidden afterwards.
     */
    private void refreshFloorData() {
        final SelectFloorPopupWindow floorSelect = new SelectFloorPopupWindow(mActivity);
        floorSelect.setData(floorCategoryList);
        floorSelect.setFloorSelectListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Floor floor = (Floor) parent.getItemAtPosition(position);
                if (floor.getFloorNumber() == mMapManager.getCurrentFloorNumber()) {
                    isFollowLoc = false;
                    floorSelect.dismiss();
                    return;
                }
                isFollowLoc = false;
                mMapManager.clearHighLight();
                Iterator<Floor> floorList = floorCategoryList.iterator();
                while (floorList.hasNext()) {
                    Floor floors = floorList.next();
                    floors.setSelected(false);
                }
                floor.setSelected(true);
                if (isRouting) {
                    // With no next part stored, setMapInfo finds the route part on the chosen
                    // floor itself.
                    if (nPRoutePartNext == null) {
                        List<NPMapInfo> npMapInfoList = mMapManager.getNPMapInfoList();
                        Iterator<NPMapInfo> iterator = npMapInfoList.iterator();
                        while (iterator.hasNext()) {
                            NPMapInfo mapInfo = iterator.next();
                            if (mapInfo.getFloorNumber() == floor.getFloorNumber()) {
                                setMapInfo(mapInfo);
                                break;
                            }
                        }
                        return;
                    }
                    if (nPRoutePartNext.getMapInfo().getFloorNumber() != floor.getFloorNumber()) {
                        List<NPMapInfo> npMapInfoList = mMapManager.getNPMapInfoList();
                        Iterator<NPMapInfo> iterator = npMapInfoList.iterator();
                        while (iterator.hasNext()) {
                            NPMapInfo mapInfo = iterator.next();
                            if (mapInfo.getFloorNumber() == floor.getFloorNumber()) {
                                setMapInfo(mapInfo);
                                break;
                            }
                        }
                    } else {
                        List<NPMapInfo> npMapInfoList = mMapManager.getNPMapInfoList();
                        Iterator<NPMapInfo> iterator = npMapInfoList.iterator();
                        while (iterator.hasNext()) {
                            NPMapInfo mapInfo = iterator.next();
                            if (mapInfo.getFloorNumber() == floor.getFloorNumber()) {
                                setMapInfoAndRoutePart(mapInfo, nPRoutePartNext);
                                break;
                            }
                        }
                    }

                } else {
                    List<NPMapInfo> npMapInfoList = mMapManager.getNPMapInfoList();
                    for (NPMapInfo mapInfo : npMapInfoList) {
                        if (mapInfo.getFloorNumber() == floor.getFloorNumber()) {
                            setMapInfo(mapInfo);
                            break;
                        }
                    }
                }
                floorSelect.dismiss();
                indoor_floor_count_tv.setVisibility(View.GONE);
                red_point_img.setVisibility(View.GONE);
                indoor_floor_count_layout.setVisibility(View.GONE);
            }
        });

        // Shown at the bottom center of the root view.
        floorSelect.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The activity does its own work, so it gets a LazyPresenter.
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new LazyPresenter();
    }

    /**
     * Sets the white toolbar, its title and the home_main_menu items. The search item closes the
     * POI popup, clears marks and highlights and opens SearchActivity; search results reach this
     * screen through the NotificationCenter observers added in onAfterViewCreated.
     */
    @Override
    protected void initAppBar(Toolbar toolbar) {
        mToolbar = toolbar;
        setTitle("预约车位");
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.inflateMenu(R.menu.home_main_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_search:
                        // 搜索
                        if (null != detailInfoWindow) {
                            detailInfoWindow.dismiss();
                        }
                        mMapManager.clearClickedMark();
                        mMapManager.clearMark();
                        mMapManager.clearHighLight();
                        Intent intent = new Intent(mActivity, SearchActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        toolbar.setNavigationIcon(R.drawable.common_back_btn_selector);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Order matters: mActivity is set first because the receiver and MapManager use it, getData
     * precedes initMapVersion because that reads the building id, and views are bound before the
     * map starts loading since map callbacks touch them. The four observers added here are removed
     * in onDestroy.
     */
    @Override
    protected void onAfterViewCreated() {
        mActivity = this;
        mConnectivityChangedReceiver = new ConnectivityChangedReceiver(mActivity);
        mConnectivityChangedReceiver.registerReceiver();
        getData();
        initView();
        initBookView();
        initMapVersion();
        // The POI popup exists only when the layout has book_map_info_window; its directions
        // button calls onClick.
        if (null != infoWindow) {
            detailInfoWindow = new PoiDetailsPopWindow(infoWindow);
            detailInfoWindow.setMapPoiDirectionsViewOnClickListener(this);
        }

        // add notification
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.transferHint);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.navigateNotificationFromNavigationSearch);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.searchCategoryResultFormSearch);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.searchPoiResultFormSearch);
    }

    /**
     * Creates the rotation timer and task without scheduling them; onPageSelected needs both
     * non-null before it restarts them.
     */
    private void initRealTimeNavigationTimer() {
        realTimeNavigationTimer = new Timer();
        realTimeNavigationTimerTask = new TimerTask() {
            @Override
            public void run() {
                mMapManager.setRouteRotationAngle(true);
            }
        };
    }


    /**
     * Skips when floors are not loaded or while the route title shows distance, which sets
     * isShowFloorName false.
     */
    private void setSubTitleCurrentFloorName() {
        List<NPMapInfo> npMapInfoList = mMapManager.getNPMapInfoList();
        if (npMapInfoList != null && isShowFloorName) {
            setSubTitle(mMapManager.getCurrentFloorName());
        }
    }

    /**
     * Binds the map, floor, navigation and step views and sends their clicks to onClick and page
     * changes to this activity. searchTitleBar is inflated but not attached here; search
     * notifications add it and its clear icon removes it after cleanCategory.
     */
    private void initView() {
        ViewFinder finder = new ViewFinder(this);
        mark_layer_popview = finder.find(R.id.book_mark_layer_popview);
        msgView = (TextView) finder.find(R.id.tv_msg);
        infoWindow = finder.find(R.id.book_map_info_window);
        indoor_floor_count_layout = (LinearLayout) finder.find(R.id.indoor_floor_count_layout);
        red_point_img = (ImageView) finder.find(R.id.red_point_img);
        indoor_floor_count_tv = (TextView) finder.find(R.id.indoor_floor_count_tv);
        mMapView = (NPMapView) findViewById(R.id.indoor_mapview);
        floorSelectView = finder.find(R.id.iv_floor_select);
        navigationView = finder.find(R.id.iv_navigation_layout);
        navigationIv = finder.find(R.id.iv_navigation);
        makeCenter = (ImageView) finder.find(R.id.btn_make_center);
        route_guid_viewpager = (ViewPager) finder.find(R.id.route_guid_viewpager);
        lastStepIv = (ImageView) finder.find(R.id.iv_last_step);
        nextStepIv = (ImageView) finder.find(R.id.iv_next_step);
        realTimeNavigationTv = (TextView) finder.find(R.id.tv_real_time_navigation);
        floorSelectView.setOnClickListener(this);
        navigationIv.setOnClickListener(this);
        makeCenter.setOnClickListener(this);
        realTimeNavigationTv.setOnClickListener(this);
        route_guid_viewpager.setOnPageChangeListener(this);
        mark_layer_popview.setVisibility(View.GONE);

        searchTitleBar = View.inflate(mActivity, R.layout.layout_search_result_title_bar, null);
        searchTitleBar.setClickable(true);
        searchTitle = (TextView) searchTitleBar.findViewById(R.id.tv_search_title);
        searchTitleBar.findViewById(R.id.iv_clear_search_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCategory();
                getContentView().removeView(searchTitleBar);
            }
        });

    }

    //初始化预约车位布局
    private void initBookView() {
        ViewFinder finder = new ViewFinder(this);
        llBooked = (LinearLayout) finder.find(R.id.ll_booked);
        tvReachTime = (TextView) finder.find(R.id.tv_reach_time);
        tvBook = (TextView) finder.find(R.id.tv_book_parking);
        tvOpenLock = (TextView) finder.find(R.id.tv_open_lock);
        tvCancel = (TextView) finder.find(R.id.tv_cancel_book);


        tvBook.setOnClickListener(this);
        tvOpenLock.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Status 0 shows only the book button; status 2 shows the panel with open and cancel.
        if (bookedFlag == 0) {
            llBooked.setVisibility(View.GONE);
            tvBook.setVisibility(View.VISIBLE);
        } else if (bookedFlag == 2) {
            llBooked.setVisibility(View.VISIBLE);
            tvBook.setVisibility(View.GONE);
        }

        // The reach time shows now as HH:mm, and lockTime gets the same moment as yyyy-MM-dd
        // HH:mm:ss, replacing the bookTime extra.
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tvReachTime.setText(df.format(date));
        lockTime=sdf.format(date);
        // Only an unbooked space lets the user pick another time.
        if (bookedFlag != 2) {
            tvReachTime.setOnClickListener(this);
        }
    }

    /**
     * Builds a PoiItem for a tapped POI at its label point on the shown floor and asks for its
     * details; onDetailsSuccess or onDetailsError then fills detailInfoWindow from this poiItem
     * field.
     */
    private void showMapAlter(String poiTitle, String poiId, Point point) {
        poiItem = new PoiItem();
        poiItem.setLabel_x(point.getX());
        poiItem.setLabel_y(point.getY());
        poiItem.setNameByLanguage(poiTitle);
        poiItem.setPoi_id(poiId);
        poiItem.setFloor_index(mMapManager.getCurrentFloorNumber());
        mPoiDetailsImpl.invokePoiDetails(poiItem, null);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before dispatch.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.indoor_floor_count_tv) {
            refreshCount();
        } else if (v.getId() == R.id.iv_navigation) {
            goNavigation();
        } else if (v.getId() == R.id.tv_real_time_navigation) {
            goRealTimeNavigation();
        } else if (v.getId() == R.id.iv_floor_select) {
            selectFloor();
        } else if (v.getId() == R.id.view_map_alter_btn_neg) {
            setPoiDialogStartPoint();
        } else if (v.getId() == R.id.view_map_alter_btn_pos) {
            setPoiDialogEndPoint();
        } else if (v.getId() == R.id.btn_make_center) {
            setMapCenter();
        } else if (v.getId() == R.id.iv_overview) {
            goOverView();
        } else if (v.getId() == R.id.view_map_poi_directions_layout) {
            goPoiNavigation();
        } else if (v.getId() == R.id.tv_reach_time) {
            WheelViewUtil dateUtil = new WheelViewUtil(this);
            // The picked time comes back through DataSureClickListener.
            dateUtil.popDateWindow(new DataSureClickListener());

        } else if (v.getId() == R.id.tv_book_parking) {
            bookingPark();


        }else if (v.getId() == R.id.tv_open_lock) {
            // Unlocking starts with a connection; open runs from its success callback.
            blueConnect(lockMac,password);

        }else if (v.getId() == R.id.tv_cancel_book) {
            cancelBookingParking();

        }
    }




    /**
     * Puts the picked reach time on screen and stores the full lock time that bookingPark sends.
     */
    private class DataSureClickListener implements WheelViewUtil.OnDateSureClickListener {
        @Override
        public void onDateSureClick(String reachTime, String lockTime) {
            tvReachTime.setText(reachTime);
            BookIndoorMapActivity.this.lockTime = lockTime;

        }
    }

    // 刷新 indoor_floor_count_tv
    private void refreshCount() {
        // Clears highlights before reopening the floor picker with result counts.
        mMapManager.clearHighLight();
        refreshFloorData();
    }

    /**
     * 预约车位
     */
    private void bookingPark() {
        // Needs a stored user_code; without one the loader is dismissed and the user is asked to
        // log in. The request carries the user code, lockId and lockTime.
        LoadViewUtils.show(this, "预约中...");
        final Prefs prefs = Prefs.with(this);

        String userCode = prefs.read("user_code", "");
        if (TextUtils.isEmpty(userCode)) {
            LoadViewUtils.dismiss();
            cn.mm.utils.Toaster.toast("请先登录");
            return;
        }
        BookingParkHttpItem httpItem = new BookingParkHttpItem(this, userCode, lockId, lockTime);
        HttpEngine.boss(this, httpItem, new StringCallback() {
            @Override
            public void onSuccess(String arg, Call arg1, Response arg2) {
                LoadViewUtils.dismiss();
                // A non-JSON reply is shown as a toast and the screen stays open.
                if (!JsonUtility.isJson(arg)) {
                    cn.mm.utils.Toaster.toast(arg);
                    return;
                }
                final BossResponse bossResponse = Convert.fromBoss(arg);
                // An unsuccessful envelope returns silently and leaves the screen open.
                if (null == bossResponse || !bossResponse.isSuccess()) {
                    return;
                }
                final String jsonStr = bossResponse.getContext();
                // reCode in the response context picks the toast for already booked, failed or
                // success; an empty or unknown code shows none.
                final String bookStatus = JsonUtility.parseJsonObject(jsonStr).optString("reCode");
                if (!TextUtils.isEmpty(bookStatus)) {
                    if (PARKING_BOOKING_SPACE_IS_BOOKING.equals(bookStatus)) {
                        cn.mm.utils.Toaster.toast("车位已经被预约");
                    } else if (SAVE_PARKING_BOOKING_FAILED.equals(bookStatus)) {
                        cn.mm.utils.Toaster.toast("预约车位失败");
                    } else if (SAVE_PARKING_BOOKING_SUCCESS.equals(bookStatus)) {
                        cn.mm.utils.Toaster.toast("预约车位成功");
                    }
                }
                // The screen closes after any parsed reply, whatever reCode says.
                finish();
            }

            @Override
            public void onError(Call arg0, Response arg1, Exception arg2) {
                // The loading dialog is dismissed on both success and error.
                super.onError(arg0, arg1, arg2);
                // A request error closes nothing; the user stays on the booking screen.
                LoadViewUtils.dismiss();
                cn.mm.utils.Toaster.toast("预约车位失败");
            }

        });
    }

    /**
     * 取消预约
     */
    private static final String CANCEL_BOOKING_FAILED = "CARDATA511";
    /**
     * reCode values from the parking service; the two cancel codes are checked in
     * cancelBookingParking and the other three in bookingPark.
     */
    private static final String CANCEL_BOOKING_SUCCESS = "CARDATA510";
    private static final String PARKING_BOOKING_SPACE_IS_BOOKING = "CARDATA509";
    private static final String SAVE_PARKING_BOOKING_FAILED = "CARDATA501";
    private static final String SAVE_PARKING_BOOKING_SUCCESS = "CARDATA500";

    /**
     * Sends the cancellation for lockId with the stored user code, read without a default and
     * without the login check bookingPark makes, through HttpEngine.park. The reply is handled
     * like a booking reply: non-JSON shown, failed envelope ignored, and the screen closes after
     * any parsed reply, with a toast only for the two known codes.
     */
    private void cancelBookingParking() {
        Prefs prefs=Prefs.with(this);
        CancelParkingBooking booking=new CancelParkingBooking(prefs.read("user_code"),lockId);
        LoadViewUtils.show(this, "取消预约中...");
        HttpEngine.park(mActivity, booking, new StringCallback() {
            @Override
            public void onSuccess(String arg, Call arg1, Response arg2) {
                LoadViewUtils.dismiss();
                if (!JsonUtility.isJson(arg)) {
                    cn.mm.utils.Toaster.toast(arg);
                    return;
                }
                final BossResponse bossResponse = Convert.fromBoss(arg);
                if (null == bossResponse || !bossResponse.isSuccess()) {
                    return;
                }
                final String jsonStr = bossResponse.getContext();
                final String bookStatus = JsonUtility.parseJsonObject(jsonStr).optString("reCode");
                if (!TextUtils.isEmpty(bookStatus)) {
                    if (CANCEL_BOOKING_SUCCESS.equals(bookStatus)) {
                        cn.mm.utils.Toaster.toast("取消预约成功");
                    } else if (CANCEL_BOOKING_FAILED.equals(bookStatus)) {
                        cn.mm.utils.Toaster.toast("取消预约失败");
                    }
                }
                finish();
            }

            @Override
            public void onError(Call arg0, Response arg1, Exception arg2) {
                LoadViewUtils.dismiss();
                cn.mm.utils.Toaster.toast("取消预约失败");
            }

        });

    }

    private boolean isNotNullString(String s) {
        return !TextUtils.isEmpty(s) && !s.equals("null");
    }


    // 跳到导航搜索
    private void goNavigation() {
        // Clears search state and its title bar before opening navigation search.
        mMapManager.clearHighLight();
        if (null != searchTitleBar) {
            getContentView().removeView(searchTitleBar);
        }
        cleanCategory();
        Intent intent = new Intent(mActivity, NavigationSearchActivity.class);
        // The current position and floor are sent only with a valid location.
        if (-1 != locationFloorNumber && null != currentLocationPoint) {
            intent.putExtra("curFloor", locationFloorNumber);
            intent.putExtra("curPoint", currentLocationPoint);
        }

        // The answer arrives as the navigate notification handled in didReceivedNotification, not
        // in onActivityResult, whose branch for this code does nothing.
        startActivityForResult(intent, IntentConstance.RETURN_NAVIGATION_RESULT_CODE);
    }

    private void goRealTimeNavigation() {
        mMapManager.clearHighLight();
        // Needs a valid location; otherwise it toasts and stays out of real-time mode. Entering it
        // turns route rotation on and swaps the left toolbar action to Stop.
        if (!isMyLocationValid) {
            Toaster.toast("Turn on Bluetooth /Not in this area ?");
            return;
        }
        isRealTimeNavigation = true;
        mMapManager.setRouteRotationAngle(true);
        setToolbarLeftStopEnable();
        setToolbarRightGuideListDisable();
    }

    // 选择楼层
    private void selectFloor() {
        // With category results the counting picker is used instead. The plain picker below
        // switches floors like refreshFloorData but on a fresh floor list, and it is dismissed
        // after every choice.
        if (categoryData != null && categoryData.size() > 0) {
            refreshFloorData();
            return;
        }
        final SelectFloorPopupWindow floorSelect = new SelectFloorPopupWindow(mActivity);
        final List<Floor> floors = getFloors();
        floorSelect.setData(floors);
        floorSelect.setFloorSelectListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Floor floor = (Floor) parent.getItemAtPosition(position);
                if (floor.getFloorNumber() == mMapManager.getCurrentFloorNumber()) {
                    isFollowLoc = false;
                    floorSelect.dismiss();
                    return;
                }
                isFollowLoc = false;
                mMapManager.clearHighLight();
                for (Floor floors1 : floors) {
                    floors1.setSelected(false);
                }
                floor.setSelected(true);
                if (isRouting) {
                    if (nPRoutePartNext == null) {
                        List<NPMapInfo> npMapInfoList = mMapManager.getNPMapInfoList();
                        Iterator<NPMapInfo> iterator = npMapInfoList.iterator();
                        while (iterator.hasNext()) {
                            NPMapInfo mapInfo = iterator.next();
                            if (mapInfo.getFloorNumber() == floor.getFloorNumber()) {
                                setMapInfo(mapInfo);
                                break;
                            }
                        }
                        floorSelect.dismiss();
                        return;
                    }
                    if (nPRoutePartNext.getMapInfo().getFloorNumber() != floor.getFloorNumber()) {
                        List<NPMapInfo> npMapInfoList = mMapManager.getNPMapInfoList();
                        Iterator<NPMapInfo> iterator = npMapInfoList.iterator();
                        while (iterator.hasNext()) {
                            NPMapInfo mapInfo = iterator.next();
                            if (mapInfo.getFloorNumber() == floor.getFloorNumber()) {
                                setMapInfo(mapInfo);
                                break;
                            }
                        }
                    } else {
                        List<NPMapInfo> npMapInfoList = mMapManager.getNPMapInfoList();
                        Iterator<NPMapInfo> iterator = npMapInfoList.iterator();
                        while (iterator.hasNext()) {
                            NPMapInfo mapInfo = iterator.next();
                            if (mapInfo.getFloorNumber() == floor.getFloorNumber()) {
                                setMapInfoAndRoutePart(mapInfo, nPRoutePartNext);
                                break;
                            }
                        }
                    }

                } else {
                    List<NPMapInfo> npMapInfoList = mMapManager.getNPMapInfoList();
                    for (NPMapInfo mapInfo : npMapInfoList
                            ) {
                        if (mapInfo.getFloorNumber() == floor.getFloorNumber()) {
                            setMapInfo(mapInfo);
                            break;
                        }
                    }
                }
                floorSelect.dismiss();
            }
        });
        // The badge is hidden when the picker opens.
        indoor_floor_count_layout.setVisibility(View.GONE);
        indoor_floor_count_tv.setVisibility(View.GONE);
        red_point_img.setVisibility(View.GONE);
        floorSelect.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Uses the last tapped point as route start; needs loaded floors and hides the callout
     * afterwards.
     */
    private void setPoiDialogStartPoint() {
        mMapManager.clearHighLight();
        if (null == mMapManager.getNPMapInfoList()) {
            return;
        }
        setStartPoint();
        mMapManager.hideCallout();
    }

    /**
     * Uses the last tapped point as route end; setEndPoint asks for a start point first when none
     * is set.
     */
    private void setPoiDialogEndPoint() {
        mMapManager.clearHighLight();
        if (null == mMapManager.getNPMapInfoList()) {
            return;
        }
        setEndPoint();
        mMapManager.hideCallout();
    }

    /**
     * Turns location following back on and ends search-result viewing. It needs a valid location
     * and loaded floors, shows the whole floor, switches to the located floor when another is
     * shown, and rechecks labels one second later on the UI thread.
     */
    private void setMapCenter() {
        isFollowLoc = true;
        mMapManager.clearHighLight();
        isSearchPOI = false;
        if (!isMyLocationValid) {
            Toaster.toast(R.string.indoor_map_open_bluetooth);
            return;
        }

        if (mMapManager.getNPMapInfoList() == null) {
            return;
        }
        mMapManager.displayWholeCurrentFloorMap();

        if (currentLocationLocalPoint != null) {
            int floor = currentLocationLocalPoint.getFloor();
            if (mMapManager.getCurrentFloorNumber() != floor) {
                NPMapInfo mapInfo = mMapManager.getNPMapInfo(floor);
                mMapManager.clearHighLight();
                setMapInfo(mapInfo);
            }
        }
        MapApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mMapManager.checkLabels();
            }
        }, 1000);

    }

    private void goOverView() {
        // From overView it leaves real-time mode, stops rotation and fits the map to the route on
        // the shown floor with offset 100. From _continue it resumes real-time mode with rotation
        // when the location is valid; the code is switched back first, so even without a location
        // the next tap returns to the overview.
        switch (overViewCode) {
            case OverViewCode.overView:
                // 全览
                isRealTimeNavigation = false;
                overViewCode = OverViewCode._continue;
                mMapManager.setRouteRotationAngle(false);
                mMapManager.clearHighLight();
                animateMapViewToRegion(routeResult, mMapManager.getCurrentFloorNumber(), 100);
                break;
            case OverViewCode._continue:
                // 继续导航
                overViewCode = OverViewCode.overView;
                mMapManager.clearHighLight();
                if (!isMyLocationValid) {
                    Toaster.toast(R.string.indoor_map_open_bluetooth);
                    return;
                }
                isRealTimeNavigation = true;
                mMapManager.setRouteRotationAngle(true);
                break;
            default:
                break;
        }
    }

    /**
     * Opens navigation search with the popup's POI as destination and, when located, the current
     * position as start.
     */
    private void goPoiNavigation() {
        Intent intent = new Intent(mActivity, NavigationSearchActivity.class);
        if (null != currentLocationPoint && -1 != locationFloorNumber) {
            intent.putExtra("curPoint", currentLocationPoint);
            intent.putExtra("curFloor", locationFloorNumber);
        }
        intent.putExtra("mapPoiItem", poiItem);
        startActivityForResult(intent, IntentConstance.RETURN_NAVIGATION_RESULT_CODE);
    }

    /**
     * Does nothing without a route or without route parts on the given floor; otherwise fits the
     * map to the hints of the first part on that floor, grown by offset.
     */
    public void animateMapViewToRegion(NPRouteResult route, int floorNumber, int offset) {
        if (null == route) {
            return;
        }
        List<NPRoutePart> routeParts = route.getRoutePartsOnFloor(floorNumber);
        if (null == routeParts || routeParts.isEmpty()) {
            return;
        }
        List<NPDirectionalHint> npDirectionalHints = route.getRouteDirectionalHint(routeParts.get(0));
        NPLocalRegion region = computeRegion(npDirectionalHints, offset);
        Envelope bbox = new Envelope(region.getXmin(), region.getYmin(),
                region.getXmax(), region.getYmax());
        mMapView.setExtent(bbox, 0, true);
    }

    /**
     * Starts with a zero-size box at the first hint's start and grows it by each hint's start and
     * end. For hints (0,0) to (10,0) and (10,0) to (10,20) the box spans x 0 to 10 and y 0 to 20
     * before offset is applied. The list must not be empty.
     */
    private NPLocalRegion computeRegion(List<NPDirectionalHint> directionalHints, int offset) {
        NPLocalRegion region = new NPLocalRegion();
        Point firstPoint = directionalHints.get(0).getStartPoint();
        region.initialize(firstPoint.getX(), firstPoint.getY(), firstPoint.getX(), firstPoint.getY());
        for (NPDirectionalHint directionalHint : directionalHints) {
            Point startPoint = directionalHint.getStartPoint();
            Point endPoint = directionalHint.getEndPoint();
            region.eat(startPoint);
            region.eat(endPoint);
        }
        region.offset(offset);
        return region;
    }

    /**
     * One Floor per floor index, named and numbered by MapManager, with the shown floor selected;
     * an empty list when there are no floors.
     */
    private List<Floor> getFloors() {
        List<Floor> floors = new ArrayList<>();
        int floorCount = mMapManager.getFloorCount();
        if (floorCount == 0) {
            return floors;
        }
        for (int i = 0; i < mMapManager.getFloorCount(); i++) {
            Floor floor = new Floor();
            if (mMapManager.getCurrentFloorNumber() == mMapManager.getFloorNumber(i)) {
                floor.setSelected(true);
            } else {
                floor.setSelected(false);
            }
            floor.setFloorName(mMapManager.getFloorName(i));
            floor.setFloorNumber(mMapManager.getFloorNumber(i));
            floors.add(floor);
        }
        return floors;
    }

    //    位置初始化监听
    public void didFailUpdateLocationDelegate() {
        // A failed update drops validity, floor and point, so centering and real-time mode refuse
        // to start; currentLocationLocalPoint keeps its last value.
        isMyLocationValid = false;
        locationFloorNumber = -1;
        currentLocationPoint = null;
        setRouteLocationSymbol(isRouting);
    }

    /**
     * Stores the new fix and draws it. While following and not on a solved route, a fix on another
     * floor switches the map there, and centering waits for onFinishLoadingFloor. In real-time
     * mode the fix is snapped onto the route. Finally the area POI at the fix is matched against
     * the ad list.
     */
    public void didUpdateLocationDelegate(NPLocalPoint localPoint) {
        isMyLocationValid = true;
        currentLocationLocalPoint = localPoint;
        currentLocationPoint = new Point(localPoint.getX(), localPoint.getY());
        locationFloorNumber = localPoint.getFloor();
        setRouteLocationSymbol(isRouting);
        mMapManager.showLocation(currentLocationLocalPoint);

        if (isFollowLoc && (!isRouting || routeResult == null)) {  // 导航布局添加地图模式跟随
            mMapManager.clearHighLight();
            if (!isMyLocationValid) {
                Toaster.toast(R.string.indoor_map_open_bluetooth);
                return;
            }

            if (mMapManager.getNPMapInfoList() == null) {
                return;
            }
            if (currentLocationLocalPoint != null) {
                int floor = currentLocationLocalPoint.getFloor();
                if (mMapManager.getCurrentFloorNumber() != floor) {
                    NPMapInfo mapInfo = mMapManager.getNPMapInfo(floor);
                    mMapManager.setFloor(mapInfo);
                    setSubTitleCurrentFloorName();
                }
            }
        }
        // Snap errors are logged so the rest of the update still runs.
        if (isRealTimeNavigation && null != currentLocationLocalPoint) {
            try {
                mMapManager.routeAdsorption(currentLocationLocalPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Lookup errors leave npPoi null, which ends the method.
        NPPoi npPoi = null;
        try {
            npPoi = mMapManager.getAreaPoiOnCurrentFloor(localPoint.getX(), localPoint.getY());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == npPoi) {
            return;
        }

        if (ObjectUtils.isEmpty(pushEntities)) {
            return;
        }

        // 区域即时优惠广告推送
        String poiID = npPoi.getPoiID();//当前所在区域的POI ID
        // Each ad lists POI ids; an id triggers its ad once and is then recorded in pushedAds. If
        // an ad lists A and B, entering A shows it and records A; entering A again shows nothing,
        // but entering B shows the same ad again, since tracking is per POI id, not per ad.
        for (PreferentialPushEntity pushEntity : pushEntities) {
            List<String> poiIds = pushEntity.getPoiIds();//店铺ID
            for (String id : poiIds) {
                Logger.info("push message", id);
                if (poiID.equals(id)) {
                    if (!pushedAds.contains(id)) {
                        sendBroadcast(pushEntity.getPreImg(), pushEntity.getPreName(), pushEntity.getContent());
                        pushedAds.add(id);
                    }
                }
            }
        }
    }

    /**
     * Shows the ad text and image in saleView when it exists and hides it nine seconds later; no
     * Android broadcast is sent.
     */
    public void sendBroadcast(String imageUrl, String title, String description) {
        if (null != saleView) {
            saleView.setVisibility(View.VISIBLE);
            saleView.refeshUI(title, description, imageUrl);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != saleView) {
                    saleView.setVisibility(View.GONE);
                }
            }
        }, 9 * 1000);
    }

    /**
     * 处理设备朝向变化
     *
     * @param heading 设备朝向角度
     */
    public void didUpdateDeviceHeadingDelegate(double heading) {
        mMapManager.processDeviceRotation(heading);
    }

    /**
     * Timers are cancelled before MapManager is released, since the ten-second task calls it;
     * MapManager is null when map initialization never succeeded. The receiver and observers are
     * removed before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (null != timer) {
            timer.cancel();
        }
        if (null != realTimeNavigationTimer) {
            realTimeNavigationTimer.cancel();
        }
        if (null != mMapManager) {
            mMapManager.recycle();
            mMapManager.unbindService();
            mMapManager.unregisterReceiver();
        }
        mConnectivityChangedReceiver.unregisterReceiver();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.transferHint);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.navigateNotificationFromNavigationSearch);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.searchCategoryResultFormSearch);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.searchPoiResultFormSearch);
        super.onDestroy();
    }

    //    单击地图
    @Override
    public void onClickAtPoint(NPMapView mapView, Point point) {
        // Ignored before floors are loaded, during real-time navigation and for a null point. A
        // facility near the tap is preferred over the room under it.
        if (null == mMapManager.getNPMapInfoList() || isRealTimeNavigation || null == point) {
            return;
        }
        currentPoint = point;
        double x = currentPoint.getX();
        double y = currentPoint.getY();
        mMapManager.clearClickedMark();
        mMapManager.clearMark();


        /**
         *查找对应的点
         * Find the corresponding point
         */
        currentPoi = mMapManager.getFacilityPoiOnCurrentFloorWithNear(x, y);
        if (currentPoi == null) {
            currentPoi = mMapManager.getRoomPoiOnCurrentFloor(x, y);
        }
        //该类别的POI不响应点击
        if(currentPoi !=null && "120601".equals(currentPoi.getCategoryID())){
            // Returning here also skips the route-step sync below.
            return;
        }
        if (currentPoi != null) {
            /**
             * 根据查找到的点的poiId,获取对应的详情及标注数据
             * According to the found point poiId, get the corresponding details and labels
             */
            PoiItem poiItem = mMapManager.getPoiItemByPoiId(currentPoi.getPoiID());
            // The mark goes at the POI's label point when its data exists, otherwise at the tapped
            // point.
            Point showPoint;
            if (poiItem != null) {
                showPoint = new Point(poiItem.getLabel_x(), poiItem.getLabel_y());
            } else {
                showPoint = new Point(x, y);
            }
            // POIs of category "25003", unnamed POIs and those named "<空>" close the popup instead
            // of showing details.
            if (!currentPoi.getCategoryID().equals("25003")) {
                String name = currentPoi.getName();
                if (!TextUtils.isEmpty(name)) {
                    if (name.trim().equals("<空>")) {
                        detailInfoWindow.dismiss();
                    } else {
                        mMapManager.addClickedMark(showPoint, psMark);
                        mMapManager.highlightPoi(currentPoi);

                        showMapAlter(name, currentPoi.getPoiID(), showPoint);
                    }

                    // For every named POI the clicked mark is placed at the show point.
                    mMapManager.addClickedMark(showPoint, psMark);
                } else {
                    detailInfoWindow.dismiss();
                }
            } else {
                detailInfoWindow.dismiss();
            }
        } else {
            currentPoi = null;
            detailInfoWindow.dismiss();
        }


        Log.i(TAG, "Click: " + point.getX() + ", " + point.getY());
        // 点击点在路线上时切换到对应的导航步骤
        NPLocalPoint clickPoint = new NPLocalPoint(point.getX(), point.getY(), mMapManager.getCurrentFloorNumber());
        // A tap that isDeviatingFromRoute accepts within threshold 10 moves the step pager to the
        // step at that point; other taps leave it.
        if (null != routeResult) {
            double threshold = 10;
            boolean deviating = routeResult.isDeviatingFromRoute(clickPoint, threshold);
            if (deviating) {
                return;
            }
            NPDirectionalHint currentDirectionalHint = mMapManager.getRouteDirectionalHintForLocation(routeResult, clickPoint);
            if (null != currentDirectionalHint) {
                int index = routeGuideAdapter.getCurrentStep(currentDirectionalHint);

                if (index >= 0) {
                    route_guid_viewpager.setCurrentItem(index);
                }
            }
        }
    }

    //地图展示完成
    @Override
    public void onFinishLoadingFloor(NPMapView mapView, NPMapInfo info) {

        // While following and not on a solved route, the map centers on the fix when the loaded
        // floor is the located one.
        if (isFollowLoc && (!isRouting || routeResult == null)) {  // 导航布局添加地图模式跟随
            if (isMyLocationValid && mMapManager.getNPMapInfoList() != null) {
                if (currentLocationLocalPoint != null) {
                    int floor = currentLocationLocalPoint.getFloor();
                    if (mMapManager.getCurrentFloorNumber() == floor) {
                        mMapManager.centerAt(currentLocationPoint, true);
                    }
                }
            }
        }
        // Search results queued before a floor switch are highlighted once the new floor is drawn.
        if (items.size() != 0) {
            highlightView();
        }
        if (isRouting) {
            mapView.showRouteResultOnCurrentFloor();
        }

        mark_layer_popview.setVisibility(View.GONE);
        mapView.checkLabels();
        // Symbols are rebuilt after every load, including psMark and the start and end markers.
        initSymbols();
        //绘制预约车位位置
        poiCanvas();
        // poiCanvas runs once more from the UI thread queue after this callback, drawing the space
        // marker again.
        MapApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getIntent().getBooleanExtra("isFormShop", false);
                poiCanvas();
            }
        });
    }

    /**
     * Parking-space position built by poiCanvas.
     */
    private NPLocalPoint spacePoint;


    /**
     * Search results waiting to be drawn; searchPoiResult notifications fill it, and highlightView
     * consumes and clears it so they are drawn only once.
     */
    private ArrayList<PoiItem> items = new ArrayList<>();

    /**
     * For each item, finds the room POI at its label point; named rooms are highlighted and every
     * item gets a mark. When exactly one room POI is found, the map centers on the first item and
     * details are requested for searchResultPoiItem. items is cleared at the end.
     */
    private void highlightView() {
        mMapManager.clearHighLight();
        ArrayList<NPPoi> pois = new ArrayList();
        ArrayList<NPPoi> hightLinePois = new ArrayList();

        for (int i = 0; i < items.size(); i++) {
            PoiItem pi = items.get(i);
            if (pi == null) {
                continue;
            }
            // A non-numeric layer string is logged and leaves layer 0.
            int layer = 0;
            try {
                layer = Integer.parseInt(pi.getLayer());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            NPPoi.POI_LAYER layerType;
            switch (layer) {
                case 1:
                    layerType = NPPoi.POI_LAYER.POI_ROOM;
                    break;
                case 2:
                    layerType = NPPoi.POI_LAYER.POI_ASSET;
                    break;
                case 3:
                    layerType = NPPoi.POI_LAYER.POI_FACILITY;
                    break;
            }

            NPPoi poi = mMapView.extractRoomPoiOnCurrentFloor(pi.getLabel_x(), pi.getLabel_y());
            if (poi != null && !TextUtils.isEmpty(poi.getName())) {
                hightLinePois.add(poi);
            }
            if (poi != null) {
                pois.add(poi);
            }
            mMapManager.addMark(pi, psMark);
        }
        if (pois.size() >= 1) {
            try {
                mMapView.highlightPois(hightLinePois);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pois.size() == 1) {
                Point point = new Point(items.get(0).getLabel_x(), items.get(0).getLabel_y());
                mMapView.centerAt(point, true);
                poiItem = searchResultPoiItem;

                mPoiDetailsImpl.invokePoiDetails(searchResultPoiItem, null);
            }
        }
        items.clear();
    }

    /**
     * Runs one second after a floor switch. While routing with the current part on the shown
     * floor, it moves the pager to the first step on this floor, draws switch markers, draws the
     * route, shows the first hint text and fits the map to this floor's hints with 50 dp padding.
     * Off that floor it shows the whole floor; outside routing it also zooms out and re-marks
     * search results 1.5 seconds later.
     */
    private void centerMap() {
        setSubTitleCurrentFloorName();
        if (isRouting && currentRoutePart != null) {
            if (currentRoutePart.getMapInfo().getFloorNumber() == mMapManager.getCurrentFloorNumber()) {
                int floor = mMapManager.getCurrentFloorNumber();
                List<RouteGuideAdapter.PollyLine> allPollyLine = routeGuideAdapter.getData();
                int allPollyLineSize = allPollyLine.size();
                int currentFloorIndexWithPollyLine = 0;
                for (int i = 0; i < allPollyLineSize; i++) {
                    if (allPollyLine.get(i).getFloorIndex() == floor) {
                        currentFloorIndexWithPollyLine = i;
                        break;
                    }
                }
                route_guid_viewpager.setCurrentItem(currentFloorIndexWithPollyLine);
                if (currentRoutePart.getMapInfo().getFloorNumber() == mMapManager.getCurrentFloorNumber()) {
                    NPRoutePart npRoutePartNext = currentRoutePart.getNextPart();
                    NPRoutePart npRoutePartPriview = currentRoutePart.getPreviousPart();

                    // The icon compares floor numbers: on floor 2 with the next part on floor 1,
                    // the down icon goes at this part's last point; with the previous part on
                    // floor 3, 2 > 3 is false and the up icon goes at the first point.
                    if (npRoutePartNext != null) {
                        int nextRoutePartFloor = npRoutePartNext.getMapInfo().getFloorNumber();
                        if (mMapManager.getCurrentFloorNumber() > nextRoutePartFloor) {
                            mMapManager.setRouteEndSwitchSymbol(R.drawable.icon_route_switch_down_floor, 37, 37, 0, 0);
                            mMapManager.showRouteEndSwitchSymbolOnCurrentFloor(currentRoutePart.getLastPoint());
                        } else {
                            mMapManager.setRouteEndSwitchSymbol(R.drawable.icon_route_switch_up_floor, 37, 37, 0, 0);
                            mMapManager.showRouteEndSwitchSymbolOnCurrentFloor(currentRoutePart.getLastPoint());
                        }
                    } else {
                        mMapManager.clearRouteStartSwitchMakerLayer();
                    }
                    if (npRoutePartPriview != null) {
                        int previousRoutePartFloor = npRoutePartPriview.getMapInfo().getFloorNumber();
                        if (mMapManager.getCurrentFloorNumber() > previousRoutePartFloor) {
                            mMapManager.setRouteStartSwitchSymbol(R.drawable.icon_route_switch_down_floor, 37, 37, 0, 0);
                            mMapManager.showRouteStartSwitchSymbolOnCurrentFloor(currentRoutePart.getFirstPoint());

                        } else {
                            mMapManager.setRouteStartSwitchSymbol(R.drawable.icon_route_switch_up_floor, 37, 37, 0, 0);
                            mMapManager.showRouteStartSwitchSymbolOnCurrentFloor(currentRoutePart.getFirstPoint());

                        }
                    } else {
                        mMapManager.clearRouteStartSwitchMakerLayer();
                    }

                }
                mMapManager.showRouteResultOnCurrentFloor();


                List<NPDirectionalHint> directionalHints = mMapManager.getRouteDirectionalHints(routeResult, mMapManager.getCurrentFloorNumber());
                if (null != directionalHints) {
                    if (directionalHints.size() > 0) {
                        // 展示转向文字
                        mMapManager.showRouteHint(directionalHints.get(0), true);
                    }
                }
                mMapManager.centerMapAtRegion(directionalHints, DensityUtils.dp2px(50));
            } else {
                mMapManager.displayWholeCurrentFloorMap();
            }
        } else {
            mMapManager.displayWholeCurrentFloorMap();
            mMapManager.zoomOut();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    markCurrentFloorCommunalFacility();
                }
            }, 1500);
        }
    }

    //    单击区域内的POI
    @Override
    public void onPoiSelected(NPMapView mapView, List<NPPoi> list) {
        // Selecting a POI stops the map from following the location.
        isFollowLoc = false;
        Log.i(TAG, "onPoiSelected: ");
        for (NPPoi poi : list) {
            Log.i(TAG, poi + "\n");
        }
    }

    //放大缩小
    @Override
    public void mapViewDidZoomed(NPMapView mapView) {
        // The route is redrawn after each zoom while routing.
        if (isRouting) {
            mapView.showRouteResultOnCurrentFloor();
        }
    }

    /**
     * Sets the start at the last tapped point; during a route, the route is requested again with
     * the new start and the current end.
     */
    private void setStartPoint() {
        if (currentPoint == null) {
            return;
        }
        startPoint = mMapManager.setRouteStartPoint(currentPoint.getX(), currentPoint.getY());
        if (isRouting) {
            mMapManager.requestRoute(startPoint, endPoint);
        }

    }

    /**
     * Needs a start point; otherwise a toast asks for one and no end is set.
     */
    private void setEndPoint() {
        if (currentPoint == null) {
            return;
        }

        if (startPoint == null) {
            Toast.makeText(getBaseContext(), R.string.indoor_map_navigation_set_start_point,
                    Toast.LENGTH_LONG).show();
        } else {
            endPoint = mMapManager.setRouteEndPoint(currentPoint.getX(), currentPoint.getY());
            requestRoute();
        }
    }

    /**
     * Used for routes from navigation search; each missing end gets its own toast. The route layer
     * is cleared and both points set with their floor indices before requestRoute.
     */
    private void showPollyLine(PoiItem startPoi, PoiItem endPoi) {
        if (null == startPoi) {
            Toast.makeText(getBaseContext(), R.string.indoor_map_navigation_set_start_point,
                    Toast.LENGTH_LONG).show();
        } else if (null == endPoi) {
            Toast.makeText(getBaseContext(), R.string.indoor_map_navigation_set_end_point,
                    Toast.LENGTH_LONG).show();
        } else {

            mMapManager.clearRouteLayer();
            startPoint = mMapManager.setRouteStartPoint(startPoi.getLabel_x(), startPoi.getLabel_y(), startPoi.getFloor_index());
            endPoint = mMapManager.setRouteEndPoint(endPoi.getLabel_x(), endPoi.getLabel_y(), endPoi.getFloor_index());
            requestRoute();
        }
    }

    /**
     * Needs both points. The same-point check compares only X and Y, so equal coordinates on
     * different floors also count as the same point. Otherwise routeResult is cleared, isRouting
     * and the routing icon are set before the request, and the outcome arrives in
     * onSolveRouteWithResult or a failure callback.
     */
    private void requestRoute() {
        if (startPoint == null || endPoint == null) {
            Toast.makeText(getBaseContext(), R.string.indoor_map_navigation_need_two_point,
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (startPoint.getX() == endPoint.getX() && startPoint.getY() == endPoint.getY()) {
            Toast.makeText(getBaseContext(), R.string.indoor_map_navigation_same_point,
                    Toast.LENGTH_LONG).show();
        } else {
            routeResult = null;
            isRouting = true;
            setRouteLocationSymbol(isRouting);
            mMapManager.requestRoute();
        }
    }


    @Override
    public void onRetrieveDefaultRouteTaskParameters(NPRouteManager routeManager) {

    }

    /**
     * Route-manager callbacks are moved to the UI thread; a failure toasts, resets route state and
     * restores the floor button and title.
     */
    @Override
    public void onFailRetrieveDefaultRouteTaskParametersWithError(NPRouteManager routeManager, Exception error) {
        MapApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toaster.toast(R.string.indoor_map_toast_navigation_failed);
                reset();
                floorSelectView.setVisibility(View.VISIBLE);
                getCancelView().setVisibility(View.GONE);
                hideMarqueeTitleView();
            }
        });
    }

    /**
     * Same recovery as the parameter failure, shown with a short Toast.
     */
    @Override
    public void onFailSolveRouteWithError(NPRouteManager routeManager, Exception error) {
        MapApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, R.string.indoor_map_toast_navigation_failed, Toast.LENGTH_SHORT).show();
                reset();
                floorSelectView.setVisibility(View.VISIBLE);
                getCancelView().setVisibility(View.GONE);
                hideMarqueeTitleView();
            }
        });
    }

    /**
     * Needs startPoint. On the start floor the marker is moved to the first point of the route's
     * first part, which changes startPoint's X and Y; that move is skipped while routeResult is
     * still null. On other floors the marker is removed.
     */
    private void refreshStartPoint() {

        if (startPoint.getFloor() == mMapManager.getCurrentFloorNumber()) {
            if (null != routeResult) {
                NPRoutePart npRoutePart = routeResult.getAllRoutePartArray().get(0);
                Point firstPoint = npRoutePart.getFirstPoint();
                startPoint.setX(firstPoint.getX());
                startPoint.setY(firstPoint.getY());
            }

            mMapManager.setRouteStartPoint(startPoint);

        } else {
            mMapManager.clearRouteStartMakerLayer();
        }
    }

    /**
     * Needs endPoint; its marker shows only on its own floor.
     */
    private void refreshEndPoint() {

        if (endPoint.getFloor() == mMapManager.getCurrentFloorNumber()) {
            mMapManager.setRouteEndPoint(endPoint);
        } else {
            mMapManager.clearRuoteEndMakerLayer();
        }
    }

    /**
     * routeResult is stored before refreshStartPoint and showMarqueeTitleView, which both read it.
     * The map then opens the floor of the adjusted start point through setMapInfo, which builds
     * the step pager.
     */
    @Override
    public void onSolveRouteWithResult(NPRouteManager npRouteManager, NPRouteResult npRouteResult) {
        routeResult = npRouteResult;
        mMapManager.setRouteResult(npRouteResult);
        refreshStartPoint();
        refreshEndPoint();
        showMarqueeTitleView();

        startFloorNum = startPoint.getFloor();
        NPMapInfo mapInfo = mMapManager.getNPMapInfo(startFloorNum);
        setMapInfo(mapInfo);
        setRouteLocationSymbol(isRouting);
    }

    /**
     * Brings back the plain title and lets floor-name subtitles return.
     */
    private void hideMarqueeTitleView() {
        getMarqueeView().setVisibility(View.GONE);
        getTitleView().setVisibility(View.VISIBLE);
        isShowFloorName = true;
        setSubTitleCurrentFloorName();
    }

    /**
     * The title becomes "From start to end" with the names in gold, and the subtitle shows
     * distance and time. Minutes are ceil(distance / 1.1 / 60) on the truncated distance: 330 m
     * gives 300 / 60 = 5, so "330m/5mins"; 331 m gives 5.015, rounded up to 6. Floor-name
     * subtitles stop until hideMarqueeTitleView.
     */
    private void showMarqueeTitleView() {
        Spanny spanny = new Spanny();
        spanny.append("From ", new ForegroundColorSpan(ColorUtils.getColor(R.color.black_overlay)));
        spanny.append(inputStart, new ForegroundColorSpan(ColorUtils.getColor(R.color.golden)));
        spanny.append(" to ", new ForegroundColorSpan(ColorUtils.getColor(R.color.black_overlay)));
        spanny.append(inputEnd, new ForegroundColorSpan(ColorUtils.getColor(R.color.golden)));
        getTitleView().setVisibility(View.GONE);
        MarqueeView marqueeView = getMarqueeView();
        marqueeView.setVisibility(View.VISIBLE);
        marqueeView.setText(spanny);
        marqueeView.run();
        int distance = (int) routeResult.getTotalDistance();
        setSubTitle(distance + "m/" + ((int) Math.ceil((distance / 1.1) / 60)) + "mins");
        isShowFloorName = false;
    }

    /**
     * Like setMapInfo, but the given part becomes currentRoutePart and its next part is kept for
     * the floor pickers. While routing it builds a new guide adapter over the whole route, sets
     * the step arrows for the current page and refreshes the start and end markers; centerMap
     * follows one second later.
     */
    private void setMapInfoAndRoutePart(NPMapInfo mapInfo, NPRoutePart part) {
        mark_layer_popview.setVisibility(View.GONE);

        route_guid_viewpager.setVisibility(View.GONE);
        lastStepIv.setVisibility(View.GONE);
        nextStepIv.setVisibility(View.GONE);
        realTimeNavigationTv.setVisibility(View.GONE);
        navigationIv.setVisibility(View.VISIBLE);
        mMapManager.setFloor(mapInfo);
        mMapManager.clearRouteLayer();
        mMapManager.clearMark();
        mMapManager.clearClickedMark();
        mMapManager.clearRouteStartSwitchMakerLayer();
        mMapManager.clearRouteEndSwitchMakerLayer();

        if (isRouting) {
            currentRoutePart = part;
            nPRoutePartNext = currentRoutePart.getNextPart();

            // The guide controls and Cancel action are restored only when the pager was hidden.
            if (!route_guid_viewpager.isShown()) {
                route_guid_viewpager.setVisibility(View.VISIBLE);
                lastStepIv.setVisibility(View.VISIBLE);
                nextStepIv.setVisibility(View.VISIBLE);
                realTimeNavigationTv.setVisibility(View.VISIBLE);
                navigationIv.setVisibility(View.GONE);
                setToolbarLeftCancelEnable();
            }
            routeGuideAdapter = new RouteGuideAdapter(this);
            route_guid_viewpager.setAdapter(routeGuideAdapter);
            routeGuideAdapter.setData(routeResult);

            if (route_guid_viewpager.getCurrentItem() == 0) {
                lastStepIv.setVisibility(View.GONE);
            } else {
                lastStepIv.setVisibility(View.VISIBLE);
            }

            // The next arrow hides on the last step; with 5 steps it hides at page 4.
            int listSize = route_guid_viewpager.getAdapter().getCount();
            int lastIndex = listSize - 1;
            if (route_guid_viewpager.getCurrentItem() == lastIndex) {
                nextStepIv.setVisibility(View.GONE);
            } else {
                nextStepIv.setVisibility(View.VISIBLE);
            }
            refreshStartPoint();
            refreshEndPoint();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                centerMap();
            }
        }, 1000);

    }

    /**
     * Switches floor and clears route and mark layers. While routing it rebuilds the guide and
     * arrows, takes the first route part on the new floor as currentRoutePart or hides the guide
     * when no part list is found, then refreshes start and end markers. centerMap runs one second
     * later.
     */
    private void setMapInfo(NPMapInfo npMapInfo) {
        route_guid_viewpager.setVisibility(View.GONE);
        realTimeNavigationTv.setVisibility(View.GONE);
        navigationIv.setVisibility(View.VISIBLE);
        lastStepIv.setVisibility(View.GONE);
        nextStepIv.setVisibility(View.GONE);
        mark_layer_popview.setVisibility(View.GONE);
        mMapManager.setFloor(npMapInfo);                 //选择楼层时，在Activity发生了改变
        mMapManager.clearRouteLayer();
        mMapManager.clearMark();
        mMapManager.clearClickedMark();
        mMapManager.clearRouteStartSwitchMakerLayer();
        mMapManager.clearRouteEndSwitchMakerLayer();

        if (isRouting) {
            route_guid_viewpager.setVisibility(View.VISIBLE);
            lastStepIv.setVisibility(View.VISIBLE);
            nextStepIv.setVisibility(View.VISIBLE);
            realTimeNavigationTv.setVisibility(View.VISIBLE);
            navigationIv.setVisibility(View.GONE);
            setToolbarLeftCancelEnable();
            routeGuideAdapter = new RouteGuideAdapter(this);
            route_guid_viewpager.setAdapter(routeGuideAdapter);
            routeGuideAdapter.setData(routeResult);
            if (route_guid_viewpager.getCurrentItem() == 0) {
                lastStepIv.setVisibility(View.GONE);
            } else {
                lastStepIv.setVisibility(View.VISIBLE);
            }
            int listSize = route_guid_viewpager.getAdapter().getCount();
            int lastIndex = listSize - 1;
            if (route_guid_viewpager.getCurrentItem() == lastIndex) {
                nextStepIv.setVisibility(View.GONE);
            } else {
                nextStepIv.setVisibility(View.VISIBLE);
            }
            List<NPRoutePart> routeParts = null;
            if (null != routeResult) {
                // Without loaded floors no part lookup is made and the guide is hidden.
                if (mMapManager.getNPMapInfoList() == null) {
                    routeParts = null;
                } else {
                    routeParts = routeResult.getRoutePartsOnFloor(mMapManager.getCurrentFloorNumber());
                }
            }
            if (routeParts != null) {
                route_guid_viewpager.setVisibility(View.VISIBLE);
                lastStepIv.setVisibility(View.VISIBLE);
                nextStepIv.setVisibility(View.VISIBLE);
                if (route_guid_viewpager.getCurrentItem() == 0) {
                    lastStepIv.setVisibility(View.GONE);
                } else {
                    lastStepIv.setVisibility(View.VISIBLE);
                }

                currentRoutePart = routeParts.get(0);
                currentRoutePart.getFirstPoint();
            } else {
                route_guid_viewpager.setVisibility(View.GONE);
                lastStepIv.setVisibility(View.GONE);
                nextStepIv.setVisibility(View.GONE);
            }


            refreshStartPoint();
            refreshEndPoint();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                centerMap();
            }
        }, 1000);

    }


    // 初始化符号
    private void initSymbols() {
        // The location icon follows routing state; psMark is 21 by 25 with offset 1, 16, and the
        // start and end markers are 34 by 43 with offset 0, 22.
        setRouteLocationSymbol(isRouting);
        //兴趣点标注
        psMark = mMapManager.generateNPPictureMarkerSymbol(R.drawable.indoor_search_mark1, 21f, 25f, 1f, 16f);

        // 构造路线标注
        mMapManager.setRouteStartSymbol(R.drawable.start_chs, 34f, 43f, 0f, 22f);
        mMapManager.setRouteEndSymbol(R.drawable.end_chs, 34f, 43f, 0f, 22f);
    }

    /**
     * Floor of the start point once the route is solved.
     */
    private int startFloorNum;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // In real-time mode each page change pauses rotation and resumes it ten seconds after the
        // last change. A step on another floor then switches the map to its part with switch
        // markers and refreshed points; finally the step's hint text, arrows and last polyline are
        // updated.
        if (isRealTimeNavigation) {
            if (null != realTimeNavigationTimer && null != realTimeNavigationTimerTask) {
                mMapManager.setRouteRotationAngle(false);
                realTimeNavigationTimer.cancel();
                // A cancelled Timer cannot schedule again, so a new Timer and task replace the old
                // ones.
                realTimeNavigationTimer = new Timer();
                realTimeNavigationTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mMapManager.setRouteRotationAngle(true);
                    }
                };
                realTimeNavigationTimer.schedule(realTimeNavigationTimerTask, 10 * 1000);
            }
        }

        RouteGuideAdapter.PollyLine pollyLine = routeGuideAdapter.getData(position);
        if (mMapManager.getCurrentFloorNumber() != pollyLine.getFloorIndex()) {
            NPDirectionalHint npDirectionalHint = pollyLine.getDirectionalHint();
            if (null != npDirectionalHint) {
                NPRoutePart npRoutePart = npDirectionalHint.getRoutePart();
                if (null != npRoutePart) {
                    NPMapInfo mapInfo = npRoutePart.getMapInfo();
                    if (null != npRoutePart.getMapInfo()) {
                        cancelDetailInfoWindow();
                        mMapManager.clearClickedMark();
                        isRouting = true;
                        mMapManager.clearRouteStartSwitchMakerLayer();
                        mMapManager.clearRouteEndSwitchMakerLayer();
                        mMapManager.setFloor(mapInfo);  // 如果需要设置地图先设置再添加标注
                        currentRoutePart = npRoutePart;
                        if (currentRoutePart.getMapInfo().getFloorNumber() == mMapManager.getCurrentFloorNumber()) {
                            mMapManager.clearRouteStartSwitchMakerLayer();
                            mMapManager.clearRouteEndSwitchMakerLayer();
                            NPRoutePart npRoutePartNext = currentRoutePart.getNextPart();
                            NPRoutePart npRoutePartPriview = currentRoutePart.getPreviousPart();

                            // Same up or down choice as in centerMap, using this step's part.
                            if (npRoutePartNext != null) {
                                int nextRoutePartFloor = npRoutePartNext.getMapInfo().getFloorNumber();
                                if (mMapManager.getCurrentFloorNumber() > nextRoutePartFloor) {
                                    mMapManager.setRouteEndSwitchSymbol(R.drawable.icon_route_switch_down_floor, 37, 37, 0, 0);
                                    mMapManager.showRouteEndSwitchSymbolOnCurrentFloor(currentRoutePart.getLastPoint());
                                } else {
                                    mMapManager.setRouteEndSwitchSymbol(R.drawable.icon_route_switch_up_floor, 37, 37, 0, 0);
                                    mMapManager.showRouteEndSwitchSymbolOnCurrentFloor(currentRoutePart.getLastPoint());
                                }
                            } else {
                                mMapManager.clearRouteStartSwitchMakerLayer();
                            }
                            if (npRoutePartPriview != null) {
                                int previousRoutePartFloor = npRoutePartPriview.getMapInfo().getFloorNumber();
                                if (mMapManager.getCurrentFloorNumber() > previousRoutePartFloor) {
                                    mMapManager.setRouteStartSwitchSymbol(R.drawable.icon_route_switch_down_floor, 37, 37, 0, 0);
                                    mMapManager.showRouteStartSwitchSymbolOnCurrentFloor(currentRoutePart.getFirstPoint());

                                } else {
                                    mMapManager.setRouteStartSwitchSymbol(R.drawable.icon_route_switch_up_floor, 37, 37, 0, 0);
                                    mMapManager.showRouteStartSwitchSymbolOnCurrentFloor(currentRoutePart.getFirstPoint());

                                }
                            } else {
                                mMapManager.clearRouteStartSwitchMakerLayer();
                            }
                        }
                        mMapManager.showRouteResultOnCurrentFloor();

                        refreshStartPoint();
                        refreshEndPoint();
                        setSubTitleCurrentFloorName();
                    }
                }
            }
        }

        NPDirectionalHint npDirectionalHint = pollyLine.getDirectionalHint();
        if (null != npDirectionalHint) {
            mMapManager.showRouteHint(npDirectionalHint, true);
        }
        route_guid_viewpager.setVisibility(View.VISIBLE);

        // Arrow visibility comes from the adapter's hasLast and hasNext for this page.
        if (routeGuideAdapter.hasLast(position)) {
            lastStepIv.setVisibility(View.VISIBLE);
        } else {
            lastStepIv.setVisibility(View.GONE);
        }

        if (routeGuideAdapter.hasNext(position)) {
            nextStepIv.setVisibility(View.VISIBLE);
        } else {
            nextStepIv.setVisibility(View.GONE);
        }

        // Only steps with an empty message are recorded as the adapter's last polyline.
        if (ObjectUtils.isEmpty(pollyLine.getMsg())) {
            routeGuideAdapter.setLastPollyLine(pollyLine);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 关闭详情窗口
    private void cancelDetailInfoWindow() {
        if (null != detailInfoWindow) {
            detailInfoWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only POI details results act here: RESULT_CODE_CLEAR clears marks, highlights and the
        // popup, and RESULT_CODE_CENTER zooms out and centers on the returned poiItem's label
        // point. Search and navigation results have no effect, and super runs last.
        if (requestCode == ACTIVITY_REQUEST) {
            // 相同大类分类
            if (resultCode == IntentConstance.SEARCH_RESULT_CODE_FOR_CATEGORY) {

            } else if (resultCode == IntentConstance.SEARCH_RESULT_CODE_FOR_POIDATA) {
                // poi data
            }
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == IntentConstance.RETURN_NAVIGATION_RESULT_CODE) {
        } else if (resultCode == RESULT_CODE_CLEAR && requestCode == POI_DETAILS_QEQUEST_CODE) {
            mMapManager.clearClickedMark();
            mMapManager.clearMark();
            mMapManager.clearHighLight();
            detailInfoWindow.dismiss();
        } else if (resultCode == RESULT_CODE_CENTER && requestCode == POI_DETAILS_QEQUEST_CODE) {
            PoiItem poiItem = data.getParcelableExtra("poiItem");
            Point point = new Point(poiItem.getLabel_x(), poiItem.getLabel_y());
            mMapManager.zoomOut();
            mMapManager.centerAt(point, true);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routing uses the larger navigation icon, 90 x 90. Otherwise the plain icon
     * is 60 x 60.
     */
    private void setRouteLocationSymbol(boolean isRouting) {
        if (isRouting) {
            mMapManager.setLocationSymbol(R.drawable.indoor_location, 90, 90);
        } else {
            mMapManager.setLocationSymbol(R.drawable.ic_my_location, 60f, 60f);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

    }


    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    /**
     * Needs the toolbar. Real-time mode hides the floor, centering and real-time buttons and turns
     * the left action into Stop with no navigation icon. Stop leaves real-time mode, restores
     * default map mode and the buttons, and makes the left action Cancel again, still inside the
     * route.
     */
    private void setToolbarLeftStopEnable() {
        if (null != mToolbar) {
            navigationView.setVisibility(View.VISIBLE);
            realTimeNavigationTv.setVisibility(View.GONE);
            floorSelectView.setVisibility(View.INVISIBLE);
            makeCenter.setVisibility(View.GONE);
            getCancelView().setText(R.string.indoor_map_stop);
            getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRealTimeNavigation = false;
                    mMapManager.setRouteRotationAngle(false);
                    floorSelectView.setVisibility(View.VISIBLE);
                    realTimeNavigationTv.setVisibility(View.VISIBLE);
                    setToolbarLeftCancelEnable();
                    mMapManager.setMapMode(NPMapView.NPMapViewMode.NPMapViewModeDefault);
                    navigationView.setVisibility(View.VISIBLE);
                    makeCenter.setVisibility(View.VISIBLE);
                    setToolbarRightGuideListEnable();
                }
            });
            mToolbar.setNavigationIcon(null);
        }
    }

    /**
     * Removes the back icon and shows Cancel, which ends the route through cancelRoute.
     */
    private void setToolbarLeftCancelEnable() {
        if (null != mToolbar) {
            mToolbar.setNavigationIcon(null);
            getCancelView().setText(R.string.cancel);
            getCancelView().setVisibility(View.VISIBLE);
            getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelRoute();
                }
            });
        }
        setToolbarRightGuideListEnable();
    }

    /**
     * Ends the route through reset first, then restores the floor button, title and back arrow.
     */
    private void cancelRoute() {
        reset();
        floorSelectView.setVisibility(View.VISIBLE);
        getCancelView().setVisibility(View.GONE);
        hideMarqueeTitleView();
        setToolbarLeftBackEnable();
    }

    /**
     * Needs mToolbar, set by initAppBar.
     */
    private void setToolbarLeftBackEnable() {
        // 设置返回 toolbar
        mToolbar.setNavigationIcon(R.drawable.common_back_btn_selector);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setToolbarRightSearchEnable() {
    }

    private void clearToolbarMenu() {
    }

    private void setToolbarRightGuideListEnable() {
    }

    private void setToolbarRightGuideListDisable() {
        clearToolbarMenu();
    }

    /**
     * Clears route state, hides the guide and clears route layers; isRouting is false before the
     * icon is reset, so the plain location icon returns. currentLocationLocalPoint stays null
     * until the next location update.
     */
    private void reset() {
        nPRoutePartNext = null;
        route_guid_viewpager.setVisibility(View.GONE);
        realTimeNavigationTv.setVisibility(View.GONE);
        navigationIv.setVisibility(View.VISIBLE);
        lastStepIv.setVisibility(View.GONE);
        nextStepIv.setVisibility(View.GONE);
        currentLocationLocalPoint = null;
        mMapManager.clearRouteLayer();
        mMapManager.clearRouteStartSwitchMakerLayer();
        mMapManager.clearRouteEndSwitchMakerLayer();
        startPoint = null;
        endPoint = null;
        currentPoint = null;
        isRouting = false;

        setRouteLocationSymbol(isRouting);
        routeResult = null;
        setToolbarRightSearchEnable();
    }

    /**
     * The menu lives on the toolbar from initAppBar, so no options menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Uses the poiItem field set by showMapAlter or highlightView, not an argument.
     */
    @Override
    public void onDetailsSuccess(Shop shop) {
        showDetailInfoWindow(poiItem, shop);
    }

    /**
     * Fills the popup; a tap or an upward fling opens the details screen for this shop.
     */
    private void showDetailInfoWindow(PoiItem poiItem, final Shop shop) {
        this.poiItem = poiItem;
        detailInfoWindow.setData(poiItem, shop);
        detailInfoWindow.setOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPoiDetailsActivity(shop);
            }
        });

        detailInfoWindow.setOnFlingUpListener(new PoiDetailsPopWindow.OnFlingUpListener() {
            @Override
            public void onFlingUpListener() {
                startPoiDetailsActivity(shop);
            }
        });
    }

    /**
     * Nothing opens without a shop. poiItem is reloaded from currentPoi when a POI was tapped, and
     * the screen opens only with a poiItem; the current position is passed only when valid. The
     * reply returns under POI_DETAILS_QEQUEST_CODE.
     */
    private void startPoiDetailsActivity(Shop shop) {

        if (shop == null){
            return;
        }
        if (null != currentPoi) {
            this.poiItem = mMapManager.getPoiItemByPoiId(currentPoi.getPoiID());
        }
        if (null == this.poiItem) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, POIDetailsActivity.class);
        if (null != currentLocationPoint && -1 != locationFloorNumber) {
            intent.putExtra("curPoint", currentLocationPoint);
            intent.putExtra("curFloor", locationFloorNumber);
        }
        intent.putExtra("shop", shop);
        intent.putExtra("mapPoiItem", this.poiItem);
        startActivityForResult(intent, POI_DETAILS_QEQUEST_CODE);
        overridePendingTransition(R.anim.pop_show_anim, R.anim.indoor_map_activity_exit);
    }

    /**
     * The popup shows the POI without shop data, and tapping it no longer opens details.
     */
    @Override
    public void onDetailsError(String msg) {
        detailInfoWindow.setData(poiItem, null);
        detailInfoWindow.setOnclickListener(null);
    }

    /**
     * transferHint moves the pager to the hint's step, using 0 for an unknown step. The navigate
     * notification ends any current route and draws a new one from two POI items and two labels. A
     * category search shows its title bar and queries the category after 500 ms; a POI search
     * shows its title bar and highlights results now or after the floor switch loads.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (NotificationCenter.transferHint == id) {
            NPDirectionalHint npDirectionalHint = (NPDirectionalHint) args[0];
            int index = routeGuideAdapter.getCurrentStep(npDirectionalHint);
            if (index < 0) {
                index = 0;
            }
            route_guid_viewpager.setCurrentItem(index);
        } else if (NotificationCenter.navigateNotificationFromNavigationSearch == id) {

            // Only four arguments with two PoiItems are accepted; the third and fourth are cast to
            // String.
            if (args.length == 4 && args[0] instanceof PoiItem && args[1] instanceof PoiItem) {
                if (isRouting) {
                    cleanCategory();
                    if (null != searchTitleBar) {
                        getContentView().removeView(searchTitleBar);
                    }
                    cancelRoute();
                }

                PoiItem mapStartPoiItem = (PoiItem) args[0];
                PoiItem mapEndPoiItem = (PoiItem) args[1];
                inputStart = (String) args[2];
                inputEnd = (String) args[3];
                showPollyLine(mapStartPoiItem, mapEndPoiItem);
                if (null != detailInfoWindow) {
                    detailInfoWindow.dismiss();
                }
                if (null != searchTitleBar) {
                    getContentView().removeView(searchTitleBar);
                }
            }
        } else if (NotificationCenter.searchCategoryResultFormSearch == id) {

            if (!(args[0] instanceof SearchCategoryEntity)) {
                return;
            }
            // 大类分类
            SearchCategoryEntity mSearchCategoryEntity  = (SearchCategoryEntity) args[0];
            isSearchPOI = true;
            mMapManager.clearClickedMark();
            mMapManager.clearMark();

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60));
            getContentView().addView(searchTitleBar, layoutParams);
            if (null != mSearchCategoryEntity) {
                searchTitle.setText(mSearchCategoryEntity.getTitle());


                // The id string is parsed as an int, so it must be numeric. Category 110101 is
                // queried together with 110102 and 110103; any other category alone.
                categoryID = Integer.parseInt(mSearchCategoryEntity.getCategoryId());
                final int[] categoryId;
                if (categoryID == 110101) {
                    categoryId = new int[]{110101, 110102, 110103};
                } else {
                    categoryId = new int[]{categoryID};
                }

                // A POI of the category supplies colorId; without one the query is skipped and a
                // no-facility toast shows.
                PoiItem pi = mMapManager.getPoiItemByCategoryId(categoryID);
                if (null != pi) {
                    colorId = pi.getColor();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Results arrive in onCategoryResult.
                            mCategoryPImpl.queryDataByCategoryId(categoryId, mMapManager.getPlaceInfoItem(), MapFileController.getInstance().getFileId());
                        }
                    }, 500);
                } else {
                    Toast.makeText(mActivity, R.string.search_activity_no_facility, Toast.LENGTH_SHORT).show();
                }

            }

        } else if (NotificationCenter.searchPoiResultFormSearch == id) {

            if (!(args[0] instanceof PoiItem)) {
                return;
            }

            searchResultPoiItem = (PoiItem) args[0];

            isSearchPOI = true;
            mMapManager.clearClickedMark();
            mMapManager.clearMark();

            if (null != searchResultPoiItem) {
                if (null != searchResultPoiItem.getNameByLanguage()) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60));

                    getContentView().addView(searchTitleBar, layoutParams);
                    searchTitle.setText(searchResultPoiItem.getNameByLanguage() + "-"
                            + searchResultPoiItem.getFloor_name());
                    if (null != items) {
                        items.clear();
                    }

                    // The previous list is cleared and replaced by the POI data for the search
                    // result.
                    items = mMapManager.getPoiDataByPoiItem(searchResultPoiItem);

                    // On the shown floor results are drawn now; otherwise the floor switch makes
                    // onFinishLoadingFloor draw them.
                    if (mMapManager.getCurrentFloorNumber() == (searchResultPoiItem.getFloor_index())) {
                        highlightView();
                    } else {
                        NPMapInfo mapInfo = mMapManager.getNPMapInfo(searchResultPoiItem.getFloor_index());
                        setMapInfo(mapInfo);
                    }
                    System.out.println("-----------" + searchResultPoiItem.getNameByLanguage());
                }
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up, and onBackPressed runs only on down, so one press
        // acts once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void readBundle(Bundle inState) {

    }

    @Override
    public void showProgressbar(boolean isShow) {

    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the progress dialog used by the lock calls when it shows; only
        // otherwise is the screen finished.
        if (DataLoadViewUtils.isShowing()) {
            DataLoadViewUtils.dismiss();
        } else {
            finish();
        }
    }
}
