/*
 * Feeds each accelerometer reading into a half-second sliding window of timestamped strong or weak
 * flags. When the window qualifies as a shake, it calls the listener and empties the window. start
 * registers for the sensor and stop unregisters and clears, so readings arrive only between the
 * two calls.
 */
package cn.mm.kingee.shake.tools;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayDeque;

/**
 * Hears shakes on the accelerometer: a shake is a quarter second or more of readings, three in
 * four of them stronger than ACCELERATION_THRESHOLD, within the last half second.
 */
public class ShakeDetector implements SensorEventListener {

    public interface Listener {
        void hearShake();
    }

    /** m/s², well above the 9.8 of gravity alone. */
    private static final float ACCELERATION_THRESHOLD = 13f;
    private static final long WINDOW_NS = 500_000_000L;
    private static final long MIN_SPAN_NS = 250_000_000L;
    private static final int MIN_SAMPLES = 4;

    private final Listener listener;
    /**
     * Each entry is {timestamp in nanoseconds, 1 if strong else 0}; accelerating counts the 1s
     * among them.
     */
    private final ArrayDeque<long[]> samples = new ArrayDeque<>();
    private int accelerating;
    private SensorManager sensorManager;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts listening; false when the device has no accelerometer.
     */
    public boolean start(SensorManager sensorManager) {
        if (this.sensorManager != null) {
            // Already started, so nothing more is done.
            return true;
        }
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        this.sensorManager = sensorManager;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        return true;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Comparing squared magnitudes avoids a square root: a reading is strong when x²+y²+z² is
        // above 169.
        boolean strong = x * x + y * y + z * z > ACCELERATION_THRESHOLD * ACCELERATION_THRESHOLD;
        long now = event.timestamp;
        samples.addLast(new long[]{now, strong ? 1 : 0});
        if (strong) {
            accelerating++;
        }
        // Readings more than half a second old are dropped and their strong flag subtracted, so
        // accelerating keeps matching the strong entries left.
        while (!samples.isEmpty() && now - samples.peekFirst()[0] > WINDOW_NS) {
            accelerating -= (int) samples.removeFirst()[1];
        }
        // Example: four strong readings at 0, 100, 200 and 300 ms give size 4, a span of 300 ms
        // and 16 >= 12, so a shake; three strong of four still passes (12 >= 12), but two do not.
        if (samples.size() >= MIN_SAMPLES
                && now - samples.peekFirst()[0] >= MIN_SPAN_NS
                && accelerating * 4 >= samples.size() * 3) {
            // Cleared before the callback so the same readings cannot report a second shake.
            clear();
            listener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void clear() {
        samples.clear();
        accelerating = 0;
    }
}
