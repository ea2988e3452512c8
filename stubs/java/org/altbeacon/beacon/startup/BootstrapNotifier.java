// Stand-in for AltBeacon's BootstrapNotifier (android-beacon-library, not served): the Application
// that RegionBootstrap reports region changes to.
package org.altbeacon.beacon.startup;

import android.content.Context;

import org.altbeacon.beacon.MonitorNotifier;

public interface BootstrapNotifier extends MonitorNotifier {

    Context getApplicationContext();
}
