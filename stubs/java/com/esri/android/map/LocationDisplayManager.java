// Stand-in for ArcGIS Runtime 10.2's LocationDisplayManager, the device location shown on a MapView: a
// plain one that keeps whether it runs and how it pans; no location reaches it here.
package com.esri.android.map;

public class LocationDisplayManager {

    public enum AutoPanMode {
        OFF, LOCATION, COMPASS, NAVIGATION;

        public int getValue() {
            return ordinal();
        }
    }

    private AutoPanMode autoPanMode = AutoPanMode.OFF;
    private boolean started;

    LocationDisplayManager(MapView mapView) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public boolean isStarted() {
        return started;
    }

    public AutoPanMode getAutoPanMode() {
        return autoPanMode;
    }

    public void setAutoPanMode(AutoPanMode mode) {
        autoPanMode = mode;
    }

    void release() {
        started = false;
    }
}
