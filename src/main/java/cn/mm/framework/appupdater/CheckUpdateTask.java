/*
 * Starts a version check in one of two modes. Type 1 hands the whole job to CheckUpdateEngine. Any
 * other type posts CheckAppVersion through HttpEngine.boss. When the reply holds a "context"
 * object, it raises a notification whose tap either starts DownloadService with the package
 * address or opens that address in WebViewActivity.
 */
package cn.mm.framework.appupdater;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import cn.mm.external.http.HttpEngine;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.json.JsonUtility;

import com.lzy.okgo.callback.StringCallback;

import mm.cn.framework.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Checks for a new version: type 1 answers with the update dialog, type 2 with a status bar
 * notification whose tap downloads it (or opens its page).
 */
public class CheckUpdateTask {
    public static final int TYPE_DIALOG = 1;
    public static final int TYPE_NOTIFICATION = 2;
    /**
     * One fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1001;

    private Context mContext;
    private int mType;

    public CheckUpdateTask(Context context, int type, boolean showProgressDialog) {
        mContext = context;
        mType = type;
    }

    public void execute() {
        if (mType == TYPE_DIALOG) {
            new CheckUpdateEngine(mContext).invoke();
            return;
        }
        HttpEngine.boss(mContext, new CheckAppVersion(mContext), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                JSONObject json = JsonUtility.parseJsonObject(s);
                JSONObject object = json == null ? null : json.optJSONObject("context");
                // A null json leaves object null, so the check returns before json.optString is
                // reached. A reply whose reCode is "MAINDATA402" also ends without a notification.
                if (object == null || "MAINDATA402".equals(json.optString("reCode"))) {
                    return;
                }
                showNotification(object.optString("publishVersion"), object.optString("uri"),
                        object.optBoolean("isNeedDownload"));
            }
        });
    }

    private void showNotification(String publishVersion, String uri, boolean isNeedDownload) {
        Intent intent;
        PendingIntent pendingIntent;
        // isNeedDownload picks the target: true sends the uri to DownloadService as a service
        // intent, false opens it as a page.
        if (isNeedDownload) {
            intent = new Intent(mContext, DownloadService.class).putExtra("url", uri);
            pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            intent = new Intent(mContext, WebViewActivity.class).putExtra("url", uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT with request code 0 reuses one pending intent and replaces its
            // extras with the latest uri.
            pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(mContext.getString(R.string.android_auto_update_dialog_title))
                .setContentText(Html.fromHtml(mContext.getString(R.string.app_update, publishVersion)))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
