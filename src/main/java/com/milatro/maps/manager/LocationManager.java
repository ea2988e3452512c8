/*
 * Keeps one app-wide wrapper around NPLocationManager for beacon-based indoor positioning. init
 * builds a fresh engine from the beacon database path derived from the place info, after stopping
 * and discarding any earlier one. Every other method except stopLocationManager dereferences that
 * engine directly, so init must run first. setLocationEngineDelegate stores the listener so
 * stopLocationManager can detach it before dropping the engine.
 */
package com.milatro.maps.manager;

import android.content.Context;

import cn.milatro.data.NPLocalPoint;
import cn.milatro.ibeacon.sdk.Region;
import cn.milatro.locationengine.NPLocationManager;

import com.milatro.maps.entity.PlaceInfoItem;
import com.milatro.maps.manager.utils.MapUtils;

/**
 * 方位管理器，单例模式
 * 包含IBeacon获取
 * &位置获取等业务
 */
public class LocationManager {


    private final String TAG = LocationManager.class.getName();
    //单例模式
    private static LocationManager instance;
    private Context mContext;
    private NPLocationManager mNPLocationManager;
    private NPLocationManager.NPLocationManagerListener mNPLocationManagerListener;

    /**
     * Private so callers go through getInstance. The context passed on the first call is kept for
     * the life of the singleton, and later context arguments are ignored.
     */
    private LocationManager(Context context) {
        mContext = context;
    }

    /**
     * 获取LocationManager实例
     * 首次创建时需要传Context
     */
    public static LocationManager getInstance(Context context) {
        // Checks null twice: the outer test skips locking once the instance exists, and the inner
        // test stops two threads that both passed the outer test from building two instances.
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化mNPLocationManager
     */
    public void init(PlaceInfoItem placeInfoItem) {

        stopLocationManager();

        //根据场所信息生成beacondb地址
        String beaconFilePath = MapUtils.generateBeaconDBPath(placeInfoItem);
        mNPLocationManager = new NPLocationManager(mContext, beaconFilePath);
    }

    public void setLocationEngineDelegate(NPLocationManager.NPLocationManagerListener listener) {
        mNPLocationManagerListener = listener;
        mNPLocationManager.addLocationEngineListener(mNPLocationManagerListener);
    }

    public void setBeaconRegion(Region region) {
        mNPLocationManager.setBeaconRegion(region);
    }

    public void startUpdateLocation() {
        mNPLocationManager.startUpdateLocation();
    }

    public void start(long intervalMs) {
        mNPLocationManager.start(intervalMs);

    }

    /**
     * 停止定位
     */
    public void stopLocationManager() {
        if (mNPLocationManager != null) {
            mNPLocationManager.stop();
            if (mNPLocationManagerListener != null) {
                mNPLocationManager.removeLocationEngineListener(mNPLocationManagerListener);
            }
            // Clearing the field makes a second stop call, or the stop at the start of the next
            // init, a no-op.
            mNPLocationManager = null;
        }
    }

    /**
     * 停止方位获取
     */
    public void stopUpdateLocation() {
        mNPLocationManager.stopUpdateLocation();
    }

    /**
     * Same effect as startUpdateLocation; this no-argument start passes no interval.
     */
    public void start() {
        mNPLocationManager.startUpdateLocation();
    }

    public NPLocalPoint getLastLocation() {
        return mNPLocationManager.getLastLocation();
    }

    /**
     * 获取当前位置所属楼层层数
     */
    public int getLastLocationFloorNumber() {
        NPLocalPoint lastLocation = getLastLocation();
        return lastLocation.getFloor();
    }

    /**
     * 设置信号阀值
     */
    public void setRssiThreshold(int rssi) {
        mNPLocationManager.setRssiThreshold(rssi);
    }


}
