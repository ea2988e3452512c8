// Stand-in for ArcGIS Runtime 10.2's LocationService (deprecated for LocationDisplayManager): a plain one
// that keeps whether it runs and pans; no location reaches it here, so its display has nothing to redraw.
package com.esri.android.map;

public class LocationService {

    /** The location symbol on the map. */
    static class Display {
        void refresh() {
        }
    }

    final Display display = new Display();
    private boolean started;
    private boolean autoPan;

    LocationService(MapView mapView) {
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

    public boolean isAutoPan() {
        return autoPan;
    }

    public void setAutoPan(boolean autoPan) {
        this.autoPan = autoPan;
    }

    void release() {
        started = false;
    }
}
