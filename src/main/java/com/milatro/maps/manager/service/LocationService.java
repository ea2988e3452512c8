/*
 * Runs indoor positioning as an Android service and relays its results as broadcasts. onCreate
 * makes the binder. Given an intent that carries a PlaceInfoItem, onStartCommand fetches the
 * LocationManager singleton, initialises it and installs a listener. That listener turns each
 * location, failure or heading callback into a broadcast with LOCATION_ACTION. Bound clients drive
 * the manager through LocationBinder, whose calls reach it only after onStartCommand and before
 * onDestroy clears it. The static getters read back the extras that internalSendBroadcast writes.
 */
package com.milatro.maps.manager.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.milatro.data.NPLocalPoint;
import cn.milatro.ibeacon.sdk.Region;
import cn.milatro.locationengine.NPLocationManager;

import com.milatro.maps.entity.PlaceInfoItem;
import com.milatro.maps.manager.LocationManager;

public class LocationService extends Service {
    /**
     * Action of every broadcast this service sends; receivers filter on it.
     */
    public static final String LOCATION_ACTION = "milatro.intent.action.location";

    public static final String BUILDING_ID = "buildingId";

    /**
     * Extra keys written by internalSendBroadcast and read by the static getters below, so sender
     * and readers stay in step.
     */
    public static final String LOCATION_CODE = "code";
    public static final String LOCATION_POINT = "point";
    public static final String LOCATION_DEGREE = "degree";

    /**
     * Update location service location code definition
     */
    public static class LocationCode {
        /**
         * update location success
         */
        public static final int UpdateLocationSuccess = 0;
        /**
         * update location failed
         */
        public static final int UpdateLocationFailed = 1;

        /**
         * Description: update device heading
         */
        public static final int UpdateDeviceHeading = 2;


    }

    /**
     * Extra key under which the starting intent must carry the PlaceInfoItem read in
     * onStartCommand.
     */
    public static final String LOCATION_PLACEINFOITEM = "placeInfoItem";

    private LocationBinder mLocationBinder;

    private LocationManager mLocationManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the single binder instance created in onCreate.
        return mLocationBinder;
    }


    public class LocationBinder extends Binder {

        /**
         * Unlike the other binder methods this has no null check, so onStartCommand must have run
         * first; a non-numeric major makes Integer.parseInt throw NumberFormatException.
         */
        public void initBeaconRegion(String uuid, String major) {
            Region beaconRegion = new Region("mm", uuid, Integer.parseInt(major), null);
            mLocationManager.setBeaconRegion(beaconRegion);
        }

        public void startUpdateLocation() {
            // Before onStartCommand or after onDestroy the manager is null and this does nothing.
            if (mLocationManager != null) {
                mLocationManager.startUpdateLocation();
            }
        }

        public void stopUpdateLocation() {
            if (mLocationManager != null) {
                mLocationManager.stopUpdateLocation();
            }
        }

        public NPLocalPoint getLastLocation() {
            // Returns null when the manager was never set up or has been closed.
            return mLocationManager != null ? mLocationManager.getLastLocation() : null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, carries no PlaceInfoItem, so the manager is left
        // untouched.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        mLocationManager = LocationManager.getInstance(this);
        final PlaceInfoItem placeInfoItem = intent.getParcelableExtra(LOCATION_PLACEINFOITEM);
        mLocationManager.init(placeInfoItem);
        mLocationManager.setRssiThreshold(-100);
        // Each callback reads the building id from the captured item at send time. Success carries
        // the point with degree 0, failure carries neither, and heading updates carry only the
        // degree.
        mLocationManager.setLocationEngineDelegate(new NPLocationManager.NPLocationManagerListener() {
            @Override
            public void didUpdateLocation(NPLocationManager npLocationManager, NPLocalPoint npLocalPoint) {
                internalSendBroadcast(LOCATION_ACTION, LocationCode.UpdateLocationSuccess, placeInfoItem.getBuildingId(), npLocalPoint, 0);
            }

            @Override
            public void didFailUpdateLocation(NPLocationManager npLocationManager) {
                internalSendBroadcast(LOCATION_ACTION, LocationCode.UpdateLocationFailed, placeInfoItem.getBuildingId(), null, 0);
            }

            @Override
            public void didUpdateDeviceHeading(NPLocationManager npLocationManager, double v) {
                internalSendBroadcast(LOCATION_ACTION, LocationCode.UpdateDeviceHeading, placeInfoItem.getBuildingId(), null, v);
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds an implicit broadcast; the point goes in as a Parcelable extra to match
     * getParcelableExtra in getUpdateLocationPoint, and a null point is written as null.
     */
    private void internalSendBroadcast(String action, int code, String buildingId, NPLocalPoint point, double degree) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(LOCATION_CODE, code);
        intent.putExtra(BUILDING_ID, buildingId);
        intent.putExtra(LOCATION_POINT, point);
        intent.putExtra(LOCATION_DEGREE, degree);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeLocationManger();
    }

    public LocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationBinder = new LocationBinder();

    }

    /**
     * Nulling the field turns later binder calls into no-ops, and a second call finds null and
     * does nothing.
     */
    public void closeLocationManger() {
        if (mLocationManager != null) {
            mLocationManager.stopLocationManager();
            mLocationManager = null;
        }
    }


    public static int getUpdateLocationCode(Intent intent) {
        // An intent without a code reads as UpdateLocationFailed, so receivers treat it as a
        // failure.
        return intent.getIntExtra(LOCATION_CODE, LocationCode.UpdateLocationFailed);
    }

    public static NPLocalPoint getUpdateLocationPoint(Intent intent) {
        return intent.getParcelableExtra(LOCATION_POINT);
    }

    public static String getBuildingId(Intent intent) {
        return intent.getStringExtra(BUILDING_ID);
    }

    public static double getMapDegree(Intent intent){
        // Returns 0 when no degree extra is present.
        return intent.getDoubleExtra(LOCATION_DEGREE, 0);
    }
}
