package cn.mm.kingee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;

import mallserver.ServerRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the King88 tests share: a logged-in user, the tab's host, a user's taps, the server's answers. */
public class KingTestSupport {

    /** The prefs LoginActivity leaves for the seed's user. */
    public static void login(ServerRule server, String userCode) {
        JSONObject user = server.state().find("users", "userCode", userCode);
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.write("mobileNum", user.getString("mobileNum"));
        prefs.write("user_code", userCode);
        prefs.write("userName", user.getString("userName"));
        prefs.write("ticket", user.getString("ticket"));
    }

    /** A fragment of the King88 tab set in its host, with what it loaded on its way in. */
    public static FragmentActivity host(Fragment fragment) throws Exception {
        Global.setContext(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        answered();
        return host;
    }

    /** An activity as Android starts it, with what it loaded. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        Global.setContext(RuntimeEnvironment.getApplication());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        answered();
        return activity;
    }

    /** Clicks as a user does, past the app's 0.8 s double-click guard (CommonUtils.isFastDoubleClick). */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(801);
        view.performClick();
    }

    /** A finger's tap on the list's row (the rows listen to touches), past the double-click guard. */
    public static void tap(RecyclerView list, int position) throws InterruptedException {
        Thread.sleep(801);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for the server's answers to reach their callbacks. */
    public static void answered() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ServerRule.await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another, and returns its intent. */
    public static Intent started(Activity activity) throws Exception {
        ServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The class name of the screen the activity starts next. */
    public static String next(Activity activity) throws Exception {
        return started(activity).getComponent().getClassName();
    }
}
