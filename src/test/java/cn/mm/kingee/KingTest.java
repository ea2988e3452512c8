package cn.mm.kingee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.config.Project;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSONObject;

import mallserver.ServerRule;
import mm.jinting88.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the King88 tests share: the mall server, a logged-in user, MainActivity's King88 tabs, a user's taps. */
public abstract class KingTest {
    @Rule
    public ServerRule server = new ServerRule();

    private ActivityController<MainActivity> main;

    /** The prefs LoginActivity leaves for the seed's user. */
    protected void login(String userCode) {
        JSONObject user = server.state().find("users", "userCode", userCode);
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.write("mobileNum", user.getString("mobileNum"));
        prefs.write("user_code", userCode);
        prefs.write("userName", user.getString("userName"));
        prefs.write("ticket", user.getString("ticket"));
    }

    /** MainActivity switched to the King88 tab set (toKing88), showing the tab: 0 home, 1 brands. */
    protected FragmentActivity king88(int tab) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toKing88);
        if (tab == 1) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.toKingBrandFragment);
        }
        answered();
        return main.get();
    }

    /** Takes MainActivity down, so it leaves NotificationCenter. */
    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** An activity as Android starts it from the King88 tab set, with what it loaded. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        Project.getInstance().setType(1);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        answered();
        return activity;
    }

    /** Clicks as a user does, past the app's 0.8 s double-click guard (CommonUtils.isFastDoubleClick). */
    protected static void tap(View view) throws Exception {
        ServerRule.pause();
        view.performClick();
    }

    /** A finger's tap on the list's row (the rows listen to touches), past the double-click guard. */
    protected static void tap(RecyclerView list, int position) throws Exception {
        ServerRule.pause();
        layout(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lays the list out on a phone's width, so that its rows are there to read and tap. */
    protected static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Waits for the server's answers to reach their callbacks. */
    protected static void answered() throws Exception {
        ServerRule.answered();
    }

    /** Waits until the activity starts another, and returns its intent. */
    protected static Intent started(Activity activity) throws Exception {
        ServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The class name of the screen the activity starts next. */
    protected static String next(Activity activity) throws Exception {
        return started(activity).getComponent().getClassName();
    }
}
