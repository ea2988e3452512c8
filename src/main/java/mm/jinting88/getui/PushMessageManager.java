/*
 * Handles push SDK broadcasts, choosing the work by the integer "action" extra. A payload message
 * is acknowledged, then parsed as JSON. It either forces a logout (flag "8") or shows the text, as
 * a dialog in the foreground or as a notification in the background, and then refreshes the user's
 * keys. A client id message stores the id and uploads it together with the user code and a device
 * pseudo-id. The forced logout clears stored login preferences and stops BLE scanning; in the
 * background it also clears stored keys and notifications and posts a notice.
 */
package mm.jinting88.getui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import cn.getui.PushMessageCallback;
import cn.mm.ecommerce.login.invokeitem.SendClientIdItem;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.json.JsonUtility;
import cn.mm.log.Logger;
import cn.mm.utils.AppUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.igexin.sdk.PushManager;
import com.lzy.okgo.callback.StringCallback;
import com.peldetec.goldpalace.invokeItem.GetPermissionItem;
import com.peldetec.goldpalace.utils.KeysDaoUtils;

import java.util.List;

import mm.jinting88.ApplicationLoader;
import mm.jinting88.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import tools.BeaconKey;

/**
 * 个推广播接收器
 */
public class PushMessageManager implements PushMessageCallback {
    private static final String TAG = "PushMessageManager";
    /**
     * Every message notification uses this id, so each new one replaces the previous one; the
     * kickout notice uses 789 so it stays separate.
     */
    private static final int NOTIFICATION_ID = 888;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("PushMessageReceiver", "onReceive() action=" + bundle.getInt("action"));
        // getInt gives 0 when the extra is missing, which falls through to the default branch.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    onReceiveData(context,data);
                    Log.d("PushMessageReceiver", "receiver payload : " + data);
                }
                break;

            case 10002:
                // 获取ClientID(CID)并上传
                String cid = bundle.getString("clientid");
                Logger.error("PushMessageReceiver", "个推CId ： " + cid);
                // A null or empty client id is not stored or uploaded.
                if (AppUtils.isNotEmptyString(cid)) {
                    sendClientId(context, cid);
                }
                break;

            case 10006:
                break;
            default:
                break;
        }
    }

    /**
     * receiver透传消息：
     *
     * @param context context
     */
    private void onReceiveData(Context context,String data) {
        // optString returns an empty string for missing keys, so absent fields reach the checks
        // below as "" rather than null.
        JSONObject jsonObject = JsonUtility.parseJsonObject(data);
        String text = jsonObject.optString("text");
        String title = jsonObject.optString("title");
        // Flag "8" means a forced logout; the return skips the dialog, the notification and the
        // key refresh.
        if ("8".equals(jsonObject.optString("flag"))) {
            doKickout(context, title, text);
            return;
        }
        // The fallback title is used only by the notification; the dialog always has its own fixed
        // title.
        if (TextUtils.isEmpty(title)) {
            title = "钥匙";
        }
        if (!AppUtils.isApplicationInBackground(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            builder.setTitle("消息").setMessage(text).setNegativeButton(
                    "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );

            AlertDialog dialog = builder.create();
            // Not cancelable, so only the button dismisses it.
            dialog.setCancelable(false);
            // The system alert window type lets the dialog show from a non-Activity context such
            // as this receiver's.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            Toaster.toast(text);
        } else {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            intent.setAction("cn.mm.home");
            intent.putExtra("FromGeTui", true);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent
            // instead of keeping the old ones.
            PendingIntent pendIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.notification).setTicker(text)
                    .setContentTitle(title).setContentText(text)
                    .setContentIntent(pendIntent).getNotification();
            // Auto-cancel removes the notification once it is tapped.
            notification.flags = notification.flags
                    | Notification.FLAG_AUTO_CANCEL;
            nm.notify(NOTIFICATION_ID, notification);
        }
        // Runs after both the foreground and the background branch.
        updateMyKeys(context);
    }

    /**
     * Posts toLogout first, then clears the same login preferences in both branches. In the
     * foreground it stops the BLE scan through logout and shows a long toast. In the background it
     * also clears stored keys, cancels every notification, stops the scan and posts a notice
     * carrying the "FromKickout" extra.
     */
    private void doKickout(Context context, String title, String text) {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toLogout);
        if (!AppUtils.isApplicationInBackground(context)) {
            Prefs.with(context).write("userName", null);
            Prefs.with(context).write("strUserType", null);
            Prefs.with(context).write("ticket", null);
            Prefs.with(context).write("user_code", null);
            Prefs.with(context).write("cardNumber", null);
            Prefs.with(context).write("CardType", null);
            Prefs.with(context).write("CardCode", null);
            Prefs.with(context).writeBoolean("isKing88", false);
            logout(context);
            Toaster.toastLong(text);
        } else {
            Prefs.with(context).write("userName", null);
            Prefs.with(context).write("strUserType", null);
            Prefs.with(context).write("ticket", null);
            Prefs.with(context).write("user_code", null);
            Prefs.with(context).write("cardNumber", null);
            Prefs.with(context).write("CardType", null);
            Prefs.with(context).write("CardCode", null);
            Prefs.with(context).writeBoolean("isKing88", false);
            KeysDaoUtils.clear(context);

            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling everything first leaves the kickout notice as the only notification from
            // the app.
            nm.cancelAll();
            ApplicationLoader application = (ApplicationLoader) context.getApplicationContext();
            application.stopBleScan();

            NotificationManager nm2 = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            intent.setAction("cn.mm.home");
            intent.putExtra("FromKickout", true);
            PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.notification).setTicker(text)
                    .setContentTitle(context.getString(R.string.main_app_name)).setContentText(text)
                    .setContentIntent(pendIntent).getNotification();
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            nm2.notify(789, notification);
        }
    }

    /**
     * Static, so it can be called without a manager instance; it only stops the BLE scan and
     * clears no preferences.
     */
    public static void logout(final Context context){
        ((ApplicationLoader) context.getApplicationContext()).stopBleScan();
    }

    /**
     * Fetches the permission keys for the stored user_code. On success it upserts them into the
     * key store, starts the service for the region action and the door scan, and posts keysUpdate
     * so listeners reload. Errors are ignored.
     */
    private void updateMyKeys(final Context context) {
        String userCode = Prefs.with(context).read("user_code");
        GetPermissionItem item = new GetPermissionItem(userCode);
        HttpEngine.boss(this, item, new JsonBossCallback<List<BeaconKey>>() {
            @Override
            public void onSuccess(List<BeaconKey> beaconKeys, Call call, Response response) {
                KeysDaoUtils.insertOrUpdateKeys(context, beaconKeys);
                Intent intent = new Intent();
                intent.setAction("cn.mm.ble.BeaconRegionService");
                // Limiting the intent to this package keeps startService from rejecting it as an
                // implicit intent on newer Android versions.
                intent.setPackage(context.getPackageName());
                context.startService(intent);
                // No service here answers that action: the app's own door scan watches the new keys.
                ((ApplicationLoader) context.getApplicationContext()).startDoorScan();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.keysUpdate);
            }
            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    /**
     * 上传CID
     */
    public void sendClientId(Context context, String cid) {
        // The id is stored before the upload, so it stays saved even if the request fails.
        Prefs.with(context).write("cid", cid);
        // A default user code is sent when no user is logged in.
        String userCode = Prefs.with(context).read("user_code", "USERCODE0001");
        String uniquePsuedoID = DeviceUtils.getUniquePsuedoID();
        SendClientIdItem item = new SendClientIdItem(userCode, cid, uniquePsuedoID);
        Logger.error(TAG, "更新CID ： " + cid + ", RID : " + uniquePsuedoID + ", USERCODE : " + userCode);
        HttpEngine.boss(this, item, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.error(TAG, "更新成功");
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                Logger.error(TAG, "更新失败");
            }
        });
    }

    /**
     * Same upload as sendClientId, but it reads the client id from PushManager instead of a
     * broadcast, so it can run outside onReceive.
     */
    public void sendClientIdEx(Context context) {
        String cid = PushManager.getInstance().getClientid(context);
        Prefs.with(context).write("cid", cid);
        String userCode = Prefs.with(context).read("user_code", "USERCODE0001");
        String uniquePsuedoID = DeviceUtils.getUniquePsuedoID();
        SendClientIdItem item = new SendClientIdItem(userCode, cid, uniquePsuedoID);
        Logger.error(TAG, "更新CID ： " + cid + ", RID : " + uniquePsuedoID + ", USERCODE : " + userCode);
        HttpEngine.boss(this, item, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.error(TAG, "更新成功");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Logger.error(TAG, "更新失败");
            }
        });
    }
}
