// Stand-in for AltBeacon's BeaconManager (android-beacon-library, not served; the app's fork adds
// RegionBootstrap.clearRegion and utils.NotificationCenter). Scanning is a device: the beacons in
// range are the ones a test or the start puts there with putInRange; monitored regions then report
// entry at once and exit after the region exit period, on the main thread, as on a phone.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.altbeacon.beacon.utils.NotificationCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BeaconManager {

    private static final List<List<Identifier>> IN_RANGE = new ArrayList<>();
    private static BeaconManager instance;
    private static long regionExitPeriod = 10000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BeaconParser> beaconParsers = new ArrayList<>();
    private final Set<MonitorNotifier> monitorNotifiers = new CopyOnWriteArraySet<>();
    /** Monitored regions and whether each is reported inside. */
    private final Map<Region, Boolean> monitored = new LinkedHashMap<>();
    private int boundConsumers;

    private BeaconManager(Context context) {
        this.context = context;
    }

    /** One manager per application; a new application (a new test) gets a new one. */
    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new BeaconManager(app);
        }
        return instance;
    }

    /** Puts a beacon with these identifiers in range of the phone. */
    public static void putInRange(String uuid, String major, String minor) {
        synchronized (IN_RANGE) {
            IN_RANGE.add(ids(uuid, major, minor));
        }
        rescanAll();
    }

    /** Takes the beacon out of range; its regions report the exit after the exit period. */
    public static void takeOutOfRange(String uuid, String major, String minor) {
        synchronized (IN_RANGE) {
            IN_RANGE.remove(ids(uuid, major, minor));
        }
        rescanAll();
    }

    public static void clearRange() {
        synchronized (IN_RANGE) {
            IN_RANGE.clear();
        }
        rescanAll();
    }

    private static List<Identifier> ids(String uuid, String major, String minor) {
        return Arrays.asList(Identifier.parse(uuid), Identifier.parse(major), Identifier.parse(minor));
    }

    private static void rescanAll() {
        final BeaconManager manager;
        synchronized (BeaconManager.class) {
            manager = instance;
        }
        if (manager != null) {
            manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    manager.scan();
                }
            });
        }
    }

    private static boolean inRange(Region region) {
        synchronized (IN_RANGE) {
            for (List<Identifier> beacon : IN_RANGE) {
                if (region.matches(beacon)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One scan cycle: regions newly in range enter now, regions gone out of range exit later. */
    private void scan() {
        if (boundConsumers == 0) {
            return;
        }
        for (final Region region : new ArrayList<>(monitored.keySet())) {
            boolean inside = Boolean.TRUE.equals(monitored.get(region));
            if (!inside && inRange(region)) {
                monitored.put(region, true);
                report(region, true);
            } else if (inside && !inRange(region)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Boolean.TRUE.equals(monitored.get(region)) && !inRange(region)) {
                            monitored.put(region, false);
                            report(region, false);
                        }
                    }
                }, regionExitPeriod);
            }
        }
    }

    private void report(Region region, boolean inside) {
        for (MonitorNotifier notifier : monitorNotifiers) {
            if (inside) {
                notifier.didEnterRegion(region);
            } else {
                notifier.didExitRegion(region);
            }
            notifier.didDetermineStateForRegion(inside ? MonitorNotifier.INSIDE : MonitorNotifier.OUTSIDE, region);
        }
        // The fork tells its observers (the lock screen) that the keys in range changed.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.keysUpdate);
    }

    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    // Scan timing and debug output mean nothing to the stand-in radio, which sees at once.
    public void setForegroundScanPeriod(long p) {
    }

    public void setForegroundBetweenScanPeriod(long p) {
    }

    public void setBackgroundScanPeriod(long p) {
    }

    public void setBackgroundBetweenScanPeriod(long p) {
    }

    public static void setRegionExitPeriod(long regionExitPeriod) {
        BeaconManager.regionExitPeriod = regionExitPeriod;
    }

    public static void setDebug(boolean debug) {
    }

    public static void setAndroidLScanningDisabled(boolean disabled) {
    }

    public Set<MonitorNotifier> getMonitoringNotifiers() {
        return Collections.unmodifiableSet(monitorNotifiers);
    }

    public void addMonitorNotifier(MonitorNotifier notifier) {
        monitorNotifiers.add(notifier);
    }

    public void removeAllMonitorNotifiers() {
        monitorNotifiers.clear();
    }

    public boolean isAnyConsumerBound() {
        return boundConsumers > 0;
    }

    /** RegionBootstrap binds to the scanning service on creation and unbinds when disabled. */
    public void bindBootstrap() {
        boundConsumers++;
    }

    public void unbindBootstrap() {
        if (boundConsumers > 0) {
            boundConsumers--;
        }
    }

    public void startMonitoringBeaconsInRegion(Region region) {
        if (!monitored.containsKey(region)) {
            monitored.put(region, false);
            rescanAll();
        }
    }

    public void stopMonitoringBeaconsInRegion(Region region) {
        monitored.remove(region);
    }
}
