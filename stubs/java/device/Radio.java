// Stand-in for the phone's Bluetooth radio as the lock stand-ins see it: on this host (Robolectric)
// the android.bluetooth objects are driven through Robolectric's shadows, reached by reflection since
// the app's build doesn't link against the test runtime.
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;

final class Radio {

    interface GattListener {
        void connected(BluetoothGatt gatt);
    }

    private Radio() {
    }

    static Object shadowOf(Object instance) {
        return invoke(null, "org.robolectric.shadow.api.Shadow", "extract", new Object[]{instance});
    }

    /** Calls a public method of the target (or a static one of the named class) by name. */
    private static Object invoke(Object target, String className, String name, Object[] args) {
        try {
            Class<?> type = target != null ? target.getClass() : Class.forName(className);
            for (Method m : type.getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    return m.invoke(target, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Exception e) {
            throw new IllegalStateException("Bluetooth stand-in needs Robolectric: " + name, e);
        }
    }

    static Object call(Object target, String name, Object... args) {
        return invoke(target, null, name, args);
    }

    /** Tells the listener of each GATT connection the app opens to this device. */
    static void onGattConnection(BluetoothDevice device, final GattListener listener) {
        try {
            Class<?> interceptor = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
            Object proxy = Proxy.newProxyInstance(interceptor.getClassLoader(), new Class<?>[]{interceptor},
                    (p, method, args) -> {
                        if (method.getName().equals("onNewGattConnection")) {
                            listener.connected((BluetoothGatt) args[0]);
                        }
                        return method.getDeclaringClass() == Object.class ? method.invoke(listener, args) : null;
                    });
            call(shadowOf(device), "setGattConnectionInterceptor", proxy);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Bluetooth stand-in needs Robolectric", e);
        }
    }

    /** Switches the phone's Bluetooth on, as a user does before opening a door. */
    static void switchOn() {
        call(shadowOf(BluetoothAdapter.getDefaultAdapter()), "setEnabled", true);
    }

    /** The callbacks of the scans running now. */
    @SuppressWarnings("unchecked")
    static List<BluetoothAdapter.LeScanCallback> scans() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return new ArrayList<>();
        }
        Collection<BluetoothAdapter.LeScanCallback> callbacks =
                (Collection<BluetoothAdapter.LeScanCallback>) call(shadowOf(adapter), "getLeScanCallbacks");
        try {
            return new ArrayList<>(callbacks);
        } catch (ConcurrentModificationException e) {
            // a scan started or stopped this moment; the next advertisement finds it
            return new ArrayList<>();
        }
    }
}
