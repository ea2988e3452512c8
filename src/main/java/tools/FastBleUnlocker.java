/*
 * Opens a lock over a direct Bluetooth LE GATT link. open resolves the lock's address and
 * connects. The callback chain then discovers services, writes OPEN_COMMAND to the OPEN_UUID
 * characteristic of SERVICE_UUID, and reports the write status through the base class's succeed or
 * fail. mGatt holds the live connection from open until release disconnects and closes it.
 */
package tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

/**
 * 蓝牙直连开锁: for the locks opened by their address alone (every model but sciener and
 * Geacon_kjx). Connects to the lock, finds its service and writes the open command; the lock's
 * write acknowledgement is the success. A lock out of range never answers.
 */
public class FastBleUnlocker extends Unlocker {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID OPEN_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final byte[] OPEN_COMMAND = "OPEN".getBytes();

    private BluetoothGatt mGatt;

    public FastBleUnlocker(Context context, OnUnLockingListener listener) {
        super(context, listener);
    }

    @Override
    public void open(BeaconKey key) {
        open(key == null ? null : key.getLockMac());
    }

    @Override
    public void open(String lockMac) {
        String mac = macAddress(lockMac);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Fails at once, without connecting, when the device has no adapter, Bluetooth is off, or
        // the address is missing or not in the upper-case colon-separated form that
        // checkBluetoothAddress accepts.
        if (adapter == null || !adapter.isEnabled() || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            fail();
            return;
        }
        // autoConnect is false, so the link is attempted directly now rather than waiting for the
        // device to show up later.
        mGatt = adapter.getRemoteDevice(mac).connectGatt(mContext, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Services must be discovered before getService can find anything, so the
                    // write waits for onServicesDiscovered.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    fail();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                BluetoothGattCharacteristic open = service == null ? null : service.getCharacteristic(OPEN_UUID);
                if (open == null) {
                    fail();
                    return;
                }
                open.setValue(OPEN_COMMAND);
                // A false return means the write request never started, so no
                // onCharacteristicWrite will follow to report the outcome.
                if (!gatt.writeCharacteristic(open)) {
                    fail();
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    succeed();
                } else {
                    fail();
                }
            }
        });
    }

    @Override
    protected void release(Context context) {
        if (mGatt != null) {
            // The field is cleared first, so a repeated release finds null and does nothing.
            BluetoothGatt gatt = mGatt;
            mGatt = null;
            gatt.disconnect();
            gatt.close();
        }
    }
}
