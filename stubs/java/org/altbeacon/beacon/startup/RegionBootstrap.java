// Stand-in for AltBeacon's RegionBootstrap (android-beacon-library, not served; clearRegion is the
// app's fork): monitors its regions for the application and reports to it.
package org.altbeacon.beacon.startup;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionBootstrap {

    private final BeaconManager beaconManager;
    private final List<Region> regions;
    private boolean disabled;

    public RegionBootstrap(BootstrapNotifier application, List<Region> regions) {
        this.regions = new ArrayList<>(regions);
        beaconManager = BeaconManager.getInstanceForApplication(application.getApplicationContext());
        beaconManager.addMonitorNotifier(application);
        beaconManager.bindBootstrap();
        for (Region region : this.regions) {
            beaconManager.startMonitoringBeaconsInRegion(region);
        }
    }

    /** A region whose unique id is already here is kept as it was. */
    public void addRegion(Region region) {
        if (regions.contains(region)) {
            return;
        }
        regions.add(region);
        if (!disabled) {
            beaconManager.startMonitoringBeaconsInRegion(region);
        }
    }

    public void disable() {
        if (disabled) {
            return;
        }
        disabled = true;
        for (Region region : regions) {
            beaconManager.stopMonitoringBeaconsInRegion(region);
        }
        beaconManager.unbindBootstrap();
    }

    /** Stops monitoring every region and forgets them. */
    public void clearRegion() {
        for (Region region : regions) {
            beaconManager.stopMonitoringBeaconsInRegion(region);
        }
        regions.clear();
    }
}
