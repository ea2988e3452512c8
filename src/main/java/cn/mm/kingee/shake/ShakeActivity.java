/*
 * Runs a shake-for-points screen. A ShakeDetector made in onCreate is started with the sensor
 * manager in onStart and stopped in onStop. Each shake it reports vibrates the device and
 * reschedules one server request two seconds later, so a burst of shakes sends a single request.
 * The reply is shown in a toast with the points won and the tries left today.
 */
package cn.mm.kingee.shake;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;

import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.json.JsonUtility;
import cn.mm.kingee.R;
import cn.mm.kingee.shake.tools.ShakeDetector;
import cn.mm.utils.LogUtils;
import cn.mm.utils.Toaster;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ShakeActivity extends BaseActivity implements ShakeDetector.Listener {

    /**
     * Created once in onCreate with this activity as its listener, so shakes arrive in hearShake
     * between start and stop.
     */
    private ShakeDetector shakeDetector;
    private Vibrator mVibrator;
    /**
     * Uses the looper of the thread that constructs the activity, so the delayed fetch runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);

        shakeDetector = new ShakeDetector(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set before the detector starts, because hearShake uses it as soon as a shake is
        // reported.
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        shakeDetector.start(sensorManager);
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("摇一摇");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void hearShake() {
        //来回震动，时间：震动-暂停-震动-暂停...
        mVibrator.vibrate(new long[]{200, 100, 200, 100}, -1);
        // Removing the pending run before posting acts as a debounce: shakes at 0 s and 1.5 s give
        // one fetch at 3.5 s.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 2000);
    }

    /**
     * Posted only by hearShake through mHandler.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getShakeResult();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Stops sensor input and any vibration still playing once the screen is no longer visible.
        shakeDetector.stop();
        mVibrator.cancel();
    }

    @Override
    protected void onDestroy() {
        // Drops a fetch that is still pending, so no request starts after the activity is
        // destroyed.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    private void getShakeResult() {
        LogUtils.e("**************************  ", "---------------------------------------");
        HttpEngine.boss(this, new ShakeHttpItem(this), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A reply that is not JSON is shown to the user as raw text and is not parsed.
                if (!JsonUtility.isJson(s)) {
                    Toaster.toast(s);
                    return;
                }
                BossResponse bossResponse = Convert.fromBoss(s);
                // A null or unsuccessful response is ignored and shows no toast.
                if (bossResponse != null && bossResponse.isSuccess()) {
                    JSONObject context = JsonUtility.parseJsonObject(bossResponse.getContext());
                    // optInt returns 0 for a missing key, so a context without remainNum is
                    // reported as no tries left.
                    int remainNum = context.optInt("remainNum");
                    int ratio = context.optInt("ratio");
                    if (remainNum == 0) {
                        Toaster.toast("今天剩余次数0");
                    } else {
                        Toaster.toast("本次摇一摇获得" + ratio + "积分, 今天剩余次数" + remainNum);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Shows the network error message after the base callback has handled the error.
                Toaster.toast(R.string.network_error);
            }
        });
    }
}
