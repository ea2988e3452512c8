/*
 * Offers two static entry points that start an update check for a Context and log an error instead
 * when the context is null. checkForDialog runs CheckUpdateEngine, which may show an AlertDialog.
 * checkForNotification runs CheckUpdateTask in notification mode.
 */
package cn.mm.framework.appupdater;

import android.content.Context;
import android.util.Log;

public class UpdateChecker {

    /**
     * 通过弹出对话框的方式检测是否有新版本
     *
     * @param context
     */
    public static void checkForDialog(Context context) {
        if (context != null) {
            new CheckUpdateEngine(context).invoke();
        } else {
            Log.e("UpdateChecker", "The arg context is null");
        }
    }

    /**
     * 通过状态条Notification方式进行更新
     *
     * @param context 不能为空，可使用Activity，Applicatoin等global context
     */
    public static void checkForNotification(Context context) {
        if (context != null) {
            CheckUpdateTask task = new CheckUpdateTask(context, CheckUpdateTask.TYPE_NOTIFICATION, false);
            task.execute();
        } else {
            Log.e("UpdateChecker", "The arg context is null");
        }
    }
}
