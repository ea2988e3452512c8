/*
 * Keeps one shared manager that loads a building and its map metadata from local map files, shows
 * the building on a given map view, and runs a BLE location engine fed by that building's beacon
 * database. configBuildingInfo drives the flow: it parses the building and map infos, resolves the
 * beacon database path through MapVersionDBHelper, then either reuses the running engine when the
 * building id matches the last one or starts a fresh engine for the place's beacon region. Engine
 * callbacks arrive in mLocationManagerListener, which passes them to every registered delegate and
 * updates lastPlaceInfoItem. Instances only come from getInstance, which also stores the Context
 * and creates the helper that initBuilding needs.
 */
package com.milatro.maps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.milatro.data.NPLocalPoint;
import cn.milatro.ibeacon.sdk.Region;
import cn.milatro.locationengine.NPLocationManager;
import cn.milatro.mapsdk.NPMapEnvironment;
import cn.milatro.mapsdk.NPMapLanguage;
import cn.milatro.mapsdk.NPMapView;
import cn.milatro.mapsdk.NPRenderingScheme;
import cn.milatro.mapsdk.data.NPBuilding;
import cn.milatro.mapsdk.data.NPMapInfo;
import cn.milatro.mapsdk.datamanager.NPMapFileManager;

import com.milatro.maps.entity.PlaceInfoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NPMapManager {
    static {
        // Runs once when the class is first loaded; if the native engine library cannot be loaded,
        // that first use fails with UnsatisfiedLinkError.
        System.loadLibrary("BLELocationEngine");
    }

    private final static boolean DBG = false;
    private final static String TAG = NPMapManager.class.getName();
    /**
     * Static and overwritten by every getInstance call, so the most recent caller's Context is the
     * one used everywhere.
     */
    private static Context mContext;
    private static MapVersionDBHelper mapVersionDBHelper;
    private NPBuilding mNPBuilding;
    private List<NPMapInfo> mNPMapInfos;
    private static NPMapManager sInstance = null;
    private NPLocationManager mNPLocationManager;
    /**
     * 0 makes configBuildingInfo call startUpdateLocation; any other value is passed to
     * start(scan_rate).
     */
    private int scan_rate = 0;
    private int upload_rate = 1;
    private PlaceInfoItem currentPlaceInfoItem;
    /**
     * Place whose building the running engine belongs to; null makes the next configBuildingInfo
     * call treat the building as new.
     */
    private PlaceInfoItem lastPlaceInfoItem;

    private NPMapManager() {
    }

    public NPLocationManager getNPLocationManager() {
        return mNPLocationManager;
    }

    public int getScan_rate() {
        return scan_rate;
    }

    public void setScanRate(int rate) {
        scan_rate = rate;
    }

    public int getUploadRate() {
        return upload_rate;
    }

    public void setUploadRate(int rate) {
        upload_rate = rate;
    }

    public NPBuilding getCurrentBuilding() {
        return mNPBuilding;
    }

    public List<NPMapInfo> getNPMapInfos() {
        return mNPMapInfos;
    }

    /**
     * The Context is replaced on every call, but the helper is only created on the call that first
     * builds the instance.
     */
    public static NPMapManager getInstance(Context context) {
        mContext = context;
        if (sInstance == null) {
            synchronized (NPMapManager.class) {
                if (sInstance == null) {
                    sInstance = new NPMapManager();
                }
                if (mapVersionDBHelper == null) {
                    mapVersionDBHelper = new MapVersionDBHelper(mContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * Once an engine is held, the path argument is ignored until the engine is released and the
     * field is nulled.
     */
    public NPLocationManager getNPLocationManager(String beaconDBPath) {
        if (mNPLocationManager == null) {
            synchronized (NPMapManager.class) {
                if (mNPLocationManager == null) {
                    mNPLocationManager = new NPLocationManager(mContext, beaconDBPath);
                }
            }
        }
        return mNPLocationManager;
    }

    private void displayMap(final NPBuilding building, final NPMapView mapView) {
        String mapTileFolder = NPMapFileManager.getRenderingScheme(building);
        mapView.init(new NPRenderingScheme(mContext, mapTileFolder), building);
    }

    /**
     * A null place only clears lastPlaceInfoItem and leaves the building, map infos and engine as
     * they were. A missing beacon database, or isBLE false, stops the engine and reports failure
     * to the delegates.
     */
    public void configBuildingInfo(final PlaceInfoItem placeInfoItem, final NPMapView manualNPMapView, final NPLocationManagerDelegate delegate, boolean isPDR, boolean isBLE) {
        currentPlaceInfoItem = placeInfoItem;
        if (placeInfoItem != null) {
            mNPBuilding = initBuilding(mContext, placeInfoItem);
            mNPMapInfos = initMapInfos(mContext, placeInfoItem);

            if (mNPBuilding != null && manualNPMapView != null) {
                displayMap(mNPBuilding, manualNPMapView);
            }
            if (mapVersionDBHelper == null) {
                mapVersionDBHelper = new MapVersionDBHelper(mContext);
            }
            String beaconDBPath = generateBeaconDBPath(placeInfoItem);
            File f = new File(beaconDBPath);
            if (f.exists() && isBLE) {
                try {
                    // The first call after lastPlaceInfoItem is cleared only records the place and
                    // returns false, so a fresh engine is started.
                    if (isSameBuildingId(placeInfoItem)) {
                        // Returns the engine already held and only builds one from this path when
                        // none is held.
                        mNPLocationManager = getNPLocationManager(beaconDBPath);
                        //Listen to locationManager Updates
                        mNPLocationManager.addLocationEngineListener(mLocationManagerListener);
                        addLocationEngineDelegate(delegate);
                    } else {
                        // Stops the previous building's engine before it is replaced.
                        releaseLocationManager();

                        String uuid = placeInfoItem.getBeaconServiceUuid();
                        String majorId = placeInfoItem.getBeaconRegionMajor();
                        // Only start locating when both the beacon UUID and major id are known
                        if (!TextUtils.isEmpty(uuid)&&!TextUtils.isEmpty(majorId)) {
                            mNPLocationManager = new NPLocationManager(mContext, beaconDBPath);

                            // parseInt throws NumberFormatException on a non-numeric major, which
                            // the catch below turns into a release and a failure notice; "12"
                            // becomes major 12.
                            Region beaconRegion = new Region("milatro", uuid, Integer.parseInt(majorId), null);
                            mNPLocationManager.setBeaconRegion(beaconRegion);
                            //Listen to locationManager Updates
                            mNPLocationManager.addLocationEngineListener(mLocationManagerListener);
                            addLocationEngineDelegate(delegate);
                            if (scan_rate == 0)
                                mNPLocationManager.startUpdateLocation();
                            else
                                mNPLocationManager.start(scan_rate);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while setting up leaves no engine and clears the last place,
                    // so the next call starts over.
                    ex.printStackTrace();
                    releaseLocationManager();
                    lastPlaceInfoItem = null;
                    notifyAllFailUpdateLocation();
                }
            } else {
                Log.i(TAG, beaconDBPath + " not found");
                releaseLocationManager();
                lastPlaceInfoItem = null;
                notifyAllFailUpdateLocation();
            }
        } else {
            lastPlaceInfoItem = null;
        }
    }

    private String generateBeaconDBPath(PlaceInfoItem placeInfoItem) {
        StringBuffer buffer = new StringBuffer();
        // Builds root + fileId + "/" + cityId + "/" + buildingId + "/" + buildingId +
        // "_Beacon.db". For example, fileId "f7", city "0021" and building "B1" give
        // <root>f7/0021/B1/B1_Beacon.db.
        String fileId = mapVersionDBHelper.getFileIdByBuidingId(mContext, placeInfoItem.getBuildingId());
        return buffer.append(FileManager.getRootDir() + fileId).append("/").append(placeInfoItem.getCityId()).append("/").append(placeInfoItem.getBuildingId())
                .append("/").append(placeInfoItem.getBuildingId()).append("_Beacon.db").toString();

    }

    /**
     * Only building ids are compared. A different building does not replace lastPlaceInfoItem
     * here; the listener sets it on the next successful location update.
     */
    private boolean isSameBuildingId(PlaceInfoItem placeInfoItem) {
        boolean isSame = false;
        if (lastPlaceInfoItem == null) {
            lastPlaceInfoItem = placeInfoItem;
        } else {
            if (lastPlaceInfoItem.getBuildingId().equals(placeInfoItem.getBuildingId())) {
                isSame = true;
            }
        }
        return isSame;
    }

    private NPBuilding initBuilding(Context context, PlaceInfoItem placeInfoItem) {
        return initBuilding(context, placeInfoItem.getCityId(), placeInfoItem.getBuildingId());
    }

    private NPBuilding initBuilding(Context context, String cityId, String buildingId) {
        // Changes the shared map environment, setting English as the language and this building's
        // folder as the map root, before the building JSON path is looked up.
        NPMapEnvironment.initMapEnvironment();
        String fileId = mapVersionDBHelper.getFileIdByBuidingId(context, buildingId);
        String localMapPath = FileManager.getRootDir() + "" + fileId;
        NPMapEnvironment.setMapLanguage(NPMapLanguage.NPEnglish);
        NPMapEnvironment.setRootDirectoryForMapFiles(localMapPath);
        String buildingPath = NPMapFileManager.getBuildingJsonPath(cityId);
        return NPBuilding.parseBuildingFromFilesById(context, buildingPath, cityId, buildingId);
    }

    private List<NPMapInfo> initMapInfos(Context context, PlaceInfoItem placeInfoItem) {
        return initMapInfos(context, placeInfoItem.getCityId(), placeInfoItem.getBuildingId());
    }

    private List<NPMapInfo> initMapInfos(Context context, String cityId, String buildingId) {
        String mapInfoPath = NPMapFileManager.getMapInfoJsonPath(cityId, buildingId);
        File mapJsonFile = new File(mapInfoPath);
        // Returns null when the map info file is absent, so getNPMapInfos can return null.
        return mapJsonFile.exists() ? NPMapInfo.parseMapInfoFromFiles(context, mapInfoPath, buildingId) : null;
    }

    /** Stops the location manager, if any, and drops it. */
    private void releaseLocationManager() {
        if (mNPLocationManager != null) {
            mNPLocationManager.stopUpdateLocation();
            mNPLocationManager.stop();
            mNPLocationManager = null;
        }
    }

    /**
     * Clearing sInstance makes the next getInstance build a new manager. Delegates and the last
     * place are only cleared when an engine was running.
     */
    public void stopLocationManager() {
        sInstance = null;
        if (mNPLocationManager != null) {
            mNPLocationManager.stopUpdateLocation();
            mNPLocationManager.stop();
            locationDelegates.clear();
            mNPLocationManager = null;
            if (lastPlaceInfoItem != null) {
                lastPlaceInfoItem = null;
            }
        }
    }

    /**
     * A failure clears the last place so the next configuration restarts the engine. A successful
     * update marks the current place as the one the engine serves.
     */
    NPLocationManager.NPLocationManagerListener mLocationManagerListener = new NPLocationManager.NPLocationManagerListener() {
        @Override
        public void didFailUpdateLocation(NPLocationManager locationManager) {
            notifyAllFailUpdateLocation();
            lastPlaceInfoItem = null;
        }

        @Override
        public void didUpdateLocation(NPLocationManager locationManager, NPLocalPoint point) {
            lastPlaceInfoItem = currentPlaceInfoItem;
            notifyAllLocationUpdated(locationManager, point);
        }

        @Override
        public void didUpdateDeviceHeading(NPLocationManager locationManager, double heading) {
            Log.d(TAG, "didUpdateDeviceHeading...");
            // Logs to both logcat and standard output.
            System.out.println(TAG + " didUpdateDeviceHeading...");
            notifyAllHeadingUpdated(locationManager, heading);
        }
    };

    /**
     * Kept free of duplicates by equals, so one delegate is notified once per event.
     */
    private List<NPLocationManagerDelegate> locationDelegates = new ArrayList<NPLocationManagerDelegate>();

    public void addLocationEngineDelegate(NPLocationManagerDelegate delegate) {
        if (!locationDelegates.contains(delegate)) {
            locationDelegates.add(delegate);
        }
    }

    public void removeLocationEngineDelegate(NPLocationManagerDelegate delegate) {
        if (locationDelegates.contains(delegate)) {
            locationDelegates.remove(delegate);
        }
    }

    private void notifyAllLocationUpdated(NPLocationManager manager, NPLocalPoint point) {
        for (NPLocationManagerDelegate delegate : locationDelegates) {
            delegate.didUpdateLocation(manager, point);
        }
    }

    private void notifyAllFailUpdateLocation() {
        for (NPLocationManagerDelegate delegate : locationDelegates) {
            // After releaseLocationManager this argument is null, which is the case when
            // configBuildingInfo reports a failure.
            delegate.didFailUpdateLocation(mNPLocationManager);
        }
    }

    private void notifyAllHeadingUpdated(NPLocationManager manager, double heading) {
        for (NPLocationManagerDelegate delegate : locationDelegates) {
            delegate.didUpdateDeviceHeading(manager, heading);
        }
    }
}
