/*
 * Receives LocationService's location broadcasts and forwards them to one OnLocationListener. A
 * caller sets the listener, then registers with a Context, which subscribes only to
 * LOCATION_ACTION. onReceive decodes the code, building id and point or heading through
 * LocationService's static getters. It then calls the matching listener method.
 */
package com.milatro.maps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.milatro.data.NPLocalPoint;

import com.milatro.maps.manager.OnLocationListener;
import com.milatro.maps.manager.service.LocationService;

public class LocationReceiver extends BroadcastReceiver {

    public OnLocationListener mOnLocationListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast lacking the code extra decodes as UpdateLocationFailed and reaches
        // onFailUpdateLocation.
        int updateLocationCode = LocationService.getUpdateLocationCode(intent);
        String buildId = LocationService.getBuildingId(intent);
        // Codes other than the three defined ones fall through and are dropped, and with no
        // listener set every broadcast is dropped.
        switch (updateLocationCode){
            case LocationService.LocationCode.UpdateLocationSuccess:
                NPLocalPoint npLocalPoint = LocationService.getUpdateLocationPoint(intent);
                if(mOnLocationListener != null){
                    mOnLocationListener.onUpdateLocation(buildId, npLocalPoint);
                }
                break;
            case LocationService.LocationCode.UpdateDeviceHeading:
                double degree = LocationService.getMapDegree(intent);
                if(mOnLocationListener != null){
                    mOnLocationListener.onUpdateDeviceHeading(buildId, degree);
                }
                break;
            case LocationService.LocationCode.UpdateLocationFailed:
                if(mOnLocationListener != null){
                    mOnLocationListener.onFailUpdateLocation(buildId);
                }
                break;
        }
    }


    public void setOnLocationListener(OnLocationListener onLocationListener) {
        mOnLocationListener = onLocationListener;
    }

    public void registerReceiver(Context context){
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationService.LOCATION_ACTION);
        context.registerReceiver(this, filter);
    }

    public void unregisterReceiver(Context context){
        // Context throws IllegalArgumentException if this receiver is not currently registered, so
        // each call must pair with registerReceiver.
        context.unregisterReceiver(this);
    }
}
