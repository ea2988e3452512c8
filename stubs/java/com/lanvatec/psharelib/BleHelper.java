// Stand-in for the Lanvatec parking-lock BLE SDK's BleHelper (a device): the locks in range are the ones
// put there with putLockInRange (by a test or the start); connecting checks the MAC and password, and the
// connected lock opens and closes. Callbacks come on the main thread, like the SDK's.
package com.lanvatec.psharelib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BleHelper {

    public interface ConnectCallBack {
        void onDisconnect();

        void connectSuccess(String lockStatus, String power);

        void connectFail(String failMsg);

        void connectTimeout();
    }

    public interface OpenLockCallBack {
        void openSuccess();

        void openFail(String failMsg);
    }

    public interface CloseLockCallBack {
        void closeSuccess();

        void closeFail(String failMsg);
    }

    /** A lock in range: its password and whether it stands open. */
    private static class Lock {
        final String password;
        boolean open;

        Lock(String password) {
            this.password = password;
        }
    }

    private static final Map<String, Lock> IN_RANGE = new HashMap<String, Lock>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Lock connected;

    public BleHelper(Context context) {
    }

    /** Puts a closed lock in range; the MAC is written without colons, as the app passes it. */
    public static void putLockInRange(String mac, String password) {
        IN_RANGE.put(mac, new Lock(password));
    }

    public static void clearLocks() {
        IN_RANGE.clear();
    }

    /** Null when no such lock is in range. */
    public static Boolean isLockOpen(String mac) {
        Lock lock = IN_RANGE.get(mac);
        return lock == null ? null : lock.open;
    }

    public void connectLock(String mac, final String password, final ConnectCallBack callBack) {
        final Lock lock = IN_RANGE.get(mac);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lock == null) {
                    connected = null;
                    callBack.connectTimeout();
                } else if (!lock.password.equals(password)) {
                    connected = null;
                    callBack.connectFail("密码错误");
                } else {
                    connected = lock;
                    callBack.connectSuccess(lock.open ? "1" : "0", "100");
                }
            }
        });
    }

    public void openLock(final OpenLockCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected == null) {
                    callBack.openFail("未连接");
                } else {
                    connected.open = true;
                    callBack.openSuccess();
                }
            }
        });
    }

    public void closeLock(final CloseLockCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected == null) {
                    callBack.closeFail("未连接");
                } else {
                    connected.open = false;
                    callBack.closeSuccess();
                }
            }
        });
    }
}
