/*
 * Checks where the park row on ParkMainActivity sends a logged-in user, against the mall server
 * rule's seeded data. park() logs the user in, sets up the screen, taps the row and hands back the
 * intent the screen started, so each test only inspects that intent. U0001 is expected to go to
 * car registration, while U0002 goes to the indoor map flagged as coming from the park row, with
 * the plate stored in prefs.
 */
package cn.mm.park.activity;

import static cn.mm.park.ParkTestSupport.login;
import static cn.mm.park.ParkTestSupport.started;
import static cn.mm.park.ParkTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.mm.hkairport.map.IndoorMapActivity;
import cn.mm.park.R;
import cn.mm.utils.Prefs;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "park": car/myCar decides between registering a car and the car park's map. */
@RunWith(RobolectricTestRunner.class)
public class ParkMainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Login comes before setup so the screen is created for that user, and the returned intent is
     * whatever the tap started.
     */
    private Intent park(String userCode) throws Exception {
        login(server, userCode);
        ParkMainActivity activity = Robolectric.setupActivity(ParkMainActivity.class);
        tap(activity.findViewById(R.id.ll_park));
        return started(activity);
    }

    @Test
    public void aUserWithoutACarIsSentToRegisterOne() throws Exception {
        assertEquals(CarRegisterActivity.class.getName(), park("U0001").getComponent().getClassName());
    }

    @Test
    public void aUserWithACarKeepsItsPlateAndGetsTheCarParkMap() throws Exception {
        // U0002 is the seeded user who already has a car.
        Intent map = park("U0002");

        assertEquals(IndoorMapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("FROM_PARK", false));
        // The plate has to be in prefs under CAR_NO after the tap, not only on the server, since
        // other park screens read it from there.
        assertEquals("沪A12345", Prefs.with(RuntimeEnvironment.getApplication()).read("CAR_NO"));
    }
}
