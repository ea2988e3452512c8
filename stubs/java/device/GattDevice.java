// Stand-in for a BLE peripheral (a door lock) in range of the phone: when the app connects to its
// address it offers its GATT service, hears what the app writes and notifies back. Callbacks reach
// the app later on the main thread, as a phone's Bluetooth stack delivers them.
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

abstract class GattDevice {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean inRange = true;

    GattDevice(String mac) {
        Radio.switchOn();
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        Radio.onGattConnection(device, this::connected);
    }

    /** The service the device offers; built anew for each connection. */
    abstract BluetoothGattService service();

    /** The app wrote this value to one of the service's characteristics. */
    abstract void written(BluetoothGattCharacteristic characteristic, byte[] value);

    void takeOutOfRange() {
        inRange = false;
    }

    private void connected(BluetoothGatt newGatt) {
        if (!inRange) {
            return;
        }
        final Object shadow = Radio.shadowOf(newGatt);
        gatt = newGatt;
        app = (BluetoothGattCallback) Radio.call(shadow, "getGattCallback");
        Radio.call(shadow, "setGattCallback", new Forwarder());
        BluetoothGattService service = service();
        Radio.call(shadow, "addDiscoverableService", service);
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                Radio.call(shadow, "allowCharacteristicNotification", c);
            }
        }
        MAIN.post(() -> Radio.call(shadow, "notifyConnection", device.getAddress()));
    }

    /** Sends a value to the app as notifications of at most 20 bytes, as BLE carries them. */
    void notifyApp(final BluetoothGattCharacteristic characteristic, byte[] value) {
        final BluetoothGatt target = gatt;
        final BluetoothGattCallback callback = app;
        for (int pos = 0; pos < value.length; pos += 20) {
            final byte[] chunk = Arrays.copyOfRange(value, pos, Math.min(value.length, pos + 20));
            MAIN.post(() -> {
                characteristic.setValue(chunk);
                callback.onCharacteristicChanged(target, characteristic);
            });
        }
    }

    static BluetoothGattCharacteristic characteristic(String uuid, int properties) {
        return new BluetoothGattCharacteristic(java.util.UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    /** Hands each GATT event to the app's callback on the main thread. */
    private class Forwarder extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            MAIN.post(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            MAIN.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            written(c, c.getValue().clone());
            MAIN.post(() -> app.onCharacteristicWrite(g, c, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            MAIN.post(() -> app.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            MAIN.post(() -> app.onDescriptorWrite(g, d, status));
        }
    }
}
