/*
 * Callback contract for location updates: a point or device heading tagged with a provider id, or
 * a failure message.
 */
package com.milatro.maps.manager;

import cn.milatro.data.NPLocalPoint;

public interface OnLocationListener {
    void onUpdateLocation(String providerId, NPLocalPoint localPoint);

    void onUpdateDeviceHeading(String providerId, double headingValue);

    void onFailUpdateLocation(String msg);
}
