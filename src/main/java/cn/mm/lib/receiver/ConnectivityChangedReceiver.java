package cn.mm.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.mm.lib.ConnectivityUtility;

/**
 * Tells its listener when the device gets or loses a network; registered by the screen that owns it.
 */
public class ConnectivityChangedReceiver extends BroadcastReceiver {

    public interface OnConnectivityChangedListener {
        void onConnect();

        void onDisconnect();
    }

    private final Context mContext;
    private OnConnectivityChangedListener mListener;

    public ConnectivityChangedReceiver(Context context) {
        mContext = context;
    }

    public void setOnConnectivityChangedListener(OnConnectivityChangedListener listener) {
        mListener = listener;
    }

    public void registerReceiver() {
        mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterReceiver() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky state delivered on registering is not a change.
        if (mListener == null || isInitialStickyBroadcast()) {
            return;
        }
        if (ConnectivityUtility.getNetWorkType(context) != ConnectivityUtility.NETWORK_NONE) {
            mListener.onConnect();
        } else {
            mListener.onDisconnect();
        }
    }
}
