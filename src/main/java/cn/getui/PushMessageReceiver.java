package cn.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 个推广播接收器: receives the push service's broadcasts (extra "action": 10001 payload, 10002
 * client id) and hands each to the callback the app has set; without one they are dropped.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static PushMessageCallback sCallback;

    public static void setPushMessageCallback(PushMessageCallback callback) {
        sCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (sCallback != null && intent.getExtras() != null) {
            sCallback.onReceive(context, intent);
        }
    }
}
