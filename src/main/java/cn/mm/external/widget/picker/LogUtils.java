/*
 * Logs a throwable at error level under the tag "picker", with its stack trace.
 */
package cn.mm.external.widget.picker;

import android.util.Log;

/**
 * 选择器的日志。
 */
public class LogUtils {
    private static final String TAG = "picker";

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
