/*
 * Opens LockScreenActivity, or posts or cancels a lock-open notification, in response to a lock
 * region change carried in the id1 and id2 extras. With the screen off, entering a region whose id
 * matches a stored key's lock id starts LockScreenActivity. With the screen on, notifyHandler
 * cancels the notification when the app is in the foreground or no entry id is present; otherwise
 * it posts one for the matching key. Keys are read through KeysDaoUtils with the context saved in
 * onReceive, so the lookups depend on onReceive having run first.
 */
package mm.jinting88;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.util.Log;

import cn.mm.utils.ObjectUtils;

import com.peldetec.goldpalace.utils.KeysDaoUtils;

import java.util.List;

import tools.BeaconKey;

public class BeaconBackgroundNotifyReceiver extends BroadcastReceiver {

    /**
     * One fixed id, so each new notification replaces the previous one and cancel removes
     * whichever is shown.
     */
    private static final int BEACON_NOTIFY_ID = 18;
    private static final String TAG = "ibeacon";

    private Context mContext;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "后台beacon触发");
        // Saved for getLivingBeacon and isBeaconLiving, which read the stored keys with this
        // context.
        mContext = context;
        if (null == intent) {
            return;
        }
           // Only id1 affects the outcome: an exit sends an empty id1, which cancels the
           // notification when the screen is on and does nothing when it is off.
           notifyWhenAppBackground(context, intent.getStringExtra("id1"), intent.getStringExtra("id2"));
    }

    //app处于后台、锁屏时发送通知
    private void notifyWhenAppBackground(Context context, String beaconRegionId, String exitRegionId) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        if (!pm.isScreenOn()) {
            if (ObjectUtils.isNotEmpty(beaconRegionId) && null != getLivingBeacon(beaconRegionId)) {
                context.startActivity(new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else {
            notifyHandler(context, beaconRegionId);
        }
    }

    //是否有处于激活状态的钥匙
    public boolean isBeaconLiving() {
        List<BeaconKey> beaconKeys = KeysDaoUtils.getAllKeys(mContext);
        for (BeaconKey beaconKey : beaconKeys) {
            if (beaconKey.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first stored key whose lock id equals regionId, or null; regionId must be
     * non-null because equals is called on it.
     */
    private BeaconKey getLivingBeacon(String regionId) {
        List<BeaconKey> beaconKeys = KeysDaoUtils.getAllKeys(mContext);
        for (BeaconKey beaconKey : beaconKeys) {
            if (regionId.equals(beaconKey.getLockId())) {
                return beaconKey;
            }
        }
        return null;
    }

    private Notification toNotification(Context context, BeaconKey beaconKey) {
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.putExtra("isFromNotification", true);//标记是从通知开门过来的
        launchIntent.putExtra("key", beaconKey);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification's key extra replaces
        // the one held by an earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Resources resources = context.getResources();
        return new Notification.Builder(context)
                .setTicker(context.getString(R.string.open_lock_notification_ticker_open_lock, beaconKey.getGeoName()))
                .setContentTitle(resources.getString(R.string.king88_app_name))
                .setSubText(context.getString(R.string.unlocking_notification_sub_text, beaconKey.getGeoName()))
                .setContentInfo(resources.getString(R.string.open_lock_notification_content_info_open_lock))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
    }

    private void notifyHandler(Context context, String beaconRegionId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isForeground = ApplicationLoader.appStatus == ApplicationLoader.foreground;
        if (isForeground) {
            notificationManager.cancel(BEACON_NOTIFY_ID);
        } else {
            if (!ObjectUtils.isNotEmpty(beaconRegionId)) {
                notificationManager.cancel(BEACON_NOTIFY_ID);
            } else {
                BeaconKey beaconKey = getLivingBeacon(beaconRegionId);
                if (null == beaconKey) {
                    return;
                }
                Notification notification = toNotification(context, beaconKey);
                notificationManager.notify(BEACON_NOTIFY_ID, notification);
            }
        }
    }

}
