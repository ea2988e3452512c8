// Stand-in for the Milatro location engine's NPLocationManager (a BLE beacon device): instead of scanning,
// it reports the fixes, headings and failures fed through simulateLocation/simulateHeading/simulateFailure
// (by a test or the start) to every engine that is updating, on the main thread. A fix fed before an
// engine starts is reported when it starts.
package cn.milatro.locationengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.milatro.data.NPLocalPoint;
import cn.milatro.ibeacon.sdk.Region;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NPLocationManager {

    public interface NPLocationManagerListener {
        void didUpdateLocation(NPLocationManager manager, NPLocalPoint point);

        void didFailUpdateLocation(NPLocationManager manager);

        void didUpdateDeviceHeading(NPLocationManager manager, double heading);
    }

    private static final List<NPLocationManager> UPDATING = new CopyOnWriteArrayList<NPLocationManager>();
    private static NPLocalPoint fedLocation;

    private final List<NPLocationManagerListener> listeners = new CopyOnWriteArrayList<NPLocationManagerListener>();
    private final String beaconDbPath;
    private Region region;
    private int rssiThreshold;
    private NPLocalPoint lastLocation;

    public NPLocationManager(Context context, String beaconDbPath) {
        this.beaconDbPath = beaconDbPath;
    }

    public static void simulateLocation(final NPLocalPoint point) {
        fedLocation = point;
        for (NPLocationManager manager : UPDATING) {
            manager.report(point);
        }
    }

    public static void simulateHeading(final double heading) {
        for (final NPLocationManager manager : UPDATING) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (NPLocationManagerListener listener : manager.listeners) {
                        listener.didUpdateDeviceHeading(manager, heading);
                    }
                }
            });
        }
    }

    public static void simulateFailure() {
        fedLocation = null;
        for (final NPLocationManager manager : UPDATING) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (NPLocationManagerListener listener : manager.listeners) {
                        listener.didFailUpdateLocation(manager);
                    }
                }
            });
        }
    }

    private void report(final NPLocalPoint point) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!UPDATING.contains(NPLocationManager.this)) {
                    return;
                }
                lastLocation = point;
                for (NPLocationManagerListener listener : listeners) {
                    listener.didUpdateLocation(NPLocationManager.this, point);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setBeaconRegion(Region region) {
        this.region = region;
    }

    public void setRssiThreshold(int rssi) {
        this.rssiThreshold = rssi;
    }

    public void addLocationEngineListener(NPLocationManagerListener listener) {
        listeners.add(listener);
    }

    public void removeLocationEngineListener(NPLocationManagerListener listener) {
        listeners.remove(listener);
    }

    /** Starts updating; the interval is the scan period, which a fed fix doesn't wait for. */
    public void start(long intervalMs) {
        startUpdateLocation();
    }

    public void startUpdateLocation() {
        if (!UPDATING.contains(this)) {
            UPDATING.add(this);
            if (fedLocation != null) {
                report(fedLocation);
            }
        }
    }

    public void stopUpdateLocation() {
        UPDATING.remove(this);
    }

    public void stop() {
        stopUpdateLocation();
    }

    public NPLocalPoint getLastLocation() {
        return lastLocation;
    }
}
