package tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * 开锁器: opens a door lock over Bluetooth and tells its listener the result once, on the main
 * thread. onDestroy releases Bluetooth; no result is told after it.
 */
public abstract class Unlocker {

    protected final Context mContext;
    private final OnUnLockingListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDone;

    protected Unlocker(Context context, OnUnLockingListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** Opens the lock of this key. */
    public abstract void open(BeaconKey key);

    /** Opens the lock with this Bluetooth address. */
    public abstract void open(String lockMac);

    public void onDestroy(Context context) {
        mDone = true;
        release(context);
    }

    /** Stops scanning and drops the connection; may run more than once. */
    protected abstract void release(Context context);

    protected boolean isDone() {
        return mDone;
    }

    protected void succeed() {
        finish(true);
    }

    protected void fail() {
        finish(false);
    }

    private void finish(final boolean success) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDone) {
                    return;
                }
                mDone = true;
                release(mContext);
                if (success) {
                    mListener.unlockingSuccess();
                } else {
                    mListener.unlockingError();
                }
            }
        });
    }

    /** "a1b2c3d4e5f6" and "a1:b2:c3:d4:e5:f6" give "A1:B2:C3:D4:E5:F6"; null stays null. */
    protected static String macAddress(String mac) {
        if (mac == null) {
            return null;
        }
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.US);
        if (hex.length() != 12) {
            return mac.toUpperCase(Locale.US);
        }
        return hex.replaceAll("(..)(?!$)", "$1:");
    }
}
