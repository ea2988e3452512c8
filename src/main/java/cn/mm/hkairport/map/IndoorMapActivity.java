/*
 * Runs an indoor floor map screen. onCreate reads the park and find-car flags, and
 * onAfterViewCreated fills the place info, binds views and calls initMapVersion. When the map data
 * is ready, initMap builds the MapManager, starts location, listeners and timers. Location fixes,
 * map taps and NotificationCenter messages from the search and navigation screens drive shared
 * fields such as isRouting, routeResult, startPoint, endPoint, currentRoutePart and isFollowLoc. A
 * solved route goes through setMapInfo, which rebuilds the guide pager and calls centerMap a
 * second later; paging the guide can move the map to another floor.
 */
package cn.mm.hkairport.map;

import android.Manifest;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mm.external.http.HttpEngine;
import cn.mm.hkairport.MapApplication;
import cn.mm.hkairport.R;
import cn.mm.hkairport.map.adapter.RouteGuideAdapter;
import cn.mm.hkairport.map.common.AppSettings;
import cn.mm.hkairport.map.entity.PreferentialPushEntity;
import cn.mm.hkairport.map.entity.SearchCategoryEntity;
import cn.mm.hkairport.map.entity.Shop;
import cn.mm.hkairport.map.invokeitem.PreferentialPushItem;
import cn.mm.hkairport.map.search.CategoryPImpl;
import cn.mm.hkairport.map.search.ICategoryV;
import cn.mm.hkairport.map.shopdetails.IShopDetailsV;
import cn.mm.hkairport.utils.IntentConstance;
import cn.mm.hkairport.widget.PopupWindow.PoiDetailsPopWindow;
import cn.mm.hkairport.widget.PopupWindow.SelectFloorPopupWindow;
import cn.mm.hkairport.widget.PopupWindow.model.Floor;
import cn.mm.hkairport.widget.SaleView;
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
import cn.mm.lib.receiver.ConnectivityChangedReceiver;
import cn.mm.lib.toastor.Toaster;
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
import com.google.common.base.Strings;
import com.lzy.okgo.callback.StringCallback;
import com.milatro.maps.MapFileController;
import com.milatro.maps.MapsInitializer;
import com.milatro.maps.datamodel.NPLocalRegion;
import com.milatro.maps.entity.PlaceInfoItem;
import com.milatro.maps.entity.PoiItem;
import com.milatro.maps.invokeitem.UploadTraceData;
import com.milatro.maps.manager.MapManager;
import com.milatro.maps.manager.OnLocationListener;
import com.milatro.maps.manager.OnRouteManagerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * IndoorMapActivity
 */
public class IndoorMapActivity extends BaseActivity implements View.OnClickListener, NPMapView.NPMapViewListenser, OnRouteManagerListener, ViewPager.OnPageChangeListener, ICategoryV, IShopDetailsV, NotificationCenter.NotificationCenterDelegate {
    private static final String TAG = IndoorMapActivity.class.getSimpleName();
    /**
     * Gates only the connectivity log lines in the receiver listener set up by initMap; the other
     * Log.i calls in this class always log.
     */
    private boolean DEBUG = true;

    /**
     * Used when SearchActivity is started for a result from the search title bar or the toolbar
     * search menu. onActivityResult ignores it, because search results arrive through
     * NotificationCenter.
     */
    private static final int ACTIVITY_REQUEST = 1815;              //search activity request code
    /**
     * Request code for POIDetailsActivity. onActivityResult reacts to it only together with
     * RESULT_CODE_CLEAR or RESULT_CODE_CENTER.
     */
    private static final int POI_DETAILS_QEQUEST_CODE = 1816;      //poi details request code

    /**
     * Two states toggled by goOverView. In overView the next tap fits the route on screen and
     * pauses real-time navigation; in _continue the next tap resumes it.
     */
    interface OverViewCode {
        int overView = 0;
        int _continue = 1;
    }

    /**
     * Matched in onRequestPermissionsResult, where a grant starts location updates.
     */
    private final static int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1817;  //content permission request code

    /**
     * Set first in onAfterViewCreated and used as the Context for intents, popups and the
     * connectivity receiver, so it is null before that callback.
     */
    private Activity mActivity;

    /**
     * Result codes sent back by the POI details screen; onActivityResult checks them only when the
     * request code is POI_DETAILS_QEQUEST_CODE.
     */
    private final static int RESULT_CODE_CLEAR = 200;               //POI details finish return code
    private final static int RESULT_CODE_CENTER = 201;              //POI details details finish return code

    /**
     * Set by onClickAtPoint to the facility or room under the last tap, or null.
     * startPoiDetailsActivity looks up its PoiItem in preference to poiItem.
     */
    NPPoi currentPoi;                                               //current click poi
    private PlaceInfoItem mPlaceInfoItem;                           //current palce info
    /**
     * POIs waiting to be highlighted. Search handlers fill it from getPoiDataByPoiItem, and
     * highlightView consumes and clears it. When the POI is on another floor, the list stays
     * filled until onFinishLoadingFloor sees it non-empty on the new floor.
     */
    private ArrayList<PoiItem> items = new ArrayList<>();           //click point POI object
    private static List<String> pushedAds = new ArrayList<>();      //push of ads
    /**
     * Category search result: floor number mapped to the matching POIs on that floor. While it is
     * non-empty, selectFloor shows the per-floor counts from floorCategoryList.
     */
    private HashMap<Integer, ArrayList<PoiItem>> categoryData;      //facility search result key:floor number；value:list
    /**
     * Floor list for the popup, annotated with result counts by updateFloorPop and cleared by
     * cleanCategory.
     */
    private List<Floor> floorCategoryList;                          //facility search result list of room
    /**
     * Recreated by setMapInfo and setMapInfoAndRoutePart each time a routed floor is shown. It
     * stays null until the first route is displayed.
     */
    private RouteGuideAdapter routeGuideAdapter;                    //nPRoute guide list adapter
    /**
     * The POI whose details are requested. showMapAlter and highlightView set it before invoking
     * mPoiDetailsImpl, so onDetailsSuccess and onDetailsError read the same item.
     */
    private PoiItem poiItem;                                        //POI object
    /**
     * Filled by the async push callback on success; set to null on failure.
     */
    private List<PreferentialPushEntity> pushEntities;              //preferential push data

    private MapManager mMapManager;                                 //The class provided by the manager Milatro
    private NPMapView mMapView;                                     //Milatro MapView
    /**
     * Rebuilt by initSymbols on every floor load, and used for search marks, tap marks and
     * category marks.
     */
    private NPPictureMarkerSymbol psMark;                           //POI Marking Position Symbol
    /**
     * Null while a route request is pending, because requestRoute clears it, and after reset. It
     * is set by onSolveRouteWithResult.
     */
    private NPRouteResult routeResult;                              //Route result set

    /**
     * The route part drawn on the current floor. centerMap and onPageSelected use its neighbours
     * to place the floor-switch symbols.
     */
    private NPRoutePart currentRoutePart;                           //current routre part
    /**
     * Last location fix, including its floor. reset clears it, which is why the find-car runnable
     * copies it before cancelling a route.
     */
    private NPLocalPoint currentLocationLocalPoint;                 //current location point
    /**
     * Last tapped map point; setStartPoint and setEndPoint build route ends from it, and reset
     * clears it.
     */
    private Point currentPoint;                                     //current point
    /**
     * The x and y of the last fix without its floor. It is null after a failed update and is
     * passed to other screens as curPoint.
     */
    private Point currentLocationPoint;                             //current location point
    /**
     * startPoint and endPoint come back from the MapManager setRouteStartPoint and
     * setRouteEndPoint calls; requestRoute refuses to run unless both are set.
     */
    private NPLocalPoint startPoint;                                //start point
    private NPLocalPoint endPoint;                                  //end point

    /**
     * Set true by requestRoute and by onPageSelected, and false by reset. It decides whether floor
     * changes rebuild the route guide.
     */
    private boolean isRouting = false;                              //Planning routing sign
    private int priorFloor = 0;                                     //The previous floor
    /**
     * Floor of startPoint, saved when a route is solved and used to open that floor first.
     */
    private int startFloorNum;
    LinearLayout indoor_floor_count_layout;
    TextView indoor_floor_count_tv;
    View floorSelectView;                                           //Select the floor icon
    TextView nvOverview;                                            //Whole Map View
    View navigationView;                                            //Set a navigation layout
    View navigationIv;                                              //Set a navigation icon
    TextView realTimeNavigationTv;                                  //Start Real-time Navigation
    ViewPager route_guid_viewpager;                                 //Route guide page
    ImageView lastStepIv;                                           //Last step
    ImageView nextStepIv;                                           //Next step
    View infoWindow;
    View mark_layer_popview;
    ImageView red_point_img;
    SaleView saleView;
    private Timer realTimeNavigationTimer;
    /**
     * Periodic guide-step timer started by initTimer and cancelled in onDestroy.
     */
    private Timer guideStepTimer;
    /**
     * Carries the delayed centerMap calls and the find-car route request; onDestroy removes all of
     * its pending posts.
     */
    private final Handler findCarHandler = new Handler();
    /**
     * While true, map taps are ignored, every fix is snapped onto the route, and the guide timer
     * moves the pager to the step nearest the user.
     */
    private boolean isRealTimeNavigation = false;
    /**
     * Created unscheduled by initRealTimeNavigationTimer; onPageSelected replaces it with a
     * one-shot task that restores route rotation.
     */
    private TimerTask realTimeNavigationTimerTask;
    /**
     * True after a successful fix and false after a failed one; real-time navigation, overview
     * resume and centering all require it.
     */
    private boolean isMyLocationValid = false;          //current location point valid
    ImageView makeCenter;

    private int overViewCode = OverViewCode.overView;   //click change overview
    /**
     * Set from the FROM_PARK intent extra; like isFromFindCar, it makes getData open the map on
     * floor -3.
     */
    private boolean isFromPark = false;                 //entered from the car park
    /**
     * Set from the FORM_FIND_CAR extra. It hides the toolbar menus and makes onFinishLoadingFloor
     * schedule a route to the POI_ID extra.
     */
    private boolean isFromFindCar = false;              //findcar
    /**
     * Keeps the find-car route from being scheduled again on later floor loads. It is reset to
     * false when the lookup fails, so the next floor load retries.
     */
    private boolean findCarRouteRequested = false;      //find-car route scheduled

    /**
     * Floor of the last fix, or -1 when there is none; extras carry curFloor and curPoint only
     * when it is not -1.
     */
    private int locationFloorNumber = -1;               //current location floor
    /**
     * Cleared while the route marquee is shown, so floor changes do not overwrite the distance and
     * time subtitle; hideMarqueeTitleView sets it back.
     */
    private boolean isShowFloorName = true;             //Show floor name
    private Toolbar mToolbar;

    /**
     * Created in initMap; its queryDataByCategoryId results come back through onCategoryResult.
     */
    private CategoryPImpl mCategoryPImpl;               //facility search
    /**
     * The route part after the one shown by setMapInfoAndRoutePart. The floor pickers use it to
     * keep the guide on that part when the user picks its floor; reset clears it.
     */
    private NPRoutePart nPRoutePartNext;                //Route Next Step

    /**
     * Registered in onAfterViewCreated and unregistered in onDestroy; on reconnect it refreshes
     * the route manager.
     */
    private ConnectivityChangedReceiver mConnectivityChangedReceiver;
    /**
     * Popup for tapped or searched POIs. It is created in onAfterViewCreated after initView has
     * found its infoWindow view.
     */
    private PoiDetailsPopWindow detailInfoWindow;

    /**
     * The POI chosen in search or passed from a shop screen. highlightView requests its details
     * when exactly one room matches.
     */
    private PoiItem searchResultPoiItem;                //search result poi
    private TextView searchTitle;                       //search result title
    /**
     * Inflated once in initView and attached to the content view only while a search result is
     * shown.
     */
    private View searchTitleBar;                        //search result title bar
    private boolean isSearchPOI = false;

