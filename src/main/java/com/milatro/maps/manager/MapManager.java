/*
 * Gathers an indoor map view, route planning, a POI database and a beacon location service behind
 * one object built from a PlaceInfoItem, and passes most calls straight on to MapViewManager,
 * RouteManager or SQLiteUtility. The constructor builds the per-floor NPMapInfo list and these
 * helpers only when it gets a PlaceInfoItem. Callers should check checkInitMapSuccessful first,
 * because most delegating methods use the helpers without null checks. Location runs on its own
 * path: setOnLocationListener registers a broadcast receiver, then starts and binds
 * LocationService; once bound, beacon updates start and LocationReceiver forwards their broadcasts
 * to the listener. stopLocationManager takes that path down again, and route points set by
 * coordinates are kept so that requestRoute() can reuse them.
 */
package com.milatro.maps.manager;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import cn.mm.lib.ObjectUtils;
import cn.milatro.data.NPLocalPoint;
import cn.milatro.ibeacon.sdk.BeaconManager;
import cn.milatro.mapsdk.NPMapView;
import cn.milatro.mapsdk.data.NPMapInfo;
import cn.milatro.mapsdk.entity.NPPictureMarkerSymbol;
import cn.milatro.mapsdk.poi.NPPoi;
import cn.milatro.mapsdk.route.NPDirectionalHint;
import cn.milatro.mapsdk.route.NPRouteResult;

