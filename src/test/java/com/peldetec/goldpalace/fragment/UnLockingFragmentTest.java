package com.peldetec.goldpalace.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.GoldPalaceTest;
import com.peldetec.goldpalace.activity.UnlockingActivity;
import com.peldetec.goldpalace.utils.KeysDaoUtils;

import java.util.ArrayList;
import java.util.List;

import mm.jinting88.MainActivity;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tools.BeaconKey;

/** The door-open tab's keys, kept on the phone, following the beacons and pushed key changes; a tap opens the door. */
@RunWith(RobolectricTestRunner.class)
public class UnLockingFragmentTest extends GoldPalaceTest {

    @Test
    public void keysFromTheServerFollowBeaconsAndPushesAndStayWhenOffline() throws Exception {
        login("U0001");
        ActivityController<MainActivity> main = main(1);
        ListView list = main.get().findViewById(R.id.key_list);
        // usable doors first (Sciener locks open without a beacon), gates before units
        await(() -> list.getCount() == 4);
        assertEquals(asList("金廷八八南门", "1号楼101室", "1号楼大门 不在范围内", "1号楼201室 不在范围内"), rows(list));
        assertEquals(4, KeysDaoUtils.getAllKeys(RuntimeEnvironment.getApplication()).size());

        // an out-of-range door doesn't open; its beacon coming in range makes it usable
        laidOut(list).getChildAt(2).performClick();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        JSONObject door = server.state().find("locks", "lockId", "L002");
        BeaconManager.putInRange(door.getString("uuid"), door.getString("major"), door.getString("minor"));
        await(() -> rows(list).get(0).equals("1号楼大门"));
        assertEquals(asList("1号楼大门", "金廷八八南门", "1号楼101室", "1号楼201室 不在范围内"), rows(list));

        laidOut(list).getChildAt(0).performClick();
        Intent unlock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(UnlockingActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("C8:FD:19:10:00:02", unlock.<BeaconKey>getParcelableExtra("BeaconKey").getLockMac());

        // a push tells of changed keys (room 201's door key was taken back): the list follows
        server.state().table("lockKeys").remove(server.state().find("lockKeys", "keyId", 1006));
        PushManager.getInstance().sendPayload(main.get(), "T1", "M1", "{\"title\":\"钥匙\",\"text\":\"您的钥匙已更新\"}".getBytes("UTF-8"));
        await(() -> list.getCount() == 3);
        assertEquals(asList("1号楼大门", "金廷八八南门", "1号楼101室"), rows(list));

        // next start without the server: the kept keys
        main.pause().stop().destroy();
        server.down();
        ListView offline = main(1).get().findViewById(R.id.key_list);
        await(() -> offline.getCount() == 3);
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals("1号楼大门", rows(offline).get(0));
    }

    /** Each row's door, and whether it says it is out of range. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.unlocking_item_text) + (row.findViewById(R.id.unlocking_item_outside).getVisibility() == View.VISIBLE
                    ? " " + text(row, R.id.unlocking_item_outside) : ""));
        }
        return rows;
    }
}
