// Stand-in for the Getui push SDK (not served): the push service as a local broadcaster to the app's receiver.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * As the Getui service does, it broadcasts "com.igexin.sdk.action." + the manifest's PUSH_APPID to
 * the app's own package: once initialised, the client id (extra "action" 10002, "clientid"); a
 * pushed message through sendPayload (10001, "payload", "taskid", "messageid"), which a test or
 * the start calls as the push server would.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientId;
    private Context app;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Each start of the service gives the app its client id again; a new install (application) gets a new one. */
    public void initialize(Context context) {
        if (clientId == null || app != context.getApplicationContext()) {
            app = context.getApplicationContext();
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        Intent intent = intent(context, 10002);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return clientId != null && taskId != null && messageId != null;
    }

    /** Delivers a pushed message to the app, as the service does when the push server sends one. */
    public void sendPayload(Context context, String taskId, String messageId, byte[] payload) {
        Intent intent = intent(context, 10001);
        intent.putExtra("taskid", taskId);
        intent.putExtra("messageid", messageId);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
    }

    private static Intent intent(Context context, int action) {
        String appId = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                appId = String.valueOf(info.metaData.get("PUSH_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent("com.igexin.sdk.action." + appId);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", action);
        return intent;
    }
}
