/*
 * Checks that CarRegisterActivity uploads a car picture and registers a plate on the test server,
 * or refuses a plate with a toast. The first test writes a PNG, gives it to MultiImageSelector,
 * taps the picture area and waits. It then enters the plate and taps the confirm text. register()
 * repeats only the plate steps for the refusal case. Native graphics mode lets Bitmap.compress
 * write a real PNG.
 */
package cn.mm.park.activity;

import static cn.mm.park.ParkTestSupport.answered;
import static cn.mm.park.ParkTestSupport.login;
import static cn.mm.park.ParkTestSupport.started;
import static cn.mm.park.ParkTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import cn.mm.hkairport.map.IndoorMapActivity;
import cn.mm.park.R;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import mallserver.ServerRule;
import me.nereo.multi_image_selector.MultiImageSelector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A car's picture uploaded, then its plate registered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarRegisterActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Logs in as U0001 and submits a plate with no picture taken; the caller waits for the reply.
     */
    private CarRegisterActivity register(String plate) throws Exception {
        login(server, "U0001");
        CarRegisterActivity activity = Robolectric.setupActivity(CarRegisterActivity.class);
        ((EditText) activity.findViewById(R.id.car_regist_id_edit)).setText(plate);
        tap(activity.findViewById(R.id.tv_right_text));
        return activity;
    }

    @Test
    public void aPictureAndAPlateRegisterTheCarAndOpenTheMap() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 1600 by 1200 PNG written in the files dir serves as the picture taken.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MultiImageSelector.setPicture(picture);
        login(server, "U0001");
        CarRegisterActivity activity = Robolectric.setupActivity(CarRegisterActivity.class);
        tap(activity.findViewById(R.id.rl_take_car_image));
        // Waits for the picture's upload before the plate is submitted.
        answered();
        ((EditText) activity.findViewById(R.id.car_regist_id_edit)).setText("沪C88888");
        tap(activity.findViewById(R.id.tv_right_text));
        Intent map = started(activity);

        assertEquals(IndoorMapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("FROM_PARK", false));
        // The registered plate is also kept in the prefs under CAR_NO.
        assertEquals("沪C88888", Prefs.with(activity).read("CAR_NO"));
        JSONObject car = server.state().find("cars", "userCode", "U0001");
        assertEquals("沪C88888", car.getString("carCode"));
        // The car row points at the uploaded image through imageId.
        assertNotNull(server.state().image(car.getString("imageId")));
    }

    @Test
    public void aPlateAnotherUserHoldsIsRefused() throws Exception {
        CarRegisterActivity activity = register("沪A12345");
        answered();

        // A refused plate shows the failure toast, starts nothing and stores no car for U0001.
        assertEquals("车牌号登记失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(server.state().find("cars", "userCode", "U0001"));
    }
}
