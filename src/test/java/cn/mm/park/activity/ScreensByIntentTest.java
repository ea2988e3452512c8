/*
 * Runs park screens that nothing in the app starts, by building each from an explicit intent that
 * names its class. The my-car test follows a plate edit round trip: the row click starts the
 * editor for a result, the editor is built from that same intent, and its result is handed back to
 * the first screen. The change is then checked in the view, in prefs and in the server's cars
 * table. The pay-success test presets the plate in prefs and checks the fee fields the screen
 * fills.
 */
package cn.mm.park.activity;

import static cn.mm.park.ParkTestSupport.answered;
import static cn.mm.park.ParkTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.park.R;
import cn.mm.utils.Prefs;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The screens nothing starts, run from an intent naming them: my car with its plate changed, the paid fee. */
@RunWith(RobolectricTestRunner.class)
public class ScreensByIntentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Sets the component by a class-name string in this package, so naming("MyCarActivity")
     * targets cn.mm.park.activity.MyCarActivity.
     */
    private static Intent naming(String activity) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), "cn.mm.park.activity." + activity);
    }

    @Test
    public void myCarChangesItsPlateThroughTheEditor() throws Exception {
        login(server, "U0002");
        MyCarActivity myCar = Robolectric.buildActivity(MyCarActivity.class, naming("MyCarActivity")).setup().get();
        // Waits for the server's answer before reading the plate, which is empty until the car
        // record arrives.
        answered();
        TextView plate = (TextView) myCar.findViewById(R.id.car_id_view);
        assertEquals("沪A12345", plate.getText().toString());

        myCar.findViewById(R.id.car_id_layout).performClick();
        // The request intent is kept because the editor is built from it and the result is later
        // matched back to it.
        ShadowActivity.IntentForResult edit = shadowOf(myCar).getNextStartedActivityForResult();
        UpdateCarCodeActivity editor = Robolectric.buildActivity(UpdateCarCodeActivity.class, edit.intent).setup().get();
        EditText field = (EditText) editor.findViewById(R.id.car_id_edit_view);
        // The editor shows the current plate as the hint, not as text, so the new plate replaces
        // an empty field.
        assertEquals("沪A12345", field.getHint().toString());
        field.setText("沪A54321");
        editor.findViewById(R.id.tv_right_text).performClick();
        assertTrue(editor.isFinishing());
        // The save button must both finish the editor and set RESULT_OK, or my car would ignore
        // the result.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Delivers the editor's result to my car under the original request, then waits for the
        // update the screen sends to the server.
        shadowOf(myCar).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        answered();

        assertEquals("沪A54321", plate.getText().toString());
        assertEquals("沪A54321", Prefs.with(myCar).read("CAR_NO"));
        // The new plate has to reach all three places: the shown text, prefs and the server's car
        // row for U0002.
        assertEquals("沪A54321", server.state().find("cars", "userCode", "U0002").getString("carCode"));
    }

    @Test
    public void paySuccessShowsTheCarsFee() throws Exception {
        login(server, "U0002");
        // The pay-success screen finds the car through the plate stored under CAR_NO, so the plate
        // is written before the screen is created.
        Prefs.with(RuntimeEnvironment.getApplication()).write("CAR_NO", "沪A12345");
        ParkPaySuccessActivity paid = Robolectric.buildActivity(ParkPaySuccessActivity.class,
                naming("ParkPaySuccessActivity")).setup().get();
        answered();

        assertEquals("B2-015", ((TextView) paid.findViewById(R.id.tv_park_no)).getText().toString());
        // The amount and the duration are shown with unit suffixes, for example 10.0 followed by 元
        // and 2.17 followed by 小时.
        assertEquals("10.0元", ((TextView) paid.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("2.17小时", ((TextView) paid.findViewById(R.id.tv_parking_during)).getText().toString());
    }
}
