/*
 * Checks SplashActivity's timing by advancing the host's clock with passUntilNext, which, going by
 * these assertions, yields the activity opened within the given milliseconds or null, and adds up
 * time across calls. It checks the skip button's delay, the six-second timer, skip not being
 * followed by a second MainActivity, and a logged-in user's beacon in range opening MainActivity
 * early. Beacon range and prefs come from ShellTest.
 */
package mm.jinting88;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import mallserver.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppHost;

/** The splash's start picture, its skip button and timer, and the beacons of a resident. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ShellTest {

    @Test
    public void theServersPictureShowsSkipAfterTwoSecondsAndMainAfterSix() throws Exception {
        Activity splash = host.launch();
        View skip = splash.findViewById(R.id.tv_skip);
        // The first 1900 ms pass with the skip button still hidden; 200 ms more, at 2.0 s, it
        // shows.
        assertNull(host.passUntilNext(1900));
        assertFalse(skip.isShown());
        assertNull(host.passUntilNext(200));
        assertTrue(skip.isShown());
        ImageView picture = splash.findViewById(R.id.iv_start_page);
        // The picture loads off the main thread, so the test polls until a bitmap is set.
        ServerRule.await(() -> picture.getDrawable() instanceof BitmapDrawable);
        // The width pins that the bitmap came from the loaded picture.
        assertEquals(54, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // 2000 + 3800 = 5800 ms still has no MainActivity; another 200 ms reaches 6000 and opens
        // it.
        assertNull(host.passUntilNext(3800));
        assertTrue(host.passUntilNext(200) instanceof MainActivity);
    }

    @Test
    public void skipGoesOnAndTheTimerDoesNotOpenMainAgain() throws Exception {
        host.launch();
        // At 2000 ms the skip button is visible and can be tapped.
        host.passUntilNext(2000);
        ServerRule.pause(); // past the app's double-click guard
        assertTrue(host.tap(R.id.tv_skip) instanceof MainActivity);
        // 2000 + 4500 = 6500 ms passes the six-second mark, so a timer still running would open
        // another MainActivity here.
        assertNull(host.passUntilNext(4500));
        assertEquals(asList(SplashActivity.class, MainActivity.class), host.opened);
    }

    @Test
    public void aResidentsBeaconsAndLocksAreWatchedAndAnAreaOpensMainAtOnce() throws Exception {
        login("U0001");
        // Beacon scanning needs coarse location, so it is granted before launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        host.launch();
        // The area beacons and locks come from the server, so they must arrive before any is put
        // in range.
        answered();
        JSONObject mallBeacon = server.state().table("areaBeacons").getJSONObject(0);
        inRange(mallBeacon, true);
        // 500 ms is far short of the six-second timer, so the beacon is what opened MainActivity.
        Activity main = host.passUntilNext(500);
        assertTrue(main instanceof MainActivity);
        assertTrue(prefs.readBoolean("isKing88", false));
        idle();
        assertEquals(asList("首页", "品牌", "活动", "我的"), AppHost.texts(main.findViewById(R.id.footer_bar), new ArrayList<String>()));

        // out of the area after the exit period; a lock of the community brings the user back in
        inRange(mallBeacon, false);
        // Ten seconds of main-looper time let the exit period run out after the beacon leaves
        // range.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertFalse(prefs.readBoolean("isKing88", true));
        // Putting a lock's beacon in range sets isKing88 again; inRange idles, so the assertion
        // can follow at once.
        inRange(server.state().find("locks", "lockId", "L004"), true);
        assertTrue(prefs.readBoolean("isKing88", false));
    }
}
