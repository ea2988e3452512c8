/*
 * Reads the connected network's type from the system and maps a type to a short name; in both, -1
 * means no connection.
 */
package cn.mm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtility {

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), or -1 when offline.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is handled like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting counts as offline.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /**
     * The name the server takes for a network type from getNetWorkType.
     */
    public static String getNetworkName(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case -1:
                return "NONE";
            // Any type not listed above gives OTHER.
            default:
                return "OTHER";
        }
    }
}
