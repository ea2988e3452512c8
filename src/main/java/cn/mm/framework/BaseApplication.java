package cn.mm.framework;

import android.app.Application;

/**
 * The app's Application base; the beacon scans are hooks that the app's own Application fills in.
 */
public class BaseApplication extends Application {

    /**
     * Starts watching the area's beacons; obj is the area the server sent.
     */
    public void startLocationScan(Object obj) {
    }

    /**
     * Starts watching the doors of the stored keys.
     */
    public void startDoorScan() {
    }

    public void stopBleScan() {
    }
}
