// Stand-in for the NotificationCenter of the app's fork of AltBeacon's library (not served):
// notifications by int id, delivered on the main thread.
package org.altbeacon.beacon.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenter {

    public static final int keysUpdate = 1;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    private static final NotificationCenter Instance = new NotificationCenter();

    private final List<Object[]> observers = new ArrayList<>();

    public static NotificationCenter getInstance() {
        return Instance;
    }

    public synchronized void addObservers(NotificationCenterDelegate observer, int id) {
        removeObserver(observer, id);
        observers.add(new Object[]{observer, id});
    }

    public synchronized void removeObserver(NotificationCenterDelegate observer, int id) {
        for (int i = observers.size() - 1; i >= 0; i--) {
            if (observers.get(i)[0] == observer && (Integer) observers.get(i)[1] == id) {
                observers.remove(i);
            }
        }
    }

    public void postNotificationName(final int id, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Object[]> copy;
                synchronized (NotificationCenter.this) {
                    copy = new ArrayList<>(observers);
                }
                for (Object[] o : copy) {
                    if ((Integer) o[1] == id) {
                        ((NotificationCenterDelegate) o[0]).didReceivedNotification(id, args);
                    }
                }
            }
        });
    }
}
