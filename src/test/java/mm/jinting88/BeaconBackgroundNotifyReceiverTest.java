/*
 * With U0001 logged in, the app started and then sent home, a lock's beacon is moved in and out of
 * range and notification 18 is watched. The notification appears naming the door, and it goes once
 * the beacon leaves and 10 s pass. Sending it opens UnlockingActivity for that lock. Once
 * MainActivity is in front again, no notification is raised for another door.
 */
package mm.jinting88;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.peldetec.goldpalace.activity.UnlockingActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import start.AppStart;
import tools.BeaconKey;

/** A door's beacon while the app is in the background: notification 18, which opens the door. */
@RunWith(RobolectricTestRunner.class)
public class BeaconBackgroundNotifyReceiverTest extends ShellTest {

    @Test
    public void aDoorInRangeInTheBackgroundIsNotifiedAndTheNotificationOpensIt() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        login("U0001");
        AppStart.start(host);
        // answered() lets the app's start-up requests and their follow-ups finish before any
        // beacon is reported.
        answered();
        host.home();
        JSONObject room = server.state().find("locks", "lockId", "L003");
        inRange(room, true);
        assertEquals("您已靠近1号楼101室，点击开门", notifications.getNotification(18).tickerText.toString());

        // out of range after the exit period: the notification goes
        inRange(room, false);
        // Ten seconds of looper time cover the exit period, and the notification is checked only
        // after that.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertNull(notifications.getNotification(18));

        inRange(room, true);
        notifications.getNotification(18).contentIntent.send();
        Activity unlocking = host.passUntilNext(1000);
        assertEquals(UnlockingActivity.class, unlocking.getClass());
        assertEquals("L003", unlocking.getIntent().<BeaconKey>getParcelableExtra("BeaconKey").getLockId());

        // back on MainActivity (the app in the foreground) the next door cancels the notification
        unlocking.finish();
        // Gives the host up to 200 ms to bring the next screen to the front before the next beacon
        // is reported.
        host.passUntilNext(200);
        inRange(server.state().find("locks", "lockId", "L001"), true);
        assertNull(notifications.getNotification(18));
    }
}
