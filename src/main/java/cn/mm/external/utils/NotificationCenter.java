/*
 * Keeps a list of observers for each int notification id and calls them on the main thread.
 * addObservers, removeObserver and the snapshot in deliver all lock on the single instance, so
 * observers can be changed from any thread. A post from the main thread calls the observers before
 * postNotificationName returns. A post from another thread queues the delivery, so the caller goes
 * on at once and the observers see the arguments later. Each registered object is cast to
 * NotificationCenterDelegate when it is called.
 */
package cn.mm.external.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * App-wide notifications by int id. Observers are called on the main thread: at once when posted
 * there, otherwise through the main looper.
 */
public class NotificationCenter {

    /**
     * These ids are only keys into the SparseArray; the class gives them no other meaning.
     */
    public static final int toWXPay = 1;
    public static final int toWXShare = 2;
    public static final int toParkPay = 3;
    public static final int toOpenParkInfoActivity = 4;
    public static final int wxPaySuccess = 5;
    public static final int aliPaySuccess = 6;
    public static final int xingyunPaySuccess = 7;
    public static final int toZeroPaySuccess = 8;
    public static final int toCenter88 = 9;
    public static final int toOnlineShop = 10;
    public static final int toKing88 = 11;
    public static final int toGoldPalace = 12;
    public static final int toKingActivityFragment = 13;
    public static final int toKingBrandFragment = 14;
    public static final int toLogout = 15;
    public static final int isLoactionKing88FromLogin = 16;
    public static final int keysUpdate = 17;
    public static final int pushMessagesUpdated = 18;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    private static volatile NotificationCenter Instance;

    private final SparseArray<ArrayList<Object>> observers = new SparseArray<>();

    /**
     * Double-checked lazy creation: the volatile field makes the instance written under the lock
     * visible to threads that read it without the lock, and the local copy saves a second volatile
     * read on the common path.
     */
    public static NotificationCenter getInstance() {
        NotificationCenter localInstance = Instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    /**
     * Adding the same observer for an id twice keeps one.
     */
    public synchronized void addObservers(Object observer, int id) {
        ArrayList<Object> objects = observers.get(id);
        if (objects == null) {
            objects = new ArrayList<>();
            observers.put(id, objects);
        }
        if (!objects.contains(observer)) {
            objects.add(observer);
        }
    }

    public synchronized void removeObserver(Object observer, int id) {
        ArrayList<Object> objects = observers.get(id);
        if (objects != null) {
            // ArrayList.remove matches by equals and removes the first match. The list is kept
            // even when it becomes empty, and deliver treats an empty list like a missing one.
            objects.remove(observer);
        }
    }

    public void postNotificationName(final int id, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(id, args);
        } else {
            // Each off-main post creates its own Handler on the main looper; the arguments array
            // is captured and read only when the Runnable runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(id, args);
                }
            });
        }
    }

    private void deliver(int id, Object... args) {
        // A copy, so observers may add or remove themselves while being told.
        ArrayList<Object> copy;
        synchronized (this) {
            ArrayList<Object> objects = observers.get(id);
            if (objects == null || objects.isEmpty()) {
                return;
            }
            copy = new ArrayList<>(objects);
        }
        for (Object obj : copy) {
            ((NotificationCenterDelegate) obj).didReceivedNotification(id, args);
        }
    }
}
