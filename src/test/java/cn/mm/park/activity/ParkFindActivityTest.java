/*
 * Checks ParkFindActivity's two searches, by plate and by parking space, against the test server.
 * Each test starts from a logged-in U0001 and a set-up activity. find() fills a field, taps its
 * button and waits for the activity it starts. An unknown plate starts nothing, so that test taps
 * and waits for the reply itself instead of calling find().
 */
package cn.mm.park.activity;

import static cn.mm.park.ParkTestSupport.answered;
import static cn.mm.park.ParkTestSupport.login;
import static cn.mm.park.ParkTestSupport.started;
import static cn.mm.park.ParkTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.mm.park.R;
import cn.mm.utils.Prefs;

import mallserver.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The car found by plate or by space opens its parking details. */
@RunWith(RobolectricTestRunner.class)
public class ParkFindActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private ParkFindActivity activity;

    /**
     * Login runs before setup, so the activity's creation finds the user in the prefs.
     */
    @Before
    public void open() {
        login(server, "U0001");
        activity = Robolectric.setupActivity(ParkFindActivity.class);
    }

    private Intent find(int field, int button, String text) throws Exception {
        ((EditText) activity.findViewById(field)).setText(text);
        tap(activity.findViewById(button));
        return started(activity);
    }

    @Test
    public void aPlateOpensTheCarsPlaceAndIsKept() throws Exception {
        Intent info = find(R.id.et_car_no, R.id.btn_find_by_car_no, "沪B67890");

        assertEquals(ParkInfoActivity.class.getName(), info.getComponent().getClassName());
        // A found car opens ParkInfoActivity flagged as coming from the search, with the POI id of
        // its space.
        assertTrue(info.getBooleanExtra("FORM_FIND_CAR", false));
        assertEquals("P-B2-016", info.getStringExtra("POI_ID"));
        // The searched plate is kept under CAR_NO.
        assertEquals("沪B67890", Prefs.with(activity).read("CAR_NO"));
    }

    @Test
    public void aSpaceOpensThePlaceOfTheCarOnIt() throws Exception {
        Intent info = find(R.id.et_park_no, R.id.btn_find_by_park_no, "B2-015");

        assertEquals(ParkInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("P-B2-015", info.getStringExtra("POI_ID"));
        // A space search stores the plate of the car parked on that space, not the text that was
        // typed.
        assertEquals("沪A12345", Prefs.with(activity).read("CAR_NO"));
    }

    @Test
    public void anUnknownPlateShowsTheServersMessage() throws Exception {
        ((EditText) activity.findViewById(R.id.et_car_no)).setText("沪Z00000");
        tap(activity.findViewById(R.id.btn_find_by_car_no));
        answered();

        assertEquals("未查询到该车辆的停车信息", ShadowToast.getTextOfLatestToast());
        // Only a toast follows; no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
