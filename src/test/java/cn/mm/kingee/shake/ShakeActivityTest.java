/*
 * Checks that shaking the phone, simulated as accelerometer events fed through Robolectric's
 * shadow sensor manager, makes ShakeActivity record a shake on the test server and toast the
 * result. The test logs in, builds the activity with an accelerometer registered, then calls
 * shake(), which sends eight readings, advances the main looper and waits for the server's answer.
 * Only then do the asserts read the server's shakes table and the latest toast. A pause-to-resume
 * cycle then checks that a later shake still reaches the server.
 */
package cn.mm.kingee.shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import cn.mm.framework.config.Project;
import cn.mm.kingee.KingTest;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** A shake of the phone sends getShakeResult and shows the points won and the tries left. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest extends KingTest {

    @Test
    public void aShakeWinsPointsAndShowsTheTriesLeft() throws Exception {
        login("U0001");
        // The project type is set before setup(), so the activity's creation already sees type 1.
        Project.getInstance().setType(1);
        ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShakeActivity.class));
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before setup(), so it already exists when the activity's
        // lifecycle runs.
        shadowOf(sensors).addSensor(accelerometer);
        controller.setup();

        shake(sensors, accelerometer);

        assertEquals(1, server.state().table("shakes").size());
        JSONObject won = server.state().table("shakes").getJSONObject(0);
        assertEquals("U0001", won.getString("userCode"));
        // The expected points come from the ratio the server stored with the shake, so the test
        // fixes no number; 2 is the count of tries left after this shake.
        assertEquals("本次摇一摇获得" + won.getIntValue("ratio") + "积分, 今天剩余次数2", ShadowToast.getTextOfLatestToast());

        // The user leaves the screen and comes back to it: a shake still reaches the server.
        controller.pause().stop().restart().start().resume();
        shake(sensors, accelerometer);
        assertEquals(2, server.state().table("shakes").size());
    }

    /** A hand shaking the phone: half a second of readings, 60 ms apart, well above gravity. */
    private void shake(SensorManager sensors, Sensor accelerometer) throws Exception {
        long now = SystemClock.elapsedRealtimeNanos();
        for (int i = 0; i < 8; i++) {
            // x swings between +16 and -16, with y at 4 and z at 9.8, giving a magnitude of about
            // 19.2 m/s², roughly twice gravity.
            float[] reading = {i % 2 == 0 ? 16f : -16f, 4f, 9.8f};
            // Timestamps step by 60,000,000 ns, so the eight readings span 0 to 420 ms.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(reading).setTimestamp(now + i * 60_000_000L).build());
        }
        // Advances the main looper's clock by 2 s so that delayed work posted after the readings
        // runs before the wait for the server's reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        answered();
    }
}
