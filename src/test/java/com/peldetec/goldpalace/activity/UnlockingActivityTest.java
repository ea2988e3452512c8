/*
 * Opens three of U0001's doors through UnlockingActivity, each reached by tapping its row in the
 * door-open tab's key list. The first is a Sciener lock reached through its BLE service, and the
 * second is found by its beacon and then its BLE lock. The third has its beacon in range but a
 * lock that never answers. Success is read from the status icon's resource id, the toast, the
 * sound pool and the server's open log. The silent lock is followed on the looper's clock up to
 * its 30 s limit.
 */
package com.peldetec.goldpalace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.GoldPalaceTest;
import com.quavatec.android.client.service.ScienerBLEService;

import device.BleLock;
import device.ScienerLock;

import java.lang.reflect.Field;
import java.time.Duration;

import mm.jinting88.MainActivity;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** A tap on a key opens its door through the lock's own protocol, or times out. */
@RunWith(RobolectricTestRunner.class)
public class UnlockingActivityTest extends GoldPalaceTest {

    @Test
    public void doorsOpenWithTheirKeysAndASilentLockTimesOut() throws Exception {
        login("U0001");
        MainActivity main = main(1).get();
        ListView list = main.findViewById(R.id.key_list);
        await(() -> list.getCount() == 4);

        // the south gate, a Sciener V4 lock, over ScienerAPI (its scanning service started as Android would)
        JSONObject gate = lock("L001");
        ScienerLock.putInRange(gate.getString("lockMac"), gate.getString("lockVersion"), gate.getString("lockKey"), gate.getString("aseKey"));
        UnlockingActivity unlocking = open(main, list, "金廷八八南门");
        assertEquals("金廷生活节", text(unlocking.getWindow().getDecorView(), R.id.ads_title));
        // Robolectric does not run services that an activity starts, so the service intent
        // UnlockingActivity asked for is built and started here by hand. Destroying it in finally
        // keeps a failed wait from leaving the service running.
        ServiceController<ScienerBLEService> ble = Robolectric.buildService(ScienerBLEService.class,
                shadowOf(unlocking).getNextStartedService()).create().startCommand(0, 1);
        try {
            awaitStatus(unlocking, R.mipmap.ic_unlocking_success);
        } finally {
            ble.destroy();
        }
        assertEquals(1, ScienerLock.opens(gate.getString("lockMac")));
        assertEquals("开锁成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(sound(unlocking)).wasResourcePlayed(R.raw.open_door));
        answered();
        // opens counts every logged open for the key, including any already in the server's seed
        // state, so this is a total rather than the number of opens made here.
        assertEquals(2, opens(1001));

        // the building door opens by its address, once its beacon is in range
        JSONObject door = lock("L002");
        BeaconManager.putInRange(door.getString("uuid"), door.getString("major"), door.getString("minor"));
        BleLock.putInRange(door.getString("lockMac"));
        unlocking = open(main, list, "1号楼大门");
        awaitStatus(unlocking, R.mipmap.ic_unlocking_success);
        answered();
        assertEquals(2, opens(1002));

        // room 201's lock isn't there: after 30 s the screen gives up
        JSONObject room = lock("L004");
        BeaconManager.putInRange(room.getString("uuid"), room.getString("major"), room.getString("minor"));
        unlocking = open(main, list, "1号楼201室");
        // After 29 s of looper time the screen still shows the in-progress icon, and one more
        // second switches it to the error icon and toast. Together the two steps pin the limit at
        // exactly 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(R.mipmap.unlocking_ing_ic, status(unlocking));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.mipmap.ic_unlocking_error, status(unlocking));
        assertEquals("开锁失败，请靠近门锁重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, opens(1006));
    }

    /** The opens the server has logged with the key. */
    private int opens(long keyId) {
        // Counts the openLogs rows whose keyId equals the key; fastjson's getLongValue reads a
        // missing keyId as 0.
        int opens = 0;
        for (Object log : server.state().table("openLogs")) {
            opens += ((JSONObject) log).getLongValue("keyId") == keyId ? 1 : 0;
        }
        return opens;
    }

    private JSONObject lock(String lockId) {
        return server.state().find("locks", "lockId", lockId);
    }

    /** Taps the door's row once the list shows it usable, and follows to the unlocking screen. */
    private static UnlockingActivity open(MainActivity main, ListView list, String door) throws Exception {
        // Lays the list out again on every poll and looks for the row with exactly this door name
        // whose out-of-range label is hidden. It clicks only that row, so a door that never
        // becomes usable makes the wait fail instead of opening.
        await(() -> {
            laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), R.id.unlocking_item_text).equals(door)
                        && list.getChildAt(i).findViewById(R.id.unlocking_item_outside).getVisibility() != android.view.View.VISIBLE) {
                    list.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
        return next(main, UnlockingActivity.class);
    }

    private static int status(UnlockingActivity unlocking) {
        ImageView icon = unlocking.findViewById(R.id.unlocking_status_image_view);
        // The icon is identified by the resource id Robolectric recorded when its drawable was
        // created, so callers compare it against R.mipmap ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The lock answers in real time (it advertises every 100 ms, the app scans every 2 s): up to 30 s. */
    private static void awaitStatus(UnlockingActivity unlocking, int icon) throws Exception {
        // The icon is checked before the deadline, so a status that arrives just before the 30 s
        // end still passes. Each round idles the main looper and then sleeps 10 ms of real time.
        for (long end = System.currentTimeMillis() + 30000; status(unlocking) != icon; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the door didn't answer");
            }
            idle();
        }
    }

    private static SoundPool sound(UnlockingActivity unlocking) throws Exception {
        // Reads the private field mSound and then that object's soundPool field by reflection, so
        // renaming either field makes this helper throw NoSuchFieldException.
        Field sound = UnlockingActivity.class.getDeclaredField("mSound");
        sound.setAccessible(true);
        Object mSound = sound.get(unlocking);
        Field pool = mSound.getClass().getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(mSound);
    }
}