    /**
     * click compass to switch normal map mode
     *
     * @param view
     */
    public void onCompassViewClicked(View view) {
        // Restores the default map mode, then re-checks map labels for that mode.
        mMapManager.setDefaultMapMode();
        mMapManager.checkLabels();
    }

    /**
     * life cycle oncreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the entry flags before the layout is set, so later setup such as initAppBar and
        // getData can branch on them.
        super.onCreate(savedInstanceState);
        isFromPark = getIntent().getBooleanExtra("FROM_PARK", false);
        isFromFindCar = getIntent().getBooleanExtra("FORM_FIND_CAR", false);

        setContentView(R.layout.activity_indoor_map);
    }

    private int floorNumber;

    /**
     * Builds the place info from fixed building, city and beacon identifiers and picks the start
     * floor: -3 when coming from the park or find-car flows, 1 otherwise. It must run before
     * initMapVersion, which reads the building ID from mPlaceInfoItem.
     */
    private void getData() {
        mPlaceInfoItem = new PlaceInfoItem();
        mPlaceInfoItem.setBeaconRegionMajor("1001");
        mPlaceInfoItem.setBeaconServiceUuid("31010000-0012-0002-B16D-470B3914B278");
        mPlaceInfoItem.setCityId("310100");
        mPlaceInfoItem.setBuildingId("31010000012");

        if (isFromPark) {
            //if from park map, place building floor as basement three floor
            floorNumber = -3;
        } else if (isFromFindCar) {
            //if from search find car floor map, place building floor as basement three floor
            floorNumber = -3;
        } else {
            //default location building floor as one floor
            floorNumber = 1;
        }

        if (mPlaceInfoItem == null && floorNumber == -1) {
            return;
        }
        // Publishes the city and place to the MapFileController singleton; the category query
        // later reads getFileId from the same instance.
        MapFileController.getInstance().setCityId(mPlaceInfoItem.getCityId());
        MapFileController.getInstance().setPlaceInfoItem(mPlaceInfoItem);
    }

    /**
     * Runs only from initMapVersion's success callback. When checkInitMapSuccessful fails, it
     * returns before listeners, presenters, timers and the push query are created, so those fields
     * stay null.
     */
    private void initMap() {
        // create MapManager object
        mMapManager = new MapManager(mActivity, mMapView, mPlaceInfoItem);

        // Here we find GPS location and WIFI location need location permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The permission answer arrives later in onRequestPermissionsResult; meanwhile
            // initialization below goes on without location.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
        } else {
            startLocation();
        }


        // Determine whether map configuration success, null is configuration failure
        if (!mMapManager.checkInitMapSuccessful()) {
            return;
        }
        // checkBluetooth starts the location service, then the floor chosen in getData is applied
        // and its name becomes the subtitle.
        initMapConfig();        // Configure MapManager parameters
        // Registers onLocationListener directly. The wrapper from startLocation forwards to the
        // same object, so either registration order delivers the same callbacks.
        initMapListener();      // init listener

        mCategoryPImpl = new CategoryPImpl(this);
        mPoiDetailsImpl = new PoiDetailsImpl(this);

        // Fires at once and then every 10 seconds. Each tick looks up the step nearest the fix,
        // but moves the pager only during real-time navigation.
        initTimer();            // refresh the guide step every 10 s
        initRealTimeNavigationTimer();     // init real time nav timer

        initPreferentialPush();     //load preferential push data

        // On reconnect the route manager is refreshed; a disconnect is only logged.
        mConnectivityChangedReceiver.setOnConnectivityChangedListener(new ConnectivityChangedReceiver.OnConnectivityChangedListener() {
            @Override
            public void onConnect() {
                if (DEBUG) Log.i(TAG, "network connect");
                mMapManager.refreshRouteManager();
            }

            @Override
            public void onDisconnect() {
                if (DEBUG) Log.i(TAG, "network disconnect");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the location request. A denial skips startLocation, although
        // initMapListener still registers onLocationListener.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                }
                return;
            }
        }
    }

    /**
     * Registers a forwarding listener, so every location callback reaches the same
     * onLocationListener handlers used elsewhere.
     */
    private void startLocation() {
        //set location callback interface
        mMapManager.setOnLocationListener(new OnLocationListener() {
            @Override
            public void onUpdateLocation(String buildingId, NPLocalPoint resultPoint) {
                onLocationListener.onUpdateLocation(buildingId, resultPoint);
            }

            @Override
            public void onFailUpdateLocation(String buildingId) {
                onLocationListener.onFailUpdateLocation(buildingId);
            }

            @Override
            public void onUpdateDeviceHeading(String buildingId, double direction) {
                onLocationListener.onUpdateDeviceHeading(buildingId, direction);
            }
        });
    }

    //init indoor map data config
    private void initMapConfig() {
        mMapManager.checkBluetooth();            //注意此方法会触发定位信息更新 checkBluetooth had started location service
        // Applies the floor chosen in getData, -3 or 1, and shows its name as the subtitle.
        mMapManager.setFloorNumber(floorNumber);
        setSubTitle(mMapManager.getFloorNameByFloorNumber(floorNumber));
    }

    //init indoor map listener
    private void initMapListener() {
        //location listener (GPS location only open field do not open  Bluetooth location)
        mMapManager.setOnLocationListener(onLocationListener);

        // route listener
        mMapManager.setOnRouteManagerListener(this);

        // mapView listener
        mMapManager.setMapViewListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * check map version
     */
    private void initMapVersion() {
        // Needs a building ID; without one, nothing loads. The server base URL comes from the
        // mall.server system property when set. On finish the loading dialog is closed and initMap
        // runs; on failure the screen shows a toast and finishes.
        if (mPlaceInfoItem == null || TextUtils.isEmpty(mPlaceInfoItem.getBuildingId())) {
            return;
        }
        String currentPlaceId = mPlaceInfoItem.getBuildingId();
        LoadViewUtils.show(this, "init maps...");
        new MapsInitializer.Builder().buildingId(currentPlaceId)
                .url(System.getProperty("mall.server", "http://203.0.113.1:18088") + "/BOSS/services",
                        System.getProperty("mall.server", "http://203.0.113.1:18088") + "/BOSS/services/MapDownload")
                .language(NPMapLanguage.NPSimplifiedChinese)
                .listener(new MapsInitializer.OnMapInitListener() {
                    @Override
                    public void onInitFinish(String s) {
                        LoadViewUtils.dismiss();
                        initMap();
                    }

                    @Override
                    public void onInitFailure() {
                        LoadViewUtils.dismiss();
                        Toaster.toast("init maps failed");
                        finish();
                    }
                }).build();
    }

    /**
     * category data
     *
     * @param categoryData key:floor number; value:category list
     */
    @Override
    public void onCategoryResult(HashMap<Integer, ArrayList<PoiItem>> categoryData) {
        // A null or empty result only shows a toast and keeps any earlier categoryData.
        if (categoryData == null || categoryData.isEmpty()) {
            Toaster.toast(R.string.empty_search_result);
            return;
        }
        this.categoryData = categoryData;
        updateFloorPop();
    }

    /**
     * The task runs on a Timer thread, so it posts its work to the UI thread before touching the
     * pager. A negative step from getCurrentStep means the hint is not in the adapter, and the
     * page stays where it is.
     */
    private void initTimer() {
        Timer timer = new Timer();
        guideStepTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NPDirectionalHint nPDirectionalHint = mMapManager.getRouteDirectionalHintForLocation(routeResult, currentLocationLocalPoint);
                        if (isRealTimeNavigation) {
                            if (route_guid_viewpager != null && null != nPDirectionalHint) {
                                int currentView = routeGuideAdapter.getCurrentStep(nPDirectionalHint);
                                if (currentView >= 0) {
                                    route_guid_viewpager.setCurrentItem(currentView);
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 10 * 1000);

    }

    /**
     * 查询用户偏好
     */
    private void initPreferentialPush() {
        // Asynchronous; success stores the result list in pushEntities and failure sets it to
        // null, so readers must allow null.
        PreferentialPushItem item = new PreferentialPushItem(mPlaceInfoItem.getBuildingId());
        HttpFactory.getHKPushHttpEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<PreferentialPushItem>() {
            @Override
            public void handleSuccess(PreferentialPushItem invokeItem, boolean cacheData) {
                pushEntities = invokeItem.getResultObject();
            }

            @Override
            public void handleFailure(PreferentialPushItem invokeItem, boolean cacheData) {
                pushEntities = null;
            }
        });
    }

    /**
     * floors and floorCategoryList are the same list. Each floor found in categoryData gets its
     * result count and is moved to the end, then the sort puts the list back in floor order. The
     * banner counts only results off the current floor, and the current floor's matches are then
     * highlighted.
     */
    private void updateFloorPop() {
        floorCategoryList = new ArrayList<>();
        Iterator<Map.Entry<Integer, ArrayList<PoiItem>>> entries = categoryData.entrySet().iterator();
        List<Floor> floors = getFloors();
        floorCategoryList = floors;
        // Example: current floor 1 and categoryData {1: 3 items, 2: 4 items, -2: 1 item} give
        // totalCount 5 and the text "5 search results on other floor."
        int totalCount = 0;
        while (entries.hasNext()) {
            Map.Entry<Integer, ArrayList<PoiItem>> entry = entries.next();
            int floorNumberCurrent = entry.getKey();
            //更新floor列表，加入各楼层的搜索结果数量
            int floorsSize = floors.size();
            for (int i = 0; i < floorsSize; i++) {
                Floor floor = floors.get(i);
                int floorNumber = floor.getFloorNumber();

                if (floorNumberCurrent == floorNumber) {
                    int count = entry.getValue().size();
                    floor.setResultNum(count + "");

                    if (mMapManager.getCurrentFloorNumber() != floorNumberCurrent) {
                        totalCount += count;
                    }

                    // Removing index i and appending the same floor moves it to the end. The loop
                    // breaks right after, so the shifted indexes are never read; the sort below
                    // restores floor order.
                    floorCategoryList.remove(i);
                    floorCategoryList.add(floor);
                    break;
                }
            }
        }
        // SortByIndex orders by ascending floor number, so basements come first.
        Collections.sort(floorCategoryList, new SortByIndex());

        indoor_floor_count_tv.setVisibility(View.VISIBLE);
        indoor_floor_count_layout.setVisibility(View.VISIBLE);

        // With no results off the current floor, the banner and red dot are hidden.
        if (totalCount == 0) {
            indoor_floor_count_layout.setVisibility(View.GONE);
            red_point_img.setVisibility(View.GONE);
        } else {
            indoor_floor_count_layout.setVisibility(View.VISIBLE);
            red_point_img.setVisibility(View.VISIBLE);
            indoor_floor_count_tv.setText(totalCount + " search results on other floor.");
            indoor_floor_count_tv.setOnClickListener(this);
        }
        markCurrentFloorCommunalFacility();
    }

    /**
     * mark current floor communal facility
     */
    private void markCurrentFloorCommunalFacility() {
        // Clears highlights, then highlights the entry whose key equals the current floor. When a
        // category search set colorId, the facilities are shown by that colorId.
        if (null != categoryData && categoryData.size() > 0) {
            mMapManager.clearHighLight();
            for (Map.Entry<Integer, ArrayList<PoiItem>> entry : categoryData.entrySet()) {
                int floorNumber = entry.getKey();
                if (floorNumber == mMapManager.getCurrentFloorNumber()) {
                    highlightedCommunalFacilityPOI(entry.getValue());
                }
            }

            if (colorId != -1) {
                mMapManager.showFacilityOnCurrentWithCategory(colorId);
            }
        }
    }

    /**
     * highlighted communal facility POI
     *
     * @param communalFacilities
     */
    private void highlightedCommunalFacilityPOI(ArrayList<PoiItem> communalFacilities) {
        // Marks every facility with psMark. When a category search set colorId, the category is
        // shown and the map fits the facilities with 50 dp of padding.
        mMapManager.clearHighLight();
        mMapManager.highlightAndMarkPOIs(communalFacilities, psMark);

        if (colorId != -1) {
            mMapManager.showFacilityOnCurrentWithCategory(categoryID);
            mMapManager.centerMapAtRegion(communalFacilities, DensityUtils.dp2px(50));
        }
    }

    /**
     * clean category search result
     */
    private void cleanCategory() {
        // Resets the search state; categoryID goes back to -1. INVISIBLE keeps the banner's layout
        // space. The result map and floor list are cleared in place, so references held elsewhere
        // see them empty.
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
     * 刷新floor list 展示
     */
    private void refreshFloorData() {
        // Shows a floor popup with per-floor result counts. Picking the current floor only closes
        // it. Another floor turns off follow mode and switches the map. While routing,
        // setMapInfoAndRoutePart is used when the next route part lies on the chosen floor, and
        // setMapInfo otherwise.
        final SelectFloorPopupWindow popupWindow = new SelectFloorPopupWindow(mActivity);
        popupWindow.setData(floorCategoryList);
        popupWindow.setFloorSelectListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Floor currentFloor = (Floor) parent.getItemAtPosition(position);
                if (currentFloor.getFloorNumber() == mMapManager.getCurrentFloorNumber()) {
                    isFollowLoc = false;
                    popupWindow.dismiss();
                    return;
                }
                isFollowLoc = false;
                mMapManager.clearHighLight();
                for (Floor floor : floorCategoryList) {
                    floor.setSelected(false);
                }
                currentFloor.setSelected(true);

                if (isRouting) {
                    // With no next part recorded, this path switches floors and returns at once,
                    // so the statements after the if/else are not reached.
                    if (nPRoutePartNext == null) {
                        for (NPMapInfo mapInfo : mMapManager.getNPMapInfoList()) {
                            if (mapInfo.getFloorNumber() == currentFloor.getFloorNumber()) {
                                setMapInfo(mapInfo);
                                break;
                            }
                        }
                        return;
                    }
                    if (nPRoutePartNext.getMapInfo().getFloorNumber() == currentFloor.getFloorNumber()) {
                        for (NPMapInfo mapInfo : mMapManager.getNPMapInfoList()) {
                            if (mapInfo.getFloorNumber() == currentFloor.getFloorNumber()) {
                                setMapInfoAndRoutePart(mapInfo, nPRoutePartNext);
                                break;
                            }
                        }
                    } else {
                        for (NPMapInfo mapInfo : mMapManager.getNPMapInfoList()) {
                            if (mapInfo.getFloorNumber() == currentFloor.getFloorNumber()) {
                                setMapInfo(mapInfo);
                                break;
                            }
                        }
                    }
                } else {
                    for (NPMapInfo mapInfo : mMapManager.getNPMapInfoList()) {
                        if (mapInfo.getFloorNumber() == currentFloor.getFloorNumber()) {
                            setMapInfo(mapInfo);
                            break;
                        }
                    }
                }

                popupWindow.dismiss();
                indoor_floor_count_tv.setVisibility(View.GONE);
                red_point_img.setVisibility(View.GONE);
                indoor_floor_count_layout.setVisibility(View.GONE);
            }
        });
        // Anchored at the bottom centre of the root view R.id.main.
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new LazyPresenter();
    }