import com.esri.core.geometry.Point;
import com.milatro.maps.entity.PlaceInfoItem;
import com.milatro.maps.entity.PoiItem;
import com.milatro.maps.manager.db.SQLiteUtility;
import com.milatro.maps.manager.service.LocationService;
import com.milatro.maps.manager.utils.MapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapManager {

	private final static String TAG = MapManager.class.getName();
	private final static boolean DBG = false;
	/**
	 * Starts true and turns false only when the constructor gets a null PlaceInfoItem; nothing
	 * sets it back.
	 */
	private boolean isInitMapSuccessful = true;
	private List<NPMapInfo> mMapInfoList;
	private PlaceInfoItem mPlaceInfoItem;
	private RouteManager mRouteManager;
	private MapViewManager mMapViewManager;
	/**
	 * Null until onServiceConnected runs, and null again after stopLocationManager; each method
	 * that reads it outside onServiceConnected checks it for null first.
	 */
	private LocationService.LocationBinder mLocationBinder;
	/**
	 * Non-null only while this manager holds the binding; unbindService and stopLocationManager
	 * null it, so a second teardown call skips the unbind.
	 */
	private ServiceConnection serviceConnection;
	/**
	 * Non-null only while registered, and setOnLocationListener uses it as its guard against
	 * registering twice.
	 */
	private LocationReceiver locationReceiver;
	private Context mContext;
	private OnLocationListener mOnLocationListener;
	private SQLiteUtility sqLiteUtility;
	/**
	 * Kept here so that refreshRouteManager can hand it to the RouteManager that replaces the old
	 * one.
	 */
	private OnRouteManagerListener onRouteManagerListener;
	/**
	 * Set only by the coordinate overloads of setRouteStartPoint and read by requestRoute() with
	 * no arguments; endLocalPoint follows the same rule for the end point.
	 */
	private NPLocalPoint startLocalPoint;
	private NPLocalPoint endLocalPoint;
	
	/**
	 * With a null PlaceInfoItem the constructor returns at once and leaves the floor list and
	 * every helper null. Otherwise it builds the floor list first, then the view and route
	 * helpers, then the database helper.
	 */
	public MapManager(Context context, NPMapView mapView, PlaceInfoItem placeInfoItem) {
		this.mContext = context;
		this.mPlaceInfoItem = placeInfoItem;
		if(null == this.mPlaceInfoItem) {
			isInitMapSuccessful = false;
			return;
		}
		
		this.mMapInfoList = MapUtils.generateMapInfoList(mContext, placeInfoItem);
		this.initMap(mapView);
		this.initDb();
	}
	
	public List<NPMapInfo> getNPMapInfoList() {
		return this.mMapInfoList;
	}
	
	/**
	 * Throws NullPointerException when construction failed, because mMapInfoList is then null.
	 */
	public int getFloorCount() {
		return this.mMapInfoList.size();
	}
	
	
	/**
	 * index counts positions in the list in the order MapUtils built it, from 0 to getFloorCount()
	 * - 1, and a value outside that range throws IndexOutOfBoundsException. To look up by floor
	 * number instead, use getNPMapInfo or getFloorNameByFloorNumber.
	 */
	public String getFloorName(int index) {
		return this.mMapInfoList.get(index).getFloorName();
	}
	
	public int getFloorNumber(int index) {
		return this.mMapInfoList.get(index).getFloorNumber();
	}
	
	/**
	 * Returns an empty string rather than null when no floor has this number.
	 */
	public String getFloorNameByFloorNumber(int floorNumber) {
		NPMapInfo npMapInfo = getNPMapInfo(floorNumber);
		if(npMapInfo == null) {
			return "";
		}
		
		return npMapInfo.getFloorName();
	}
	
	
	/**
	 * Each call replaces both helpers with new instances for the same place. The new RouteManager
	 * starts with no listener, whereas refreshRouteManager hands the stored listener on.
	 */
	public void initMap(NPMapView mapView) {
		this.mMapViewManager = new MapViewManager(mContext, mapView, mPlaceInfoItem);
		this.mRouteManager = new RouteManager(mContext, mPlaceInfoItem);
	}
	
	private void initDb() {
		this.sqLiteUtility = new SQLiteUtility();
	}
	
	public PlaceInfoItem getPlaceInfoItem() {
		return this.mPlaceInfoItem;
	}
	
	/**
	 * Stops at a toast when the device lacks Bluetooth Low Energy. When Bluetooth is present but
	 * off, it asks with a dialog; when it is already on, nothing happens.
	 */
	public void checkBluetooth() {
		BeaconManager beaconManager = new BeaconManager(this.mContext);
		
		if(!beaconManager.hasBluetooth()) {
			Toast.makeText(mContext, "Device does not have Bluetooth Low Energy", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(!beaconManager.isBluetoothEnabled()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("Blutooth permisson request");
			builder.setMessage("We are requesting permission to use Bluetooth. Allow?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
					// Yes turns the radio on through the default adapter; both buttons then close
					// the dialog.
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					mBluetoothAdapter.enable();
					
					dialog.dismiss();
					}});
	
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				});
			builder.show();
		}
	}
	
	public boolean checkInitMapSuccessful() {
		return this.isInitMapSuccessful;
	}
	
	public void setOnLocationListener(OnLocationListener onLocationListener) {
		this.mOnLocationListener = onLocationListener;
		// One receiver and one started, bound service a manager: a later call only changes the listener.
		if (locationReceiver != null) {
			return;
		}
		
		// The receiver is registered before the service is started, so broadcasts with this action
		// sent right after startup find it in place.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("milatro.intent.action.location");
		locationReceiver = new LocationReceiver();
		mContext.registerReceiver(locationReceiver, intentFilter);
		
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast expects LocationService to return its LocationBinder from onBind.
				mLocationBinder = (LocationService.LocationBinder) service;
				
				String path = MapUtils.generateBeaconDBPath(mPlaceInfoItem);
				// Without the beacon database file, the listener gets a failure for this building.
				// If the file exists but the UUID or major is empty, nothing is reported and
				// updates never start. Exceptions are printed and reported to the listener as a failure.
				if (new File(path).exists()) {
					try {
						String beaconServiceUuid = mPlaceInfoItem.getBeaconServiceUuid();
						String beaconRegionMajor = mPlaceInfoItem.getBeaconRegionMajor();
						if (!TextUtils.isEmpty(beaconServiceUuid)
								&& !TextUtils.isEmpty(beaconRegionMajor)) {
							mLocationBinder.initBeaconRegion(beaconServiceUuid, beaconRegionMajor);
							// Updates start here on their own, so callers need not call
							// startUpdateLocation after setting a listener.
							startUpdateLocation();	
						}

					} catch (Exception e) {
						e.printStackTrace();
						if(mOnLocationListener != null) {
							mOnLocationListener.onFailUpdateLocation(mPlaceInfoItem.getBuildingId());
						}
					}
				} else {
					if(mOnLocationListener != null) {
						mOnLocationListener.onFailUpdateLocation(mPlaceInfoItem.getBuildingId());
					}
				}
			}
		};
		
		// The PlaceInfoItem travels as an Intent extra, so it has to be Parcelable or
		// Serializable. Starting as well as binding lets the service outlive unbindService.
		Intent intent = new Intent(mContext, LocationService.class);
		intent.putExtra("placeInfoItem", mPlaceInfoItem);
		mContext.startService(intent);
		mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Does nothing until the service has connected, because the binder is null before then.
	 */
	public void startUpdateLocation() {
		if(mLocationBinder != null) {
			mLocationBinder.startUpdateLocation();
		}
	}
	
	/**
	 * Only unbinds: the started service keeps running, the receiver stays registered and
	 * mLocationBinder is left as it was.
	 */
	public void unbindService() {
		if(this.mContext != null && this.serviceConnection != null) {
			this.mContext.unbindService(serviceConnection);
			this.serviceConnection = null;
		}
	}
	
	/**
	 * Clearing the field also reopens the guard in setOnLocationListener, so its next call
	 * registers a new receiver and starts and binds the service again.
	 */
	public void unregisterReceiver() {
		if(this.mContext != null && this.locationReceiver != null) {
			this.mContext.unregisterReceiver(locationReceiver);
			this.locationReceiver = null;
		}
	}
	
	/**
	 * Does nothing when no RouteManager exists, which is the case after a failed construction.
	 * Otherwise it detaches the listener from the old instance before dropping it, then gives the
	 * stored listener, if any, to the new instance.
	 */
	public void refreshRouteManager() {
		if(mRouteManager != null) {
			mRouteManager.removeRouteManagerListener();
			mRouteManager = null;
			mRouteManager = new RouteManager(mContext, mPlaceInfoItem);
			
			if(onRouteManagerListener != null) {
				mRouteManager.setOnRouteManagerListener(onRouteManagerListener);
			}
		}
	}
	
	public void stopUpdateLocation() {
		if(mLocationBinder != null) {
			mLocationBinder.stopUpdateLocation();
		}
	}
	
	/**
	 * Releases whatever setOnLocationListener created and is still held, so a later call can
	 * start location again. Unbinding alone would leave the started service alive, so stopService
	 * follows.
	 */
	public void stopLocationManager() {
		if(serviceConnection != null) {
			mContext.unbindService(serviceConnection);
			serviceConnection = null;
		}
		Intent intent = new Intent(mContext, LocationService.class);
		mContext.stopService(intent);
		if(locationReceiver != null) {
			mContext.unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
		// Once the binder is dropped, startUpdateLocation and stopUpdateLocation do nothing and
		// getLastLocationFloorNumber returns 0.
		mLocationBinder = null;
	}
	
	/**
	 * Searches by floor number rather than by index and switches to the first match. A number that
	 * no floor has changes nothing; for example, with floors -1, 1 and 2, a call with 3 leaves the
	 * view as it was.
	 */
	public void setFloorNumber(int currentFloorNumber) {
		if(mMapInfoList == null || mMapInfoList.size() == 0) {
			return;
		}
		
		for(int i=0; i < mMapInfoList.size(); i++) {
			NPMapInfo npMapInfo = mMapInfoList.get(i);
			if(npMapInfo.getFloorNumber() == currentFloorNumber) {
				mMapViewManager.setFloor(npMapInfo);
				break;
			}
		}

	}
	
	public void setLocationSymbol(Drawable drawable, float offsetX, float offsetY) {
		this.mMapViewManager.setLocationSymbol(drawable, offsetX, offsetY);
	}
	/**
	 * Resolves the resource through the manager's context and passes the Drawable on; every int
	 * resId overload below follows the same pattern.
	 */
	public void setLocationSymbol(int resId, float offsetX, float offsetY) {
		this.mMapViewManager.setLocationSymbol(mContext.getResources().getDrawable(resId), offsetX, offsetY);
	}
	
	public NPPictureMarkerSymbol generateNPPictureMarkerSymbol(Drawable drawable, float offsetX, float offsetY, float width, float height) {
		return this.mMapViewManager.generateNPPictureMarkerSymbol(drawable, offsetX, offsetY, width, height);
	}
	
	public NPPictureMarkerSymbol generateNPPictureMarkerSymbol(int resId, float offsetX, float offsetY, float width, float height) {
		return generateNPPictureMarkerSymbol(mContext.getResources().getDrawable(resId), offsetX, offsetY, width, height);
	}
	
	public void setRouteStartSymbol(Drawable drawable, float offsetX, float offsetY, float width, float height) {
		this.mMapViewManager.setRouteStartSymbol(drawable, offsetX, offsetY, width, height);
	}
	
	public void setRouteStartSymbol(int resId, float offsetX, float offsetY, float width, float height) {
		this.setRouteStartSymbol(mContext.getResources().getDrawable(resId), offsetX, offsetY, width, height);
	}
	
	public void setRouteEndSymbol(Drawable drawable, float offsetX, float offsetY, float width, float height) {
		this.mMapViewManager.setRouteEndSymbol(drawable, offsetX, offsetY, width, height);
	}
	
	public void setRouteEndSymbol(int resId, float offsetX, float offsetY, float width, float height) {
		this.setRouteEndSymbol(mContext.getResources().getDrawable(resId), offsetX, offsetY, width, height);
	}
	
	public void setRouteStartSwitchSymbol(Drawable drawable, float offsetX, float offsetY, float width, float height) {
		this.mMapViewManager.setRouteStartSwitchSymbol(drawable, offsetX, offsetY, width, height);
	}
	
	public void setRouteStartSwitchSymbol(int resId, float offsetX, float offsetY, float width, float height) {
		this.setRouteStartSwitchSymbol(mContext.getResources().getDrawable(resId), offsetX, offsetY, width, height);
	}
	
	public void setRouteEndSwitchSymbol(Drawable drawable, float offsetX, float offsetY, float width, float height) {
		this.mMapViewManager.setRouteEndSwitchSymbol(drawable, offsetX, offsetY, width, height);
	}
	
	public void setRouteEndSwitchSymbol(int resId, float offsetX, float offsetY, float width, float height) {
		this.setRouteEndSwitchSymbol(mContext.getResources().getDrawable(resId), offsetX, offsetY, width, height);
	}
	
	/**
	 * Throws when construction failed, because mRouteManager is then null. The listener is stored
	 * so that refreshRouteManager can hand it to the next instance.
	 */
	public void setOnRouteManagerListener(OnRouteManagerListener onRouteManagerListener) {
		this.onRouteManagerListener = onRouteManagerListener;
		this.mRouteManager.setOnRouteManagerListener(this.onRouteManagerListener);
	}
	
	public void clearHighLight() {
		if(mMapViewManager != null) {
			mMapViewManager.clearHighLight();
		}
	}
	
	public int getCurrentFloorNumber() {
		return this.mMapViewManager.getCurrentFloorNumber();
	}
	
	public String getCurrentFloorName() {
		return this.mMapViewManager.getCurrentMapInfo().getFloorName();
	}
	
	public void setMapMode(NPMapView.NPMapViewMode mode) {
		this.mMapViewManager.setMapMode(mode);
	}
	
	public void checkLabels() {
		this.mMapViewManager.checkLabels();
	}
	
	public void setDefaultMapMode() {
		this.mMapViewManager.setDefaultMapMode();
	}

	public void setMapViewListener(NPMapView.NPMapViewListenser npMapViewListenser) {
		this.mMapViewManager.setMapViewListener(npMapViewListenser);
	}
	
	/**
	 * Returns null without asking the RouteManager when either argument is null.
	 */
	public NPDirectionalHint getRouteDirectionalHintForLocation(NPRouteResult npRouteResult, NPLocalPoint npLocalPoint) {
		if(npRouteResult == null || npLocalPoint == null) {
			return null;
		}
		
		return this.mRouteManager.getRouteDirectionalHintForLocation(npRouteResult, npLocalPoint);
	}
	
	public List<NPDirectionalHint> getRouteDirectionalHints(NPRouteResult npRouteResult, int floorNumber) {
		// Floor numbers below zero return null without asking the RouteManager: -1 gives null,
		// while 0 is passed on.
		if(npRouteResult == null || floorNumber < 0) {
			return null;
		}
		
		return this.mRouteManager.getRouteDirectionalHints(npRouteResult, floorNumber);
	}
	
	public void highlightAndMarkPOIs(List<PoiItem> poiList, NPPictureMarkerSymbol npPictureMarkerSymbol) {
		this.mMapViewManager.highlightAndMarkPOIs(poiList, npPictureMarkerSymbol);
	}
	
	public void showFacilityOnCurrentWithCategory(int categoryId) {
		this.mMapViewManager.showFacilityOnCurrentWithCategory(categoryId);
	}

	/**
	 * Fits the view to each POI's label coordinates. Unlike the hint overload it has no empty
	 * check, so an empty list reaches the view manager as an empty point list.
	 */
	public void centerMapAtRegion(ArrayList<PoiItem> poiList, int levelIndex) {
		
		List<Point> pointList = new ArrayList<Point>();
		for(int i=0; i < poiList.size(); i++) {
			PoiItem poiItem = poiList.get(i);
			Point point = new Point();
			point.setX(poiItem.getLabel_x());
			point.setY(poiItem.getLabel_y());
			pointList.add(point);
		}

		this.mMapViewManager.centerMapAtRegion(pointList, levelIndex);
	}
	
	/**
	 * Returns early on whatever ObjectUtils.isEmpty reports as empty, so an empty hint list leaves
	 * the view as it was.
	 */
	public void centerMapAtRegion(List<NPDirectionalHint> npDirectionalHints, int levelIndex) {
		if(ObjectUtils.isEmpty(npDirectionalHints)) {
			return ;
		}
		
		// Each hint adds two points, its start and then its end, so three hints give six points;
		// each point is copied into a new Esri Point.
		List<Point> pointList = new ArrayList<Point>();
		for(int i=0; i < npDirectionalHints.size(); i++) {
			NPDirectionalHint hint = npDirectionalHints.get(i);
			Point startPoint = new Point();
			startPoint.setX(hint.getStartPoint().getX());
			startPoint.setY(hint.getStartPoint().getY());
			pointList.add(startPoint);
			
			Point endPoint = new Point();
			endPoint.setX(hint.getEndPoint().getX());
			endPoint.setY(hint.getEndPoint().getY());
			pointList.add(endPoint);
		}
		
		this.mMapViewManager.centerMapAtRegion(pointList, levelIndex);
	}

	public void addClickedMark(Point point, NPPictureMarkerSymbol npPictureMarkerSymbol) {
		this.mMapViewManager.addClickedMark(point, npPictureMarkerSymbol);
	}
	
	public void addMark(PoiItem poiItem, NPPictureMarkerSymbol npPictureMarkerSymbol) {
		this.mMapViewManager.addMark(poiItem, npPictureMarkerSymbol);
	}
	
	public void clearMark() {
		this.mMapViewManager.clearMark();
	}
	
	public void clearClickedMark() {
		this.mMapViewManager.clearClickedMark();
	}
	
	public void clearRouteStartMakerLayer() {
		this.mMapViewManager.clearRouteStartMakerLayer();
	}
	
	public void clearRuoteEndMakerLayer() {
		this.mMapViewManager.clearRouteEndMakerLayer();
	}
	
	public void clearRouteStartSwitchMakerLayer() {
		this.mMapViewManager.clearRouteStartSwitchMakerLayer();
	}
	
	public void clearRouteEndSwitchMakerLayer() {
		this.mMapViewManager.clearRouteEndSwitchMakerLayer();
	}
	
	public void displayWholeCurrentFloorMap() {
		this.mMapViewManager.displayWholeCurrentFloorMap();
	}
	
	/**
	 * 0 before the location service has connected or located, as getCurrentFloorNumber gives
	 * without a map.
	 */
	public int getLastLocationFloorNumber() {
		NPLocalPoint lastLocation = this.mLocationBinder == null ? null : this.mLocationBinder.getLastLocation();
		return lastLocation == null ? 0 : lastLocation.getFloor();
	}
	
	/**
	 * Returns the first floor whose number matches, or null when none matches or the list is empty
	 * or null.
	 */
	public NPMapInfo getNPMapInfo(int floorNumber) {
		if(ObjectUtils.isNotEmpty(mMapInfoList)) {
			for(NPMapInfo npMapInfo : mMapInfoList) {
				if(npMapInfo.getFloorNumber() == floorNumber) {
					return npMapInfo;
				}
			}
		}
		
		return null;
	}
	
	public void showLocation(NPLocalPoint npLocalPoint) {
		this.mMapViewManager.showLocation(npLocalPoint);
	}
	
	public NPPoi getAreaPoiOnCurrentFloor(double x, double y) {
		
		return this.mMapViewManager.getAreaPoiOnCurrentFloor(x, y);
	}
	
	public NPPoi getFacilityPoiOnCurrentFloor(double x, double y) {
		
		return this.mMapViewManager.getFacilityPoiOnCurrentFloor(x, y);
	}
	
	public NPPoi getRoomPoiOnCurrentFloor(double x, double y) {
		
		return this.mMapViewManager.getRoomPoiOnCurrentFloor(x, y);
	}
	
	public NPPoi getFacilityPoiOnCurrentFloorWithNear(double x, double y) {
		
		return this.mMapViewManager.getFacilityPoiOnCurrentFloorWithNear(x, y);
	}
	
	public void processDeviceRotation(double degree) {
		this.mMapViewManager.processDeviceRotation(degree);
	}
	
	public void recycle() {
		if(mMapViewManager != null) {
			mMapViewManager.recycle();
		}
	}
	
	public void hideCallout() {
		this.mMapViewManager.hideCallout();
	}
	
	public void highlightPoi(NPPoi npPoi) {
		this.mMapViewManager.highlightPoi(npPoi);
	}
	
	public void showRouteResultOnCurrentFloor() {
		this.mMapViewManager.showRouteResultOnCurrentFloor();
	}
	
	public void showRouteHint(NPDirectionalHint npDirectionalHint, boolean animation) {
		this.mMapViewManager.showRouteHint(npDirectionalHint , animation);
	}
	
	public void zoomOut() {
		this.mMapViewManager.zoomOut();
	}
	
	public void routeAdsorption(NPLocalPoint npLocalPoint) {
	}
	
	/**
	 * Places the start on the floor the view shows now.
	 */
	public NPLocalPoint setRouteStartPoint(double x, double y) {
		return this.setRouteStartPoint(x, y, this.getCurrentFloorNumber());
	}
	
	/**
	 * Stores the point for requestRoute(). The marker is drawn from x and y alone on the floor
	 * shown now, whatever floorNumber was given.
	 */
	public NPLocalPoint setRouteStartPoint(double x, double y, int floorNumber) {
		this.startLocalPoint = new NPLocalPoint(x, y, floorNumber);
		this.mMapViewManager.setRouteStart(this.startLocalPoint);
		Point symbolPoint = new Point(this.startLocalPoint.getX(), this.startLocalPoint.getY());
		this.showRouteStartSymbolOnCurrentFloor(symbolPoint);
		return this.startLocalPoint;
	}
	
	/**
	 * Unlike the coordinate overloads, this one leaves startLocalPoint unchanged, so
	 * requestRoute() with no arguments still uses the last start set by coordinates.
	 */
	public void setRouteStartPoint(NPLocalPoint npLocalPoint) {
		this.mMapViewManager.setRouteStart(npLocalPoint);
		Point symbolPoint = new Point(npLocalPoint.getX(), npLocalPoint.getY());
		this.showRouteStartSymbolOnCurrentFloor(symbolPoint);
	}
	
	/**
	 * Leaves endLocalPoint unchanged, so requestRoute() with no arguments keeps the last end set
	 * by coordinates.
	 */
	public void setRouteEndPoint(NPLocalPoint npLocalPoint) {
		this.mMapViewManager.setRouteEnd(npLocalPoint);
		Point point = new Point(npLocalPoint.getX(), npLocalPoint.getY());
		this.showRouteEndSymbolOnCurrentFloor(point);
	}
	
	public NPLocalPoint setRouteEndPoint(double x, double y) {
		return this.setRouteEndPoint(x, y, this.getCurrentFloorNumber());
	}
	
	/**
	 * Stores the end point for requestRoute(). As with the start, the marker goes on the floor
	 * shown now, whatever floorNumber was given.
	 */
	public NPLocalPoint setRouteEndPoint(double x, double y, int floorNumber) {
		this.endLocalPoint = new NPLocalPoint(x, y, floorNumber);
		this.mMapViewManager.setRouteEnd(endLocalPoint);
		Point point = new Point(endLocalPoint.getX(), endLocalPoint.getY());
		this.showRouteEndSymbolOnCurrentFloor(point);
		return this.endLocalPoint;
	}
	
	/**
	 * Until a coordinate overload of setRouteStartPoint or setRouteEndPoint has run, the matching
	 * field is null and is passed on as null.
	 */
	public void requestRoute() {
		this.requestRoute(this.startLocalPoint, this.endLocalPoint);
	}
	
	public void requestRoute(NPLocalPoint start, NPLocalPoint end) {
		this.mRouteManager.requestRoute(start, end);
	}
	
	/**
	 * Clears the route line and the start and end markers, but leaves the switch markers, which
	 * have their own clear methods.
	 */
	public void clearRouteLayer() {
		this.mMapViewManager.clearRouteLayer();
		this.mMapViewManager.clearRouteStartMakerLayer();
		this.mMapViewManager.clearRouteEndMakerLayer();
	}
	
	public void setRouteResult(NPRouteResult npRouteResult) {
		this.mMapViewManager.setRouteResult(npRouteResult);
	}
	
	/**
	 * Runs checkLabels before switching floors, whereas setFloorNumber switches without it.
	 */
	public void setFloor(NPMapInfo npMapInfo) {
		this.mMapViewManager.checkLabels();
		this.mMapViewManager.setFloor(npMapInfo);
	}
	
	public void showRouteEndSymbolOnCurrentFloor(Point endPoint) {
		this.mMapViewManager.showRouteEndSymbolOnCurrentFloor(endPoint);
	}
	
	public void showRouteStartSymbolOnCurrentFloor(Point startPoint) {
		this.mMapViewManager.showRouteStartSymbolOnCurrentFloor(startPoint);
	}
	
	public void showRouteStartSwitchSymbolOnCurrentFloor(Point point) {
		this.mMapViewManager.showRouteStartSwitchSymbolOnCurrentFloor(point);
	}
	
	public void showRouteEndSwitchSymbolOnCurrentFloor(Point point) {
		this.mMapViewManager.showRouteEndSwitchSymbolOnCurrentFloor(point);
	}
	
	public void setRouteRotationAngle(boolean rotation) {
		this.mMapViewManager.setRouteRotationAngle(rotation);
	}
	
	public void zoomOut(boolean animation) {
		this.mMapViewManager.zoomOut(animation);
	}
	
	public void centerAt(Point point, boolean animation) {
		this.mMapViewManager.centerAt(point, animation);
	}
	
	/**
	 * Database lookups go straight to SQLiteUtility, whose field is null when construction failed.
	 */
	public PoiItem getPoiItemByPoiId(String poiId) {
		return this.sqLiteUtility.getPoiDataByPoiId(poiId);
	}
	
	public PoiItem getPoiItemByCategoryId(int categoryId) {
		return this.sqLiteUtility.getColorIdByCategoryId(categoryId);
	}
	
	public ArrayList<PoiItem> getPoiDataByPoiItem(PoiItem poiItem) {
		return this.sqLiteUtility.getPoiDataByPoiItem(poiItem);
	}
	
	public void removeAll() {
		this.mMapViewManager.removeAll();
	}
	
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The building id is read for every code and passed to the listener unchanged. A code
			// that matches none of the three cases below is ignored.
			int updateCode = LocationService.getUpdateLocationCode(intent);
			String buildingID = LocationService.getBuildingId(intent);
			// 0: location updated, 1: location failed, 2: device heading changed
			switch (updateCode) {
			case LocationService.LocationCode.UpdateLocationSuccess:
				NPLocalPoint npLocalPoint = LocationService.getUpdateLocationPoint(intent);
				if(mOnLocationListener != null) {
					mOnLocationListener.onUpdateLocation(buildingID, npLocalPoint);
				}
				
				break ;
			case LocationService.LocationCode.UpdateLocationFailed:
				if(mOnLocationListener != null) {
					mOnLocationListener.onFailUpdateLocation(buildingID);
				}
				
				break ;
			case LocationService.LocationCode.UpdateDeviceHeading:
				// The heading is only reported here; the map turns only if something calls
				// processDeviceRotation.
				double mapDegree = LocationService.getMapDegree(intent);
				if(mOnLocationListener != null) {
					mOnLocationListener.onUpdateDeviceHeading(buildingID, mapDegree);
				}
				break ;
			}
		}
		
	}
}
