package cn.getui;

import android.content.Context;
import android.content.Intent;

/**
 * What the app does with a broadcast of the push service, set on PushMessageReceiver.
 */
public interface PushMessageCallback {
    void onReceive(Context context, Intent intent);
}