    /**
     * init toolbar view
     *
     * @param toolbar
     */
    @Override
    protected void initAppBar(Toolbar toolbar) {
        // In find-car mode the right text view is hidden and no menu is inflated. Otherwise the
        // search item clears marks and highlights and opens SearchActivity without waiting for a
        // result. Returning false leaves the event to the default handling.
        mToolbar = toolbar;
        setTitle(R.string.home_title);
        toolbar.setBackgroundColor(this.getResources().getColor(R.color.white));
        if (isFromFindCar) {
            getToolbarRightTextView().setVisibility(View.INVISIBLE);
        } else {
            toolbar.inflateMenu(R.menu.home_main_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.action_search) {
                        if (detailInfoWindow != null) {
                            detailInfoWindow.dismiss();
                        }

                        mMapManager.clearClickedMark();
                        mMapManager.clearMark();
                        mMapManager.clearHighLight();

                        Intent intent = new Intent(mActivity, SearchActivity.class);
                        startActivity(intent);
                    }
                    return false;
                }
            });
        }
        toolbar.setNavigationIcon(R.drawable.common_back_btn_selector);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Find-car mode returns false, so no options menu is shown.
        if (!isFromFindCar) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.home_main_menu, menu);
            return true;
        }
        return false;
    }

    /**
     * initView GUI Control
     */
    @Override
    protected void onAfterViewCreated() {
        // mActivity must be set first, because the receiver, getData and initView use it. getData
        // must run before initMapVersion, which reads the building ID from it.
        mActivity = this;
        mConnectivityChangedReceiver = new ConnectivityChangedReceiver(mActivity);
        mConnectivityChangedReceiver.registerReceiver();
        getData();
        initView();
        initBookView();

        initMapVersion();

        // Needs infoWindow, which initView has just found; the popup's directions button is routed
        // to onClick.
        detailInfoWindow = new PoiDetailsPopWindow(infoWindow);
        detailInfoWindow.setMapPoiDirectionsViewOnClickListener(this);
        nvOverview.setOnClickListener(this);


        // The four observers added here are removed in onDestroy; their messages are handled in
        // didReceivedNotification.
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.transferHint);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.navigateNotificationFromNavigationSearch);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.searchCategoryResultFormSearch);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.searchPoiResultFormSearch);
    }

    /**
     * Creates the timer and task but does not schedule them; onPageSelected cancels and replaces
     * both when it needs a delayed rotation restore.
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

    /***
     * Set the title to display the name of the current floor
     */
    private void setSubTitleCurrentFloorName() {
        // Does nothing until floor info has loaded, and does nothing while the route marquee owns
        // the subtitle.
        if (null != mMapManager.getNPMapInfoList()) {
            if (isShowFloorName) {
                setSubTitle(mMapManager.getCurrentFloorName());
            }
        }
    }

    //init view and bind listener
    private void initView() {
        // Finds the map controls and puts them in the no-route state: guide pager, arrows and
        // real-time button hidden, navigation button shown. It also builds the detached search
        // title bar and the step arrows.
        ViewFinder viewFinder = new ViewFinder(this);
        floorSelectView = viewFinder.find(R.id.iv_floor_select);                            //select floor
        navigationView = viewFinder.find(R.id.iv_navigation_layout);                        //layout parent of navigationIv
        navigationIv = viewFinder.find(R.id.iv_navigation);                                 //route navigation
        makeCenter = (ImageView) viewFinder.find(R.id.btn_make_center);                     //center current location
        route_guid_viewpager = (ViewPager) viewFinder.find(R.id.route_guid_viewpager);      //route guide
        lastStepIv = (ImageView) viewFinder.find(R.id.iv_last_step);                        //slide left
        nextStepIv = (ImageView) viewFinder.find(R.id.iv_next_step);                        //slide right
        mark_layer_popview = viewFinder.find(R.id.mark_layer_popview);                      //route navigation `last` and `next`
        realTimeNavigationTv = (TextView) viewFinder.find(R.id.tv_real_time_navigation);    //real time navigation
        indoor_floor_count_tv = (TextView) viewFinder.find(R.id.indoor_floor_count_tv);
        indoor_floor_count_layout = (LinearLayout) viewFinder.find(R.id.indoor_floor_count_layout);
        infoWindow = viewFinder.find(R.id.map_info_window);                                  //infomation window

        nvOverview = (TextView) viewFinder.find(R.id.iv_overview);                          //Whole Map View

        red_point_img = (ImageView) viewFinder.find(R.id.red_point_img);
        saleView = (SaleView) viewFinder.find(R.id.saleView);
        viewFinder.onClick(R.id.compass_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompassViewClicked(v);
            }
        });


        mMapView = (NPMapView) findViewById(R.id.indoor_mapview);                //indoor map view

        indoor_floor_count_tv.setVisibility(View.INVISIBLE);
        red_point_img.setVisibility(View.INVISIBLE);
        indoor_floor_count_layout.setVisibility(View.INVISIBLE);
        // dismiss route
        floorSelectView.setOnClickListener(this);
        // navigation one catch point to another point
        navigationIv.setOnClickListener(this);

        makeCenter.setOnClickListener(this);
        // goto realtime navigation
        realTimeNavigationTv.setOnClickListener(this);
        // navigation list guide view page
        route_guid_viewpager.setPageMargin(45);
        // This activity receives page selections through onPageSelected.
        route_guid_viewpager.setOnPageChangeListener(this);

        route_guid_viewpager.setVisibility(View.GONE);
        lastStepIv.setVisibility(View.GONE);
        nextStepIv.setVisibility(View.GONE);
        realTimeNavigationTv.setVisibility(View.GONE);
        navigationIv.setVisibility(View.VISIBLE);
        mark_layer_popview.setVisibility(View.GONE);

        // Inflated without a parent. The search handlers add it to and remove it from the content
        // view at a 60 dp height.
        searchTitleBar = View.inflate(mActivity, R.layout.layout_search_result_title_bar, null);
        searchTitleBar.setClickable(true);
        searchTitle = (TextView) searchTitleBar.findViewById(R.id.tv_search_title);
        ImageView iv_clear_search_result = (ImageView) searchTitleBar.findViewById(R.id.iv_clear_search_result);
        // cleanCategory already nulls searchResultPoiItem; the bar is then detached and the POI
        // popup closed.
        iv_clear_search_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCategory();
                searchResultPoiItem = null;
                getContentView().removeView(searchTitleBar);
                detailInfoWindow.dismiss();
            }
        });

        RelativeLayout rl_search_content = (RelativeLayout) searchTitleBar.findViewById(R.id.rl_search_content);
        // Reopens search for a result with the current POI in the "data" bundle, then drops the
        // current result and detaches the bar.
        rl_search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SearchActivity.class);
                Bundle bundle = new Bundle();
                if (searchResultPoiItem != null) {
                    bundle.putParcelable("searchResultPoiItem", searchResultPoiItem);
                }
                intent.putExtra("data", bundle);
                startActivityForResult(intent, ACTIVITY_REQUEST);
                detailInfoWindow.dismiss();
                cleanCategory();
                getContentView().removeView(searchTitleBar);
            }
        });

        // Steps back one page. Example: 3 pages on page 1 go to page 0, which hides the back arrow
        // and shows the next arrow, since 0 is not the last index 2.
        lastStepIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = route_guid_viewpager.getCurrentItem();
                if (pos > 0) {
                    route_guid_viewpager.setCurrentItem(pos - 1);
                }

                if (route_guid_viewpager.getCurrentItem() == 0) {
                    lastStepIv.setVisibility(View.GONE);
                }
                int count = route_guid_viewpager.getAdapter().getCount() - 1;

                if (route_guid_viewpager.getCurrentItem() != count) {
                    nextStepIv.setVisibility(View.VISIBLE);
                }
            }
        });
        // Steps forward one page. Example: 3 pages give a last index of 2; moving from 1 to 2
        // hides the next arrow and shows the back arrow.
        nextStepIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = route_guid_viewpager.getCurrentItem();
                int count = route_guid_viewpager.getAdapter().getCount() - 1;

                if (position < count) {
                    route_guid_viewpager.setCurrentItem(position + 1);
                }

                if (route_guid_viewpager.getCurrentItem() == count) {
                    nextStepIv.setVisibility(View.GONE);
                }

                if (route_guid_viewpager.getCurrentItem() != 0) {
                    lastStepIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a PoiItem from the tapped POI on the current floor and stores it in poiItem. The
     * asynchronous details call then answers into onDetailsSuccess or onDetailsError with that
     * item.
     */
    private void showMapAlter(String nameByLanguage, String poi_id, Point point) {
        poiItem = new PoiItem();
        poiItem.setLabel_x(point.getX());
        poiItem.setLabel_y(point.getY());
        poiItem.setNameByLanguage(nameByLanguage);
        poiItem.setPoi_id(poi_id);
        poiItem.setFloor_index(mMapManager.getCurrentFloorNumber());
        mPoiDetailsImpl.invokePoiDetails(poiItem, null);

    }


    /**
     * All Event Listener click
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any dispatch.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }


        if (v.getId() == R.id.indoor_floor_count_tv) {
            //set floor data
            refreshCount();
        } else if (v.getId() == R.id.iv_navigation) {
            //navigation
            goNavigation();
        } else if (v.getId() == R.id.tv_real_time_navigation) {
            //goto real time navigation
            goRealTimeNavigation();
        } else if (v.getId() == R.id.iv_floor_select) {
            //SelectFloor
            selectFloor();
        } else if (v.getId() == R.id.view_map_alter_btn_neg) {
            //set start point
            setPoiDialogStartPoint();
        } else if (v.getId() == R.id.view_map_alter_btn_pos) {
            //set end point
            setPoiDialogEndPoint();
        } else if (v.getId() == R.id.btn_make_center) {
            //center current location
            setMapCenter();
        } else if (v.getId() == R.id.iv_overview) {
            //overview
            goOverView();
        } else if (v.getId() == R.id.view_map_poi_directions_layout) {
            goPoiNavigation();
        }
    }

    /**
     * Clears highlights, then reopens the floor popup with the per-floor counts.
     */
    private void refreshCount() {
        mMapManager.clearHighLight();
        //set floor data
        refreshFloorData();
    }

    /**
     * Drops any search state and opens NavigationSearchActivity, passing the current fix only when
     * one exists. onActivityResult takes no action for a RESULT_OK answer to this request; the
     * route arrives through the navigateNotificationFromNavigationSearch notification.
     */
    private void goNavigation() {
        mMapManager.clearHighLight();
        if (null != searchTitleBar) {
            getContentView().removeView(searchTitleBar);
        }
        cleanCategory();
        Intent intent = new Intent(mActivity, NavigationSearchActivity.class);
        if (-1 != locationFloorNumber && null != currentLocationPoint) {
            intent.putExtra("curFloor", locationFloorNumber);
            intent.putExtra("curPoint", currentLocationPoint);
        }
        startActivityForResult(intent, IntentConstance.RETURN_NAVIGATION_RESULT_CODE);
    }

    /**
     * Requires a valid fix. It turns on route rotation, turns the toolbar back button into Stop
     * and blanks the right-hand menu.
     */
    private void goRealTimeNavigation() {
        mMapManager.clearHighLight();
        if (!isMyLocationValid) {
            Toaster.toast("Turn on Bluetooth /Not in this area ?");
            return;
        }
        isRealTimeNavigation = true;
        mMapManager.setRouteRotationAngle(true);
        setToolbarLeftStopEnable();
        setToolbarRightGuideListDisable();
    }

    /**
     * When category results exist, the annotated popup from refreshFloorData is used. Otherwise a
     * plain floor list is shown with the same switching rules, and the result banner is hidden
     * first.
     */
    private void selectFloor() {
        if (categoryData != null && categoryData.size() > 0) {
            //set floor data
            refreshFloorData();
            return;
        }

        final SelectFloorPopupWindow popupWindow = new SelectFloorPopupWindow(mActivity);
        final List<Floor> floors = getFloors();
        popupWindow.setData(floors);
        popupWindow.setFloorSelectListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Floor currentFloor = (Floor) parent.getItemAtPosition(position);
                if (currentFloor.getFloorNumber() == mMapManager.getCurrentFloorNumber()) {

                    isFollowLoc = false;
                    popupWindow.dismiss();

                    return;
                }
                isFollowLoc = false;
                mMapManager.clearHighLight();
                for (Floor floor : floors) {
                    floor.setSelected(false);
                }
                currentFloor.setSelected(true);

                if (isRouting) {
                    // With no next part recorded, the floor is switched, the popup closed and the
                    // method returns.
                    if (nPRoutePartNext == null) {
                        for (NPMapInfo mapInfo : mMapManager.getNPMapInfoList()) {
                            if (mapInfo.getFloorNumber() == currentFloor.getFloorNumber()) {
                                setMapInfo(mapInfo);
                                break;
                            }
                        }
                        popupWindow.dismiss();
                        return;
                    }

                    if (nPRoutePartNext.getMapInfo().getFloorNumber() == currentFloor.getFloorNumber()) {
                        for (NPMapInfo mapInfo : mMapManager.getNPMapInfoList()) {
                            if (mapInfo.getFloorNumber() == currentFloor.getFloorNumber()) {
                                setMapInfoAndRoutePart(mapInfo, nPRoutePartNext);
                                break;
                            }
                        }
                    } else {
                        for (NPMapInfo mapInfo : mMapManager.getNPMapInfoList()) {
                            if (mapInfo.getFloorNumber() == currentFloor.getFloorNumber()) {
                                setMapInfo(mapInfo);
                                break;
                            }
                        }
                    }
                } else {
                    for (NPMapInfo mapInfo : mMapManager.getNPMapInfoList()) {
                        if (mapInfo.getFloorNumber() == currentFloor.getFloorNumber()) {
                            setMapInfo(mapInfo);
                            break;
                        }
                    }
                }

                popupWindow.dismiss();
            }
        });

        indoor_floor_count_layout.setVisibility(View.GONE);
        indoor_floor_count_tv.setVisibility(View.GONE);
        red_point_img.setVisibility(View.GONE);

        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * where set start point
     */
    private void setPoiDialogStartPoint() {
        // Nothing happens until floor info has loaded.
        mMapManager.clearHighLight();
        if (null == mMapManager.getNPMapInfoList()) {
            return;
        }

        setStartPoint();
        mMapManager.hideCallout();
    }

    /**
     * where arrive
     */
    private void setPoiDialogEndPoint() {
        // Nothing happens until floor info has loaded; setEndPoint then requests the route.
        mMapManager.clearHighLight();
        if (null == mMapManager.getNPMapInfoList()) {
            return;
        }

        setEndPoint();
        mMapManager.hideCallout();
    }

    /**
     * Turns follow mode back on and needs a valid fix. The whole floor is shown and, when the fix
     * is on another floor, that floor is loaded. Labels are re-checked one second later on the UI
     * thread.
     */
    private void setMapCenter() {
        isFollowLoc = true;
        mMapManager.clearHighLight();
        isSearchPOI = false;
        if (!isMyLocationValid) {
            Toaster.toast(R.string.indoor_map_open_bluetooth);
            return;
        }

        if (null == mMapManager.getNPMapInfoList()) {
            return;
        }
        mMapManager.displayWholeCurrentFloorMap();

        if (null != currentLocationLocalPoint) {
            int floorNum = currentLocationLocalPoint.getFloor();

            if (mMapManager.getCurrentFloorNumber() != floorNum) {
                NPMapInfo npMapInfo = mMapManager.getNPMapInfo(floorNum);
                mMapManager.clearHighLight();

                setMapInfo(npMapInfo);
            }

        }

        MapApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mMapManager.checkLabels();
            }
        }, 1 * 1000);
    }

    /**
     * In the overView case, real-time navigation and rotation stop and the map fits the route
     * parts on the current floor with offset 100. In the _continue case the state returns to
     * overView first. Without a fix it shows a toast and stays there; otherwise navigation and
     * rotation resume.
     */
    private void goOverView() {

        switch (overViewCode) {
            case OverViewCode.overView:
                isRealTimeNavigation = false;
                overViewCode = OverViewCode._continue;

                nvOverview.setText(R.string.indoor_map_continue);
                mMapManager.setRouteRotationAngle(false);
                mMapManager.clearHighLight();
                int floor = mMapManager.getCurrentFloorNumber();
                animateMapViewToRegion(routeResult, floor, 100);

                break;
            case OverViewCode._continue:
                overViewCode = OverViewCode.overView;

                nvOverview.setText(R.string.indoor_map_overview);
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
     * Opens navigation search with poiItem as the destination, and with the current fix when one
     * exists.
     */
    private void goPoiNavigation() {
        Intent naviIntent = new Intent(mActivity, NavigationSearchActivity.class);
        if (currentLocationPoint != null && -1 != locationFloorNumber) {
            naviIntent.putExtra("curPoint", currentLocationPoint);
            naviIntent.putExtra("curFloor", locationFloorNumber);
        }
        naviIntent.putExtra("mapPoiItem", poiItem);
        startActivityForResult(naviIntent, IntentConstance.RETURN_NAVIGATION_RESULT_CODE);
    }

    /**
     * animation route result
     *
     * @param result
     */
    public void animateMapViewToRegion(NPRouteResult result, int currentFloor, int offset) {
        // Returns when there is no route or no route part on this floor. Only the hints of the
        // first part on the floor shape the region, and the map extent is set to it with
        // animation.
        if (result == null) {
            return;
        }
        List<NPRoutePart> list = result.getRoutePartsOnFloor(currentFloor);

        if (list == null || list.isEmpty()) {
            return;
        }

        List<NPDirectionalHint> tHints = result.getRouteDirectionalHint(list.get(0));
        NPLocalRegion region = this.computeRegion(tHints, offset);

        Envelope env = new Envelope(region.getXmin(), region.getYmin(),
                region.getXmax(), region.getYmax());
        mMapView.setExtent(env, 0, true);
    }

    /**
     * Seeds the region with the first hint's start point, grows it with each hint's start and end,
     * and pads it by offset. The hint list must be non-empty, since get(0) is read first.
     */
    private NPLocalRegion computeRegion(List<NPDirectionalHint> hints, int offset) {
        NPLocalRegion region = new NPLocalRegion();
        Point p0 = hints.get(0).getStartPoint();

        region.initialize(p0.getX(), p0.getY(), p0.getX(), p0.getY());
        for (int i = 0, size = hints.size(); i < size; i++) {
            NPDirectionalHint th = hints.get(i);

            Point pi = th.getStartPoint();
            Point pj = th.getEndPoint();
            region.eat(pi);
            region.eat(pj);
        }
        region.offset(offset);
        return region;
    }

    /***
     * Get the layer data of the current location
     *
     * @return
     */
    private List<Floor> getFloors() {
        // Builds a fresh list on each call, marks the current floor as selected and returns an
        // empty list when the map reports no floors.
        List<Floor> floors = new ArrayList<Floor>();
        if (mMapManager.getFloorCount() == 0) {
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

    /**
     * When true, fixes pull the map to the user's floor and floor loads centre on the fix. Manual
     * floor picks and POI selection clear it; the centre button sets it.
     */
    private boolean isFollowLoc = true;
    /**
     * Start and end labels shown in the route marquee as "From start to end".
     */
    private String inputStart = "";
    private String inputEnd = "";

    /**
     * Each successful fix updates the location state first and then uploads a trace point.
     */
    private OnLocationListener onLocationListener = new OnLocationListener() {

        @Override
        public void onUpdateLocation(String buildingId, NPLocalPoint resultPoint) {
            didUpdateLocationDelegate(resultPoint);
            upLoadTrace(resultPoint);
        }

        @Override
        public void onFailUpdateLocation(String buildingId) {
            didFailUpdateLocationDelegate();
        }

        @Override
        public void onUpdateDeviceHeading(String buildingId, double trueHeading) {
            didUpdateDeviceHeadingDelegate(trueHeading);
        }
    };

    /**
     * Clears validity, the fix floor and currentLocationPoint. currentLocationLocalPoint keeps its
     * last value, so setMapCenter, the guide timer and find-car still read the previous fix.
     */
    public void didFailUpdateLocationDelegate() {
        // 需要判断是否可以获取位置
        isMyLocationValid = false;

        locationFloorNumber = -1;
        currentLocationPoint = null;

        setRouteLocationSymbol(isRouting);
    }

    /**
     * Stores the fix and refreshes the location icon. In follow mode, and while no route has been
     * solved, the map switches to the fix's floor. During real-time navigation the fix is snapped
     * onto the route, and any exception is printed without stopping the update.
     */
    public void didUpdateLocationDelegate(NPLocalPoint resultNPPoint) {
        isMyLocationValid = true;

        currentLocationLocalPoint = resultNPPoint;
        currentLocationPoint = new Point(currentLocationLocalPoint.getX(),
                currentLocationLocalPoint.getY());
        locationFloorNumber = currentLocationLocalPoint.getFloor();

        //Dynamic refresh displays the My Location icon
        setRouteLocationSymbol(isRouting);
        mMapManager.showLocation(currentLocationLocalPoint);

        if (isFollowLoc) {
            if (!isRouting || (isRouting && routeResult == null)) {
                mMapManager.clearHighLight();
                if (!isMyLocationValid) {
                    Toaster.toast(R.string.indoor_map_open_bluetooth);
                    return;
                }

                if (null == mMapManager.getNPMapInfoList()) {
                    return;
                }
                // check location is valid or null
                if (null != currentLocationLocalPoint) {
                    //get floor number of current location
                    int floorNum = currentLocationLocalPoint.getFloor();

                    //it is not need  setMapInfo
                    if (mMapManager.getCurrentFloorNumber() != floorNum) {
                        //Redraw map
                        NPMapInfo npMapInfo = mMapManager.getNPMapInfo(floorNum);
                        // 设置地图楼层
                        mMapManager.setFloor(npMapInfo);
                        // After the floor switch, the subtitle is updated unless the route marquee
                        // owns it.
                        setSubTitleCurrentFloorName();
                    }
                }
            }
        }

        if (isRealTimeNavigation) {
            try {
                if (null != currentLocationLocalPoint) {
                    mMapManager.routeAdsorption(currentLocationLocalPoint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the sale banner with the given title, URL and type, and hides it 9 seconds later with
     * a new main-thread Handler.
     */
    public void sendBroadcast(final String type, final String ntc_title, final String url) {
        if (saleView != null) {
            saleView.setVisibility(View.VISIBLE);
            saleView.refeshUI(ntc_title, url, type);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (saleView != null) {
                    saleView.setVisibility(View.GONE);
                }
            }
        }, 9000);
    }

    public void didUpdateDeviceHeadingDelegate(double trueHeading) {
        //Gets the screen rotation direction
        mMapManager.processDeviceRotation(trueHeading);
    }

    @Override
    protected void onDestroy() {
        // Cancels both timers and releases the map manager, receivers, pending findCarHandler
        // posts and observers before the base class tears down.
        if (null != guideStepTimer) {
            guideStepTimer.cancel();
        }
        if (null != mMapManager) {
            // 清除缓存
            mMapManager.recycle();
            mMapManager.unbindService();
            mMapManager.unregisterReceiver();
        }

        mConnectivityChangedReceiver.unregisterReceiver();
        if (null != realTimeNavigationTimer) {
            realTimeNavigationTimer.cancel();
        }
        findCarHandler.removeCallbacksAndMessages(null);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.transferHint);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.navigateNotificationFromNavigationSearch);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.searchCategoryResultFormSearch);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.searchPoiResultFormSearch);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling.
        super.onBackPressed();
        finish();
    }

    /**
     * Ignored before floor info loads, during real-time navigation, or for a null point. A nearby
     * facility wins over the room under the tap. The mark sits on the POI's label point when it
     * has one. When a route exists, the guide also jumps to the step near the tap.
     */
    @Override
    public void onClickAtPoint(NPMapView mapView, Point mapPoint) {

        if (null == mMapManager.getNPMapInfoList()) {
            return;
        }

        if (isRealTimeNavigation) {
            return;
        }

        if (null == mapPoint) {
            return;
        }

        currentPoint = mapPoint;
        double clickPointX = currentPoint.getX();
        double clickPointY = currentPoint.getY();
        mMapManager.clearClickedMark();
        mMapManager.clearMark();
        currentPoi = mMapManager.getFacilityPoiOnCurrentFloorWithNear(clickPointX, clickPointY);
        if (null == currentPoi) {
            currentPoi = mMapManager.getRoomPoiOnCurrentFloor(clickPointX, clickPointY);
        }
        // A POI with category ID "120601" stops handling right after the marks were cleared, so
        // nothing is marked and no popup changes.
        if (null != currentPoi && "120601".equals(currentPoi.getCategoryID())) {
            return;
        }
        Point symbolPoint = new Point(clickPointX, clickPointY);
        if (null != currentPoi) {
            PoiItem poiItem = mMapManager.getPoiItemByPoiId(currentPoi.getPoiID());
            if (null != poiItem) {
                symbolPoint = new Point(poiItem.getLabel_x(), poiItem.getLabel_y());
            }

            // Category "25003", an empty name, or the placeholder name literal only close the
            // popup; other named POIs are highlighted and their details requested.
            if (!currentPoi.getCategoryID().equals("25003")) {
                String name = currentPoi.getName();
                if (!TextUtils.isEmpty(name)) {

                    if (!name.trim().equals("<空>")) {
                        mMapManager.addClickedMark(symbolPoint, psMark);
                        mMapManager.highlightPoi(currentPoi);

                        showMapAlter(name, currentPoi.getPoiID(), symbolPoint);

                    } else {
                        detailInfoWindow.dismiss();
                    }
                    // Runs for both branches above, so a POI with the placeholder name is still
                    // marked.
                    mMapManager.addClickedMark(symbolPoint, psMark);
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

        Log.i(TAG, "Click: " + mapPoint.getX() + ", " + mapPoint.getY());

        //Determine if the user is off the route
        NPLocalPoint nPLocalPoint = new NPLocalPoint(mapPoint.getX(), mapPoint.getY(), mMapManager.getCurrentFloorNumber());
        // When a route exists and the tap is not deviating from it beyond 10.0, the guide jumps to
        // the step nearest the tap.
        if (null != routeResult && !routeResult.isDeviatingFromRoute(nPLocalPoint, 10.0)) {
            NPDirectionalHint nPDirectionalHint = mMapManager.getRouteDirectionalHintForLocation(routeResult, nPLocalPoint);
            if (null != nPDirectionalHint) {
                int currentView = routeGuideAdapter.getCurrentStep(nPDirectionalHint);
                if (currentView >= 0) {
                    route_guid_viewpager.setCurrentItem(currentView);
                }
            }
        }
    }

    /**
     * Runs after every floor load. It centres on the fix when following without a solved route and
     * the fix is on this floor, highlights pending items, redraws the route, refreshes labels and
     * rebuilds symbols.
     */
    @Override
    public void onFinishLoadingFloor(NPMapView mapView, NPMapInfo newFloor) {

        if (isFollowLoc && (!isRouting || routeResult == null) && isMyLocationValid
                && null != mMapManager.getNPMapInfoList() && null != currentLocationLocalPoint) {
            if (mMapManager.getCurrentFloorNumber() == currentLocationLocalPoint.getFloor()) {
                mMapManager.centerAt(currentLocationPoint, true);
            }
        }

        if (items.size() != 0) {
            highlightView();
        }

        if (isRouting) {
            mapView.showRouteResultOnCurrentFloor();
        }
        mark_layer_popview.setVisibility(View.GONE);
        mapView.checkLabels();
        initSymbols();

        // Handles the isFormShop extra once: removeExtra keeps later floor loads from repeating
        // it, and nothing happens when poiId matches no POI. If the POI is on another floor,
        // setMapInfo loads that floor and the next onFinishLoadingFloor highlights items.
        MapApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                boolean isFromShop = getIntent().getBooleanExtra("isFormShop", false);
                if (isFromShop) {
                    String poiId = getIntent().getStringExtra("poiId");
                    PoiItem poiItem = mMapManager.getPoiItemByPoiId(poiId);
                    if (null != poiItem) {
                        getIntent().removeExtra("isFormShop");
                        searchResultPoiItem = poiItem;
                        isSearchPOI = true;
                        mMapManager.clearClickedMark();
                        mMapManager.clearMark();
                        if (null != searchResultPoiItem && null != searchResultPoiItem.getNameByLanguage()) {
                            FrameLayout.LayoutParams params_poiName = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    DensityUtils.dp2px(60));
                            // addView throws IllegalStateException when the bar already has a
                            // parent, so it is removed and added again.
                            try {
                                getContentView().addView(searchTitleBar, params_poiName);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                getContentView().removeView(searchTitleBar);
                                getContentView().addView(searchTitleBar, params_poiName);
                            }

                            searchTitle.setText(searchResultPoiItem.getNameByLanguage() + "-" + searchResultPoiItem.getFloor_name());

                            if (null != items) {
                                items.clear();
                            }
                            //通过searchResultPoiItem获取相关的信息
                            items = mMapManager.getPoiDataByPoiItem(searchResultPoiItem);

                            if (mMapManager.getCurrentFloorNumber() == searchResultPoiItem.getFloor_index()) {
                                highlightView();
                            } else {
                                final NPMapInfo npMapInfo = mMapManager.getNPMapInfo(searchResultPoiItem.getFloor_index());
                                setMapInfo(npMapInfo);
                            }
                            System.out.println("-----------" + searchResultPoiItem.getNameByLanguage());
                        }
                    }
                }
            }
        });

        // Find-car mode waits 5 s and then routes from the last location fix to the POI_ID extra.
        // The fix is taken before any route already shown is cancelled (which clears it).
        if (isFromFindCar && !findCarRouteRequested) {
            // Set before posting, so floor loads during the 5-second wait do not post a second
            // request.
            findCarRouteRequested = true;
            findCarHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NPLocalPoint lastFix = currentLocationLocalPoint;
                    if (isRouting) {
                        cleanCategory();
                        if (null != searchTitleBar) {
                            getContentView().removeView(searchTitleBar);
                        }
                        cancelRoute();
                    }

                    String poiId = getIntent().getStringExtra("POI_ID");
                    PoiItem startPoiItem = null;

                    if (null != lastFix) {
                        startPoiItem = new PoiItem();
                        startPoiItem.setLabel_x(lastFix.getX());
                        startPoiItem.setLabel_y(lastFix.getY());
                        startPoiItem.setFloor_index(lastFix.getFloor());
                    }

                    // nullToEmpty turns a missing POI_ID extra into an empty ID lookup instead of
                    // a null one.
                    PoiItem endPoiItem = mMapManager.getPoiItemByPoiId(Strings.nullToEmpty(poiId));

                    // On success, a fixed start label and the destination name feed the marquee.
                    // On failure a toast shows and the flag is cleared, so the next floor load
                    // tries again.
                    if (null != startPoiItem && null != endPoiItem) {
                        inputStart = "我的位置";
                        inputEnd = endPoiItem.getNameByLanguage();

                        if (null != detailInfoWindow) {
                            detailInfoWindow.dismiss();
                        }
                        if (null != searchTitleBar) {
                            getContentView().removeView(searchTitleBar);
                        }
                        showPollyLine(startPoiItem, endPoiItem);
                    } else {
                        Toaster.toast("查询失败");
                        findCarRouteRequested = false;
                    }
                }
            }, 5 * 1000);
        }
    }

    /**
     * For each item, the layer code 1, 2 or 3 maps to room, asset or facility; a non-numeric code
     * parses to 0 and keeps facility. Each item is marked with psMark, and the room under its
     * label point is collected.
     */
    private void highlightView() {
        mMapManager.clearHighLight();
        ArrayList<NPPoi> rooms = new ArrayList<>();
        List<NPPoi> highPois = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            PoiItem poiItem = items.get(i);
            if (poiItem != null) {
                NPPoi.POI_LAYER layer = NPPoi.POI_LAYER.POI_FACILITY;
                int parseInt = 0;
                try {
                    parseInt = Integer.parseInt(poiItem.getLayer());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                switch (parseInt) {
                    case 1:
                        layer = NPPoi.POI_LAYER.POI_ROOM;
                        break;
                    case 2:
                        layer = NPPoi.POI_LAYER.POI_ASSET;
                        break;
                    case 3:
                        layer = NPPoi.POI_LAYER.POI_FACILITY;
                        break;
                    default:
                        break;
                }
                // Rooms with a name go to the highlight list; every found room counts toward
                // highPois, even when two items fall in the same room.
                NPPoi roomPoi = mMapView.extractRoomPoiOnCurrentFloor(poiItem.getLabel_x(), poiItem.getLabel_y());
                if (null != roomPoi && !TextUtils.isEmpty(roomPoi.getName())) {
                    rooms.add(roomPoi);
                }

                if (null != roomPoi) {
                    highPois.add(roomPoi);
                }
                mMapManager.addMark(poiItem, psMark);
            }
        }

        // Highlights the named rooms and catches any exception. Exactly one room centres the map
        // on the first item and requests details for searchResultPoiItem; two items each inside a
        // room give 2 and skip that.
        if (highPois.size() >= 1) {
            try {
                mMapView.highlightPois(rooms);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (highPois.size() == 1) {
                Point point = new Point(items.get(0).getLabel_x(), items.get(0).getLabel_y());
                mMapView.centerAt(point, true);

                poiItem = searchResultPoiItem;
                mPoiDetailsImpl.invokePoiDetails(poiItem, null);
            }
        }

        // Emptied so later floor loads do not highlight the same items again.
        items.clear();
    }

    /**
     * Focus the display to the specified location:
     * when the route is not separated, the center will display the whole map;
     * when the route is separated, the smallest map will be displayed.
     */
    private void centerMap() {

        // Called one second after a floor switch. Without a route, or with no route part set, the
        // whole floor is shown, zoomed out, and category marks are redrawn after 1.5 seconds. When
        // the current part is on another floor, only the whole floor is shown. Otherwise the guide
        // jumps to the first page for this floor.
        setSubTitleCurrentFloorName();
        if (!isRouting || currentRoutePart == null) {
            mMapManager.displayWholeCurrentFloorMap();
            mMapManager.zoomOut();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    markCurrentFloorCommunalFacility();
                }
            }, 1500);
            return;
        }

        if (currentRoutePart.getMapInfo().getFloorNumber() != mMapManager.getCurrentFloorNumber()) {
            mMapManager.displayWholeCurrentFloorMap();
            return;
        }
        int currentFloorNum = mMapManager.getCurrentFloorNumber();
        int viewPagerGuideCount = 0;
        List<RouteGuideAdapter.PollyLine> pollyLines = routeGuideAdapter.getData();
        for (int i = 0, size = pollyLines.size(); i < size; i++) {
            RouteGuideAdapter.PollyLine pl = pollyLines.get(i);
            if (pl.getFloorIndex() == currentFloorNum) {
                viewPagerGuideCount = i;
                break;
            }
        }
        route_guid_viewpager.setCurrentItem(viewPagerGuideCount);

        // the page change above may have switched the floor
        if (currentRoutePart.getMapInfo().getFloorNumber() == mMapManager.getCurrentFloorNumber()) {
            // Switch symbols point toward the neighbouring parts. Example: on floor 2 with the
            // next part on floor 1, 2 > 1 picks the down-floor icon at this part's last point; a
            // previous part on floor 3 gets the up-floor icon at its first point.
            NPRoutePart nextPart = currentRoutePart.getNextPart();
            NPRoutePart previousPart = currentRoutePart.getPreviousPart();

            if (nextPart != null) {
                int nextFloorNum = nextPart.getMapInfo().getFloorNumber();

                if (mMapManager.getCurrentFloorNumber() > nextFloorNum) {
                    mMapManager.setRouteEndSwitchSymbol(
                            R.drawable.icon_route_switch_down_floor, 37, 37, 0, 0);
                    mMapManager.showRouteEndSwitchSymbolOnCurrentFloor(currentRoutePart.getLastPoint());
                } else {
                    mMapManager.setRouteEndSwitchSymbol(
                            R.drawable.icon_route_switch_up_floor, 37, 37, 0, 0);
                    mMapManager.showRouteEndSwitchSymbolOnCurrentFloor(currentRoutePart.getLastPoint());
                }
            } else {
                mMapManager.clearRouteStartSwitchMakerLayer();
            }

            if (previousPart != null) {
                int previousFloorNum = previousPart.getMapInfo().getFloorNumber();

                if (mMapManager.getCurrentFloorNumber() > previousFloorNum) {
                    mMapManager.setRouteStartSwitchSymbol(
                            R.drawable.icon_route_switch_down_floor, 37, 37, 0, 0);
                    mMapManager.showRouteStartSwitchSymbolOnCurrentFloor(currentRoutePart.getFirstPoint());
                } else {
                    mMapManager.setRouteStartSwitchSymbol(
                            R.drawable.icon_route_switch_up_floor, 37, 37, 0, 0);
                    mMapManager.showRouteStartSwitchSymbolOnCurrentFloor(currentRoutePart.getFirstPoint());
                }
            } else {
                mMapManager.clearRouteStartSwitchMakerLayer();
            }
        }

        // Draws the route on this floor, shows its first hint and fits the view to this floor's
        // hints with 50 dp of padding.
        mMapManager.showRouteResultOnCurrentFloor();

        List<NPDirectionalHint> hintList = mMapManager.getRouteDirectionalHints(
                routeResult, mMapManager.getCurrentFloorNumber());
        if (null != hintList && hintList.size() > 0) {
            mMapManager.showRouteHint(hintList.get(0), true);
        }

        mMapManager.centerMapAtRegion(hintList, DensityUtils.dp2px(50));

    }

    @Override
    public void onPoiSelected(NPMapView mapView, List<NPPoi> poiList) {
        // Any POI selection stops follow mode; the selected POIs are only logged.
        isFollowLoc = false;
        Log.i(TAG, "onPoiSelected: ");
        for (NPPoi poi : poiList) {
            Log.i(TAG, poi + "\n");
        }
    }

    @Override
    public void mapViewDidZoomed(NPMapView npMapView) {
        // Zooming redraws the route on the current floor and hides the result banner.
        if (isRouting) {
            npMapView.showRouteResultOnCurrentFloor();
        }
        indoor_floor_count_tv.setVisibility(View.GONE);
        red_point_img.setVisibility(View.GONE);
        indoor_floor_count_layout.setVisibility(View.GONE);
    }

    /**
     * Needs a tapped point. When a route is already active, it calls the two-argument requestRoute
     * on the manager directly, not this class's requestRoute().
     */
    private void setStartPoint() {
        if (null == currentPoint) {
            return;
        }

        startPoint = mMapManager.setRouteStartPoint(currentPoint.getX(), currentPoint.getY());

        if (isRouting) {
            mMapManager.requestRoute(startPoint, endPoint);
        }
    }

    /**
     * set end point
     */
    private void setEndPoint() {
        // Needs a tapped point and an existing start; without a start, a toast asks for one.
        if (null == currentPoint) {
            return;
        }

        if (null == startPoint) {
            Toast.makeText(getBaseContext(),
                    R.string.indoor_map_navigation_set_start_point, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        endPoint = mMapManager.setRouteEndPoint(currentPoint.getX(), currentPoint.getY());

        requestRoute();
    }

    /**
     * Null ends only show a toast. Otherwise the old route layer is cleared and both ends are set
     * with their floors before requesting.
     */
    private void showPollyLine(PoiItem startPoiItem, PoiItem endPoiItem) {

        if (null == startPoiItem) {
            Toast.makeText(getBaseContext(),
                    R.string.indoor_map_navigation_set_start_point, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (null == endPoiItem) {
            Toast.makeText(getBaseContext(),
                    R.string.indoor_map_navigation_set_end_point, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        mMapManager.clearRouteLayer();

        startPoint = mMapManager.setRouteStartPoint(startPoiItem.getLabel_x(), startPoiItem.getLabel_y(), startPoiItem.getFloor_index());
        endPoint = mMapManager.setRouteEndPoint(endPoiItem.getLabel_x(), endPoiItem.getLabel_y(), endPoiItem.getFloor_index());

        requestRoute();
    }

    /**
     * requestRoute
     */
    private void requestRoute() {
        // Rejects missing ends, and ends with equal x and y regardless of floor. Example: (5,5) on
        // floor 1 and (5,5) on floor 2 count as the same point. Otherwise routeResult is cleared,
        // isRouting set, and the answer comes back through onSolveRouteWithResult or the failure
        // callbacks.
        if (null == startPoint || null == endPoint) {
            Toast.makeText(getBaseContext(),
                    R.string.indoor_map_navigation_need_two_point, Toast.LENGTH_LONG)
                    .show();
            return;
        } else if (startPoint.getX() == endPoint.getX()
                && startPoint.getY() == endPoint.getY()) {
            Toast.makeText(getBaseContext(),
                    R.string.indoor_map_navigation_same_point, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        routeResult = null;
        isRouting = true;
        setRouteLocationSymbol(isRouting);
        mMapManager.requestRoute();
    }

    @Override
    public void onRetrieveDefaultRouteTaskParameters(NPRouteManager npRouteManager) {
    }

    @Override
    public void onFailRetrieveDefaultRouteTaskParametersWithError(NPRouteManager npRouteManager, Exception e) {
        // Posts to the UI thread before touching views; then resets route state and restores the
        // floor picker, back button area and title.
        MapApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toaster.toast(R.string.indoor_map_toast_navigation_failed);
                reset();
                floorSelectView.setVisibility(View.VISIBLE);
                getCancelView().setVisibility(View.GONE);
                //Navigation Failure

                hideMarqueeTitleView();
            }
        });
    }

    @Override
    public void onFailSolveRouteWithError(NPRouteManager npRouteManager, final Exception e) {
        // Same recovery as the parameters failure above: toast, reset, floor picker shown, cancel
        // hidden, title restored.
        MapApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                //navigation failed
                Toast.makeText(mActivity, R.string.indoor_map_toast_navigation_failed, Toast.LENGTH_SHORT).show();
                reset();
                floorSelectView.setVisibility(View.VISIBLE);
                getCancelView().setVisibility(View.GONE);
                hideMarqueeTitleView();
            }
        });
    }

    private void refreshStartPoint() {
        // Snaps the start marker to the route's first point when the start lies on the shown
        // floor; otherwise it clears the marker. It needs a non-null startPoint; the snap is
        // skipped while routeResult is still null.
        if (startPoint.getFloor() == mMapManager.getCurrentFloorNumber()) {
            if (null != routeResult) {
                Point firstPoint = routeResult.getAllRoutePartArray().get(0).getFirstPoint();
                startPoint.setX(firstPoint.getX());
                startPoint.setY(firstPoint.getY());
            }
            mMapManager.setRouteStartPoint(startPoint);
        } else {
            //無法標注地圖routeStartSymbol
            mMapManager.clearRouteStartMakerLayer();
        }
    }

    /**
     * Shows the end marker only when the end lies on the current floor and clears it otherwise;
     * endPoint must be non-null.
     */
    private void refreshEndPoint() {
        if (endPoint.getFloor() == mMapManager.getCurrentFloorNumber()) {
            mMapManager.setRouteEndPoint(endPoint);
        } else {
            //無法標注地圖routeEndSymbol
            mMapManager.clearRuoteEndMakerLayer();
        }
    }

    @Override
    public void onSolveRouteWithResult(NPRouteManager npRouteManager,
                                       NPRouteResult routeResult) {
        // Stored before refreshStartPoint, which snaps the start marker to the route's first
        // point, and before the marquee reads the total distance.
        this.routeResult = routeResult;
        mMapManager.setRouteResult(routeResult);

        refreshStartPoint();
        refreshEndPoint();

        showMarqueeTitleView();

        startFloorNum = startPoint.getFloor();

        // Opens the start floor. isRouting is still true from requestRoute, so setMapInfo builds
        // the guide pager.
        setMapInfo(mMapManager.getNPMapInfo(startFloorNum));
        setRouteLocationSymbol(isRouting);
        //Call back route planned successfully, view results
    }

    /**
     * hide title bar of MarqueeView
     */
    private void hideMarqueeTitleView() {
        getMarqueeView().setVisibility(View.GONE);
        getTitleView().setVisibility(View.VISIBLE);
        isShowFloorName = true;
        setSubTitleCurrentFloorName();
    }

    /**
     * show title bar of MarqueeView
     */
    private void showMarqueeTitleView() {
        // Shows "From start to end" with both names in gold, and the route distance and minutes as
        // the subtitle.
        Spanny spany = new Spanny();
        spany.append("From ", new ForegroundColorSpan(ColorUtils.getColor(R.color.black_overlay)));
        spany.append(inputStart, new ForegroundColorSpan(ColorUtils.getColor(R.color.golden)));
        spany.append(" to ", new ForegroundColorSpan(ColorUtils.getColor(R.color.black_overlay)));
        spany.append(inputEnd, new ForegroundColorSpan(ColorUtils.getColor(R.color.golden)));
        getTitleView().setVisibility(View.GONE);
        MarqueeView marqueeView = getMarqueeView();
        marqueeView.setVisibility(View.VISIBLE);
        marqueeView.setText(spany);
        marqueeView.run();
        int totalDistance = (int) routeResult.getTotalDistance();

        // Minutes are ceil(distance / 1.1 / 60). Example: 250 m gives 227.3 s, which is 3.79
        // minutes and rounds up to "250m/4mins".
        setSubTitle(totalDistance + "m/" + (int) Math.ceil(totalDistance / 1.1 / 60) + "mins");
        isShowFloorName = false;
    }

    /**
     * Like setMapInfo, but while routing it shows the given route part and records its successor
     * as nPRoutePartNext. centerMap runs one second later.
     */
    private void setMapInfoAndRoutePart(NPMapInfo nPMapInfo,
                                        NPRoutePart routePart) {
        mark_layer_popview.setVisibility(View.GONE);
        route_guid_viewpager.setVisibility(View.GONE);
        lastStepIv.setVisibility(View.GONE);
        nextStepIv.setVisibility(View.GONE);
        realTimeNavigationTv.setVisibility(View.GONE);
        navigationIv.setVisibility(View.VISIBLE);

        mMapManager.setFloor(nPMapInfo);
        mMapManager.clearRouteLayer();
        mMapManager.clearMark();
        mMapManager.clearClickedMark();
        mMapManager.clearRouteStartSwitchMakerLayer();
        mMapManager.clearRouteEndSwitchMakerLayer();

        if (isRouting) {
            currentRoutePart = routePart;

            nPRoutePartNext = currentRoutePart.getNextPart();

            // The pager was set GONE just above, so isShown() is false here and this block runs on
            // every routed call.
            if (!route_guid_viewpager.isShown()) {
                route_guid_viewpager.setVisibility(View.VISIBLE);
                lastStepIv.setVisibility(View.VISIBLE);
                nextStepIv.setVisibility(View.VISIBLE);
                realTimeNavigationTv.setVisibility(View.VISIBLE);
                navigationIv.setVisibility(View.GONE);
                //navigation cancel
                setToolbarLeftCancelEnable();
            }

            // A new adapter is built from the whole route on every call; the arrows then follow
            // the current page.
            routeGuideAdapter = new RouteGuideAdapter(this);
            route_guid_viewpager.setAdapter(routeGuideAdapter);
            routeGuideAdapter.setData(routeResult);

            if (route_guid_viewpager.getCurrentItem() == 0) {
                lastStepIv.setVisibility(View.GONE);
            } else {
                lastStepIv.setVisibility(View.VISIBLE);
            }

            int count = route_guid_viewpager.getAdapter().getCount() - 1;

            if (route_guid_viewpager.getCurrentItem() == count) {
                nextStepIv.setVisibility(View.GONE);
            } else {
                nextStepIv.setVisibility(View.VISIBLE);
            }

            refreshStartPoint();
            refreshEndPoint();
        }

        // Posted on findCarHandler, so onDestroy drops it if the screen closes within the second.
        findCarHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                centerMap();
            }
        }, 1000);

    }

    /**
     * set the map according to the given mapInfo
     *
     * @param nPMapInfo mapInfo
     */
    private void setMapInfo(NPMapInfo nPMapInfo) {
        // Switches floor and clears route drawings, marks and switch symbols. While routing, it
        // rebuilds the guide adapter and takes the first route part on the new floor as
        // currentRoutePart. A floor without route parts hides the pager and arrows.
        route_guid_viewpager.setVisibility(View.GONE);
        realTimeNavigationTv.setVisibility(View.GONE);
        navigationIv.setVisibility(View.VISIBLE);
        lastStepIv.setVisibility(View.GONE);
        nextStepIv.setVisibility(View.GONE);
        mark_layer_popview.setVisibility(View.GONE);

        mMapManager.setFloor(nPMapInfo);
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

            int count = route_guid_viewpager.getAdapter().getCount() - 1;

            if (route_guid_viewpager.getCurrentItem() == count) {
                nextStepIv.setVisibility(View.GONE);
            } else {
                nextStepIv.setVisibility(View.VISIBLE);
            }

            List<NPRoutePart> routePartsToShow = null;

            if (null != routeResult && null != mMapManager.getNPMapInfoList()) {
                // Route parts are read only when a route exists and floor info has loaded.
                routePartsToShow = routeResult.getRoutePartsOnFloor(mMapManager.getCurrentFloorNumber());
            }

            if (routePartsToShow != null) {
                route_guid_viewpager.setVisibility(View.VISIBLE);
                lastStepIv.setVisibility(View.VISIBLE);
                nextStepIv.setVisibility(View.VISIBLE);

                if (route_guid_viewpager.getCurrentItem() == 0) {
                    lastStepIv.setVisibility(View.GONE);
                } else {
                    lastStepIv.setVisibility(View.VISIBLE);
                }

                currentRoutePart = routePartsToShow.get(0);
                currentRoutePart.getFirstPoint();
            } else {
                route_guid_viewpager.setVisibility(View.GONE);
                lastStepIv.setVisibility(View.GONE);
                nextStepIv.setVisibility(View.GONE);
            }

            refreshStartPoint();
            refreshEndPoint();
        }

        findCarHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                centerMap();
            }
        }, 1000);

    }

    private void initSymbols() {
        // Runs on every floor load, so the location icon follows the routing state and psMark is
        // rebuilt from its drawable.
        setRouteLocationSymbol(isRouting);

        psMark = mMapManager.generateNPPictureMarkerSymbol(R.drawable.indoor_search_mark1, 21, 25, 1, 16);

        mMapManager.setRouteStartSymbol(R.drawable.start_chs,
                34, 43, 0, 22);

        mMapManager.setRouteEndSymbol(R.drawable.end_chs,
                34, 43, 0, 22);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // During real-time navigation, a page change pauses route rotation and restores it 10
        // seconds later. A cancelled java.util.Timer cannot be scheduled again, so a new Timer and
        // task are built.
        if (isRealTimeNavigation && null != realTimeNavigationTimer && null != realTimeNavigationTimerTask) {
            //cancel do realtimeNavigationTimerTask and refresh setRouteRotationAngle
            mMapManager.setRouteRotationAngle(false);
            realTimeNavigationTimer.cancel();
            realTimeNavigationTimer = new Timer();
            realTimeNavigationTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mMapManager.setRouteRotationAngle(true);
                }
            };
            realTimeNavigationTimer.schedule(realTimeNavigationTimerTask, 1000 * 10);
        }

        RouteGuideAdapter.PollyLine pollyLine = routeGuideAdapter.getData(position);
        // When the selected step is on another floor, the map switches to that step's route part.
        // Switch symbols are placed as in centerMap, and the start and end markers and subtitle
        // are refreshed.
        if (mMapManager.getCurrentFloorNumber() != pollyLine.getFloorIndex()) {
            NPDirectionalHint rpDirectionalHint = pollyLine.getDirectionalHint();

            if (null != rpDirectionalHint) {
                NPRoutePart npRoutePart = rpDirectionalHint.getRoutePart();
                if (null != npRoutePart) {
                    NPMapInfo npMapInfo = npRoutePart.getMapInfo();
                    if (null != npRoutePart.getMapInfo()) {
                        cancelDetailInfoWindow();
                        mMapManager.clearClickedMark();
                        isRouting = true;
                        mMapManager.clearRouteStartSwitchMakerLayer();
                        mMapManager.clearRouteEndSwitchMakerLayer();
                        mMapManager.setFloor(npMapInfo);
                        currentRoutePart = npRoutePart;

                        if (currentRoutePart.getMapInfo().getFloorNumber() == mMapManager.getCurrentFloorNumber()) {
                            mMapManager.clearRouteStartSwitchMakerLayer();
                            mMapManager.clearRouteEndSwitchMakerLayer();

                            NPRoutePart nextPart = currentRoutePart.getNextPart();
                            NPRoutePart previousPart = currentRoutePart.getPreviousPart();

                            if (nextPart != null) {
                                int nextFloorNum = nextPart.getMapInfo().getFloorNumber();
                                if (mMapManager.getCurrentFloorNumber() > nextFloorNum) {
                                    mMapManager.setRouteEndSwitchSymbol(R.drawable.icon_route_switch_down_floor, 37, 37, 0, 0);
                                    mMapManager.showRouteEndSwitchSymbolOnCurrentFloor(currentRoutePart.getLastPoint());
                                } else {
                                    mMapManager.setRouteEndSwitchSymbol(R.drawable.icon_route_switch_up_floor, 37, 37, 0, 0);
                                    mMapManager.showRouteEndSwitchSymbolOnCurrentFloor(currentRoutePart.getLastPoint());
                                }
                            } else {
                                mMapManager.clearRouteStartSwitchMakerLayer();
                            }

                            if (previousPart != null) {
                                int previousFloorNum = previousPart.getMapInfo().getFloorNumber();
                                if (mMapManager.getCurrentFloorNumber() > previousFloorNum) {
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

        // Highlights the selected step's hint on the map.
        NPDirectionalHint nPDirectionalHint = pollyLine.getDirectionalHint();
        if (null != nPDirectionalHint) {
            mMapManager.showRouteHint(nPDirectionalHint, true);
        }

        route_guid_viewpager.setVisibility(View.VISIBLE);

        // The arrows follow the adapter's view of whether the step has a neighbour on either side.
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

        // Pages with an empty message are handed to setLastPollyLine.
        if (ObjectUtils.isEmpty(pollyLine.getMsg())) {
            routeGuideAdapter.setLastPollyLine(pollyLine);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void cancelDetailInfoWindow() {
        if (null != detailInfoWindow) {
            detailInfoWindow.dismiss();
        }
    }

    @Override
    protected void readBundle(Bundle bundle) {
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return null;
    }

    @Override
    public void showProgressbar(boolean active) {
    }

    @Override
    public void showToast(String message) {
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Search requests need nothing here. Other requests, except a RESULT_OK navigation answer,
        // reach the POI details checks. A clear result removes marks, highlights and the popup; a
        // centre result zooms out and centres on the "poiItem" extra, which that result must
        // carry.
        if (requestCode == ACTIVITY_REQUEST) {
            // search results are handled in didReceivedNotification
        } else if (resultCode != Activity.RESULT_OK || requestCode != IntentConstance.RETURN_NAVIGATION_RESULT_CODE) {
            if (RESULT_CODE_CLEAR == resultCode && requestCode == POI_DETAILS_QEQUEST_CODE) {
                mMapManager.clearClickedMark();
                mMapManager.clearMark();
                mMapManager.clearHighLight();
                detailInfoWindow.dismiss();
            } else if (RESULT_CODE_CENTER == resultCode && requestCode == POI_DETAILS_QEQUEST_CODE) {
                final PoiItem poiItem = data.getParcelableExtra("poiItem");
                final Point entryPoint = new Point(poiItem.getLabel_x(), poiItem.getLabel_y());
                mMapManager.zoomOut();
                mMapManager.centerAt(entryPoint, true);
            }
        }
        // The base class always receives the result after the checks above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set My Location icon, route icon during route planning,
     * normal icon otherwise
     *
     * @param isRouting
     */
    private void setRouteLocationSymbol(boolean isRouting) {
        if (isRouting) {
            mMapManager.setLocationSymbol(R.drawable.indoor_location,
                    90, 90);
        } else {
            mMapManager.setLocationSymbol(R.drawable.ic_my_location, 60, 60);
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

    private boolean isNotNullString(String str) {
        // Treats both an empty string and the literal text "null" as missing.
        return !(TextUtils.isEmpty(str) || str.equals("null"));
    }

    /**
     * set stop navigation to Toolbar Left of View
     */
    private void setToolbarLeftStopEnable() {
        // Turns the toolbar button into Stop and swaps the map controls for real-time mode. Stop
        // turns off navigation and rotation, restores the default map mode and controls, and
        // switches back to the Cancel button and the guide-list menu.
        if (mToolbar != null) {
            navigationView.setVisibility(View.VISIBLE);
            realTimeNavigationTv.setVisibility(View.GONE);
            floorSelectView.setVisibility(View.INVISIBLE);
            nvOverview.setVisibility(View.VISIBLE);
            makeCenter.setVisibility(View.GONE);

            getCancelView().setText(R.string.indoor_map_stop);
            getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRealTimeNavigation = false;
                    mMapManager.setRouteRotationAngle(false);
                    floorSelectView.setVisibility(View.VISIBLE);
                    realTimeNavigationTv.setVisibility(View.VISIBLE);
                    nvOverview.setVisibility(View.GONE);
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
     * Turns the toolbar button into Cancel, which calls cancelRoute. The guide-list menu is
     * enabled even without a toolbar, since that method checks for it.
     */
    private void setToolbarLeftCancelEnable() {
        if (mToolbar != null) {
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
     * reset clears the route state first; then the floor picker, title and back navigation are
     * restored.
     */
    private void cancelRoute() {
        reset();
        floorSelectView.setVisibility(View.VISIBLE);
        getCancelView().setVisibility(View.GONE);
        //cancel navigation

        hideMarqueeTitleView();
        //recovery title
        setToolbarLeftBackEnable();
        //recovery back
    }

    private void setToolbarLeftBackEnable() {
        // Assumes mToolbar was set by initAppBar; it restores the back icon and its handler.
        mToolbar.setNavigationIcon(R.drawable.common_back_btn_selector);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Find-car mode keeps its empty toolbar. Otherwise the search menu returns, opening
     * SearchActivity for a result and closing the popup.
     */
    private void setToolbarRightSearchEnable() {
        if (isFromFindCar) {
            return;
        }
        if (mToolbar != null) {
            mToolbar.getMenu().clear();
            mToolbar.inflateMenu(R.menu.home_main_menu);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Intent intent = new Intent(mActivity, SearchActivity.class);
                    startActivityForResult(intent, ACTIVITY_REQUEST);
                    detailInfoWindow.dismiss();
                    return false;
                }
            });
        }
    }

    /**
     * The guide-list menu opens NavGuideListActivity at the current step and hands over the route
     * through the static AppSettings.transferData field, not through the intent.
     */
    private void setToolbarRightGuideListEnable() {
        if (isFromFindCar) {
            return;
        }
        if (mToolbar != null) {
            mToolbar.getMenu().clear();
            mToolbar.inflateMenu(R.menu.home_guide_list_menu);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Intent intent = new Intent(mActivity, NavGuideListActivity.class);
                    intent.putExtra("viewpage_index", routeGuideAdapter.getCurrentStep(route_guid_viewpager.getCurrentItem()));
                    AppSettings.transferData = null;
                    AppSettings.transferData = routeResult;
                    startActivityForResult(intent, 1006);
                    return true;
                }
            });
        }
    }

    private void setToolbarRightGuideListDisable() {
        clearToolbarMenu();
    }

    /**
     * Swaps in the blank menu, except in find-car mode.
     */
    private void clearToolbarMenu() {
        if (isFromFindCar) {
            return;
        }
        if (mToolbar != null) {
            mToolbar.getMenu().clear();
            mToolbar.inflateMenu(R.menu.home_blank_menu);
        }
    }

    private void reset() {
        // Clears the route and its UI, the last fix, both ends and the tapped point, then restores
        // the ordinary location icon and the search menu. The find-car runnable copies the fix
        // before a cancel for this reason.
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
     * Created in initMap; showMapAlter and highlightView use it to request POI details.
     */
    private PoiDetailsImpl mPoiDetailsImpl;
    /**
     * Color of a POI in the searched category, or -1 when there is none; it gates the category
     * display in the marking methods.
     */
    private int colorId = -1;
    /**
     * Category ID parsed from the last category search; cleanCategory sets it back to -1.
     */
    private int categoryID = -1;

    @Override
    public void onDetailsSuccess(final Shop shop) {
        // Shows the details for poiItem as set by the method that started the request.
        showDetailInfoWindow(poiItem, shop);
    }

    /**
     * show detail info window
     *
     * @param poiItem
     * @param shop
     */
    private void showDetailInfoWindow(PoiItem poiItem, final Shop shop) {
        // Stores the item and shows the popup; a tap or an upward fling opens the full details
        // screen.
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
        detailInfoWindow.show();
    }

    /**
     * navigate to poi details page
     *
     * @param shop
     */
    private void startPoiDetailsActivity(Shop shop) {
        // A null shop does nothing. A POI under the last tap replaces poiItem, the current fix is
        // passed when there is one, and a custom transition is used.
        if (shop == null) {
            return;
        }

        if (currentPoi != null) {
            poiItem = mMapManager.getPoiItemByPoiId(currentPoi.getPoiID());
        }
        if (null == poiItem) {
            return;
        }
        Intent detailsIntent = new Intent();
        detailsIntent.setClass(this, POIDetailsActivity.class);
        if (currentLocationPoint != null && -1 != locationFloorNumber) {
            detailsIntent.putExtra("curPoint", currentLocationPoint);
            detailsIntent.putExtra("curFloor", locationFloorNumber);
        }
        detailsIntent.putExtra("shop", shop);
        detailsIntent.putExtra("mapPoiItem", poiItem);
        startActivityForResult(detailsIntent, POI_DETAILS_QEQUEST_CODE);
        overridePendingTransition(R.anim.pop_show_anim, R.anim.indoor_map_activity_exit);
    }

    @Override
    public void onDetailsError(String str) {
        // On failure the popup still shows the POI, but with no click listener, so it cannot open
        // details.
        detailInfoWindow.setData(poiItem, null);
        detailInfoWindow.setOnclickListener(null);
        detailInfoWindow.show();
    }

    /**
     * refresh real time position
     *
     * @param id
     * @param args
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // transferHint moves the pager to the step of the given hint, using page 0 when the step
        // is not found.
        if (NotificationCenter.transferHint == id) {
            NPDirectionalHint nPDirectionalHint = (NPDirectionalHint) args[0];
            int currentPos = routeGuideAdapter.getCurrentStep(nPDirectionalHint);
            if (currentPos < 0) {
                currentPos = 0;
            }
            route_guid_viewpager.setCurrentItem(currentPos);
        } else if (NotificationCenter.navigateNotificationFromNavigationSearch == id) {
            // Acts only on exactly four arguments whose first two are PoiItems. Any current route
            // and search are dropped before the new route is requested.
            if (args.length == 4 && args[0] instanceof PoiItem && args[1] instanceof PoiItem) {
                if (isRouting) {
                    cleanCategory();
                    if (null != searchTitleBar) {
                        getContentView().removeView(searchTitleBar);
                    }
                    cancelRoute();
                }
                PoiItem startPoiItem = (PoiItem) args[0];
                PoiItem endPoiItem = (PoiItem) args[1];
                inputStart = (String) args[2];
                inputEnd = (String) args[3];
                showPollyLine(startPoiItem, endPoiItem);
                if (null != detailInfoWindow) {
                    detailInfoWindow.dismiss();
                }
                if (null != searchTitleBar) {
                    getContentView().removeView(searchTitleBar);
                }
            }
        } else if (NotificationCenter.searchCategoryResultFormSearch == id) {
            // The category ID must parse as an integer, or Integer.parseInt throws. The title bar
            // is re-attached and any earlier marks cleared.
            if (!(args[0] instanceof SearchCategoryEntity)) {
                return;
            }
            SearchCategoryEntity searchCategoryEntity = (SearchCategoryEntity) args[0];
            isSearchPOI = true;
            mMapManager.clearClickedMark();
            mMapManager.clearMark();
            FrameLayout.LayoutParams params_poiName = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60));
            getContentView().removeView(searchTitleBar);
            getContentView().addView(searchTitleBar, params_poiName);
            if (searchCategoryEntity != null) {
                searchTitle.setText(searchCategoryEntity.getTitle());

                //update indoor_floor_count_layout ui
                categoryID = Integer.parseInt(searchCategoryEntity.getCategoryId());
                // A single-element array holds the searched category, unless the special case
                // below applies.
                int[] paramsArray = new int[1];
                // category 110101 also covers 110102 and 110103
                if (categoryID == 110101) {
                    paramsArray = new int[]{110101, 110102, 110103};
                } else {
                    paramsArray[0] = categoryID;
                }
                final int[] tagCategories = paramsArray;
                // A POI of the category supplies colorId. The query runs 500 ms later and answers
                // in onCategoryResult; with no such POI, only a toast is shown.
                PoiItem poiItem = mMapManager.getPoiItemByCategoryId(categoryID);
                if (null != poiItem) {
                    colorId = poiItem.getColor();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCategoryPImpl.queryDataByCategoryId(tagCategories, mMapManager.getPlaceInfoItem(),
                                    MapFileController.getInstance().getFileId());
                        }
                    }, 500);
                } else {
                    Toast.makeText(mActivity, R.string.search_activity_no_facility, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (NotificationCenter.searchPoiResultFormSearch == id) {
            // Replaces the title bar and collects the POI's related items. They are highlighted
            // now when on this floor; otherwise setMapInfo loads the floor and
            // onFinishLoadingFloor highlights them.
            if (!(args[0] instanceof PoiItem)) {
                return;
            }
            searchResultPoiItem = (PoiItem) args[0];
            isSearchPOI = true;
            mMapManager.clearClickedMark();
            mMapManager.clearMark();
            if (null != searchResultPoiItem && null != searchResultPoiItem.getNameByLanguage()) {
                FrameLayout.LayoutParams params_poiName = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60));
                getContentView().removeView(searchTitleBar);
                getContentView().addView(searchTitleBar, params_poiName);

                searchTitle.setText(searchResultPoiItem.getNameByLanguage() + "-" + searchResultPoiItem.getFloor_name());

                if (null != items) {
                    items.clear();
                }
                //通过searchResultPoiItem获取相关的信息
                items = mMapManager.getPoiDataByPoiItem(searchResultPoiItem);

                if (mMapManager.getCurrentFloorNumber() == searchResultPoiItem.getFloor_index()) {
                    highlightView();
                } else {
                    final NPMapInfo npMapInfo = mMapManager.getNPMapInfo(searchResultPoiItem.getFloor_index());
                    setMapInfo(npMapInfo);
                }
                System.out.println("-----------" + searchResultPoiItem.getNameByLanguage());
            }
        }
    }

    /**
     * Uploads only fixes that fall inside a room on the currently shown floor. Each upload takes
     * the next index, and the responses are not acted on.
     */
    private void upLoadTrace(NPLocalPoint nPLocalPoint) {

        NPPoi roomPoi = mMapManager.getRoomPoiOnCurrentFloor(nPLocalPoint.getX(), nPLocalPoint.getY());

        if (null == roomPoi) {
            return;
        }

        NPMapInfo npMapInfo = mMapManager.getNPMapInfo(nPLocalPoint.getFloor());

        UploadTraceData data = new UploadTraceData(npMapInfo, nPLocalPoint, roomPoi, index++);
        HttpEngine.boss(mActivity, data, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Sequence number for trace uploads, starting at 1 and increased once per upload.
     */
    private int index = 1;                  //用于上传路径数据

    private void initBookView() {
    }

    /**
     * Sorts floors by ascending number. It never returns 0: equal numbers give -1. Example: -3
     * against 1 gives -1, so the basement comes first.
     */
    class SortByIndex implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Floor s1 = (Floor) o1;
            Floor s2 = (Floor) o2;
            if (s1.getFloorNumber() > s2.getFloorNumber())
                return 1;
            else
                return -1;
        }
    }
}
