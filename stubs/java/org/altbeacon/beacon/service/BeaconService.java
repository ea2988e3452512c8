// Stand-in for AltBeacon's BeaconService (android-beacon-library, not served): the scanning service;
// the stand-in radio lives in BeaconManager, so this one does nothing.
package org.altbeacon.beacon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BeaconService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
