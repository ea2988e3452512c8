/*
 * Reports which kind of network is connected, as a ConnectivityManager type, and turns such a type
 * into a short name. If getNetWorkType may be called with a null context, initialize must run
 * first.
 */
package cn.mm.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class ConnectivityUtility {

    public static final int NETWORK_NONE = -1;

    private static Context sContext;

    public static void initialize(Context context) {
        // The application context is kept so that this static field holds no activity.
        sContext = context.getApplicationContext();
    }

    /**
     * ConnectivityManager.TYPE_* of the connected network, or NETWORK_NONE.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) (context != null ? context : sContext)
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as none.
        return info != null && info.isConnected() ? info.getType() : NETWORK_NONE;
    }

    public static String getNetworkName(int netWorkType) {
        switch (netWorkType) {
            case NETWORK_NONE:
                return "NONE";
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            // Any type not listed above, including other connected kinds, gives OTHER.
            default:
                return "OTHER";
        }
    }
}
