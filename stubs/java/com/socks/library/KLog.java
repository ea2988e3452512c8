// Stand-in for KLog (com.github.zhaokaiqiang.klog), the log helper: init and i, written to android.util.Log.
package com.socks.library;

import android.util.Log;

public class KLog {

    private static final String TAG = "KLog";
    private static boolean sShowLog = true;

    public static void init(boolean isShowLog) {
        sShowLog = isShowLog;
    }

    public static void i(Object msg) {
        if (sShowLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
