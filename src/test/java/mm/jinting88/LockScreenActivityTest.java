/*
 * With U0001 logged in and the app sent home, setIsInteractive(false) makes the screen count as
 * off, and then L004's beacon comes in range. The next screen must be LockScreenActivity. It must
 * list the four keys in the asserted order and show the ad with its title, and tapping the open
 * button on the third row must start UnlockingActivity for L004.
 */
package mm.jinting88;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetec.goldpalace.activity.UnlockingActivity;

import java.util.ArrayList;
import java.util.List;

import mallserver.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;
import tools.BeaconKey;

/** A door in range with the screen off brings up the lock screen with the user's keys and the ad. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest extends ShellTest {

    @Test
    public void theLockScreenListsTheKeysUsableFirstShowsTheAdAndOpensTheTappedDoor() throws Exception {
        login("U0001");
        AppStart.start(host);
        answered();
        host.home();
        shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        inRange(server.state().find("locks", "lockId", "L004"), true);
        Activity lockScreen = host.passUntilNext(1000);
        assertEquals(LockScreenActivity.class, lockScreen.getClass());
        answered();
        ListView list = lockScreen.findViewById(R.id.key_list);
        // The list fills only after the server answers, so it is polled on the main looper for its
        // four rows, for up to 10 s.
        ServerRule.await(() -> list.getCount() == 4);
        // usable doors first (in range, or Sciener/KJX locks), gates before units; then the others
        assertEquals(asList("金廷八八南门", "1号楼101室", "1号楼201室", "1号楼大门"), rows(list));
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.ads_view).getVisibility());
        assertEquals("金廷生活节", ((TextView) lockScreen.findViewById(R.id.ads_title)).getText().toString());

        // Row 2 is L004, the door whose beacon came in range. Its tv_open_lock_1 button starts the
        // unlock, not the row itself.
        list.getChildAt(2).findViewById(R.id.tv_open_lock_1).performClick();
        Activity unlocking = host.passUntilNext(1000);
        assertEquals(UnlockingActivity.class, unlocking.getClass());
        assertEquals("L004", unlocking.getIntent().<BeaconKey>getParcelableExtra("BeaconKey").getLockId());
    }

    private static List<String> rows(ListView list) {
        // The list is measured and laid out by hand at 1080 by 4000 pixels so that all four rows
        // become children; a ListView that was never laid out has none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.unlocking_item_text)).getText().toString());
        }
        return rows;
    }
}
