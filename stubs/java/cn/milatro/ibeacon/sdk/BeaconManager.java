// Stand-in for the Milatro iBeacon SDK's BeaconManager: answers from the host's Bluetooth (the device).
package cn.milatro.ibeacon.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

public class BeaconManager {

    private final Context context;

    public BeaconManager(Context context) {
        this.context = context;
    }

    public boolean hasBluetooth() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
