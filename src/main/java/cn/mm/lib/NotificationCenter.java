/*
 * A process-wide publish and subscribe hub: delegates register for integer ids, and
 * postNotificationName calls every delegate registered for that id with its arguments.
 * Registering, removing and the snapshot taken when posting all share the instance lock. Delegates
 * are called outside that lock, so one may add or remove observers while it is being notified, and
 * the change takes effect from the next post.
 */
package cn.mm.lib;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Posts notifications by id to the delegates observing that id, on the posting thread.
 */
public class NotificationCenter {

    /**
     * Notification ids; each value keys its own list of observers.
     */
    public static final int transferHint = 1;
    public static final int searchPoiResultFormSearch = 2;
    public static final int searchCategoryResultFormSearch = 3;
    public static final int navigateNotificationFromNavigationSearch = 4;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    private static final NotificationCenter sInstance = new NotificationCenter();

    /**
     * Maps each id to its delegates, kept in registration order.
     */
    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();

    public static NotificationCenter getInstance() {
        return sInstance;
    }

    public synchronized void addObservers(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            observers.put(id, list = new ArrayList<>());
        }
        // Adding the same delegate twice for one id has no effect, so it is notified only once.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            // Removing a delegate that was never registered for the id does nothing.
            list.remove(observer);
        }
    }

    public void postNotificationName(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> copy;
        synchronized (this) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            // A copy, so that a delegate may remove itself while being notified.
            copy = list == null ? new ArrayList<NotificationCenterDelegate>() : new ArrayList<>(list);
        }
        for (NotificationCenterDelegate observer : copy) {
            observer.didReceivedNotification(id, args);
        }
    }
}
