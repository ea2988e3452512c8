// Stand-in for a door lock that opens by its address alone (the models FastBleUnlocker serves):
// in range after putInRange, it offers its open characteristic and opens when "OPEN" is written.
package device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BleLock extends GattDevice {

    private static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String OPEN = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final Map<String, BleLock> IN_RANGE = new HashMap<>();

    private boolean open;

    private BleLock(String mac) {
        super(mac);
    }

    /** The address as Android writes it, e.g. "A1:B2:C3:D4:E5:F6"; switches Bluetooth on. */
    public static synchronized void putInRange(String mac) {
        IN_RANGE.put(mac, new BleLock(mac));
    }

    public static synchronized void takeOutOfRange(String mac) {
        BleLock lock = IN_RANGE.remove(mac);
        if (lock != null) {
            lock.takeOutOfRange();
        }
    }

    public static synchronized void clear() {
        for (BleLock lock : IN_RANGE.values()) {
            lock.takeOutOfRange();
        }
        IN_RANGE.clear();
    }

    /** Whether the lock in range has been opened; null when none is. */
    public static synchronized Boolean isOpen(String mac) {
        BleLock lock = IN_RANGE.get(mac);
        return lock == null ? null : lock.open;
    }

    @Override
    BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(OPEN, BluetoothGattCharacteristic.PROPERTY_WRITE));
        return service;
    }

    @Override
    void written(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (Arrays.equals(value, "OPEN".getBytes())) {
            synchronized (BleLock.class) {
                open = true;
            }
        }
    }
}
