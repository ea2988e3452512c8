/*
 * Reacts to the beacon broadcasts from ApplicationLoader, whose extra id1 holds the lock id of an
 * entered region and id2 that of a left one. With the screen on, it cancels the beacon
 * notification while the app is in the foreground; in the background it posts one for the entered
 * key, or cancels it when a region is left. With the screen off, it opens LockScreenActivity if
 * any stored key is active. onReceive sets mContext, and the key lookups read keys through it, so
 * they must run after that assignment.
 */
package com.peldetec.cloudpark;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.util.Log;

import cn.getui.R;
import cn.mm.utils.ObjectUtils;

import com.peldetec.goldpalace.utils.KeysDaoUtils;

import java.util.List;

import tools.BeaconKey;

/**
 * 信标和app的联动
 */
public class BeaconBackgroundNotifyReceiver extends BroadcastReceiver {
    private static final String TAG = "ibeacon";

    private Context mContext;

    /**
     * One fixed id means a new post replaces the earlier beacon notification and cancel removes
     * it.
     */
    private static final int BEACON_NOTIFY_ID = 18;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e(TAG, "后台beacon触发");
        // Stored before the lookups below, since isBeaconLiving and getLivingBeacon read keys
        // through mContext.
        mContext = context;
        if (null == intent) {
            return;
        }
        String bid1 = intent.getStringExtra("id1");
        String bid2 = intent.getStringExtra("id2");
        notifyWhenAppBackground(context, bid1, bid2);
    }

    @SuppressLint("InvalidWakeLockTag")
    private void notifyWhenAppBackground(Context context, String bid1, String bid2) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);

        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            boolean foreground = ApplicationLoader.appStatus == ApplicationLoader.foreground;
            if (foreground) {
                //前台取消通知
                notificationManager.cancel(BEACON_NOTIFY_ID);
                return;
            }

            // The sender puts a left region's id in id2 and leaves id1 empty, so an empty id1
            // means an exit and any posted notification is removed.
            if (ObjectUtils.isNotEmpty(bid1)) {
                //主动触发
                BeaconKey key = getLivingBeacon(bid1);
                // No stored key has this lock id, so nothing is posted.
                if (key == null) {
                    return;
                }
                notificationManager.notify(BEACON_NOTIFY_ID, toNotification(context, key));
            } else {
                //离开信标 取消通知
                notificationManager.cancel(BEACON_NOTIFY_ID);
            }

        } else {
            //锁屏Activity
            if (!isBeaconLiving()) {
                return;
            }
            Intent in = new Intent(context, LockScreenActivity.class);
            // NEW_TASK is needed because the activity is started from a receiver context, not from
            // an activity.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        }

    }

    /**
     * is any key living
     */
    public boolean isBeaconLiving() {
        // Returns true at the first active key; an empty key list gives false.
        List<BeaconKey> allKeys = KeysDaoUtils.getAllKeys(mContext);
        for (BeaconKey k : allKeys) {
            if (k.isActive()) {
                return true;
            }
        }
        return false;
    }

    private BeaconKey getLivingBeacon(String beaconUID) {
        List<BeaconKey> allKeys = KeysDaoUtils.getAllKeys(mContext);
        for (BeaconKey k : allKeys) {
            // Returns the first key whose lock id equals the region id, or null when none matches.
            if (beaconUID.equals(k.getLockId())) {
                return k;
            }
        }
        return null;
    }

    private Notification toNotification(Context context, BeaconKey key) {
        Intent in = new Intent(context, MainActivity.class);
        in.putExtra("isFromNotification", true);
        in.putExtra("key", key);
        // With request code 0 and FLAG_UPDATE_CURRENT, each new notification updates the extras of
        // the existing pending intent, so a tap opens MainActivity with the latest key.
        PendingIntent notificationIntent = PendingIntent.getActivity(context, 0, in,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return new Notification.Builder(context)
                .setTicker(context.getString(mm.jinting88.R.string.open_lock_notification_ticker_open_lock, key.getGeoName()))
                .setContentTitle(context.getResources().getString(cn.getui.R.string.main_app_name))
                .setSubText(context.getString(mm.jinting88.R.string.unlocking_notification_sub_text, key.getGeoName()))
                .setContentInfo(context.getResources()
                        .getString(mm.jinting88.R.string.open_lock_notification_content_info_open_lock))
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND) // 向通知添加声音和振动效果
                .setSmallIcon(cn.getui.R.drawable.notification) // 必须设置通知的图标，其他的都是可选设置。
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), cn.getui.R.drawable.notification))
                .setContentIntent(notificationIntent).setAutoCancel(true).build();
    }

}
