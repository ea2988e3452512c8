package com.peldetec.goldpalace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSONObject;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.peldetec.goldpalace.utils.KeysDaoUtils;

import device.BleLock;
import device.ScienerLock;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import mallserver.ServerRule;
import mm.jinting88.MainActivity;

import org.altbeacon.beacon.BeaconManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the lock tests share: the mall server, a user logged in as LoginActivity leaves the prefs,
 * the app's main screen on its GoldPalace tabs, the screens the app starts, and the devices in range.
 */
public abstract class GoldPalaceTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshPhone() throws Exception {
        // the key database stays open in a static across tests, as in one app process
        for (String name : new String[]{"mDaoMaster", "mDaoSession"}) {
            Field field = KeysDaoUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        BeaconManager.clearRange();
    }

    @After
    public void devicesAway() {
        ScienerLock.clear();
        BleLock.clear();
        BeaconManager.clearRange();
    }

    /** Logs in as the seed's user, as LoginActivity does. */
    protected JSONObject login(String userCode) {
        JSONObject user = server.state().find("users", "userCode", userCode);
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.write("mobileNum", user.getString("mobileNum"));
        prefs.write("user_code", userCode);
        prefs.write("userName", user.getString("userName"));
        prefs.write("user_alias", user.getString("userName"));
        prefs.write("ticket", user.getString("ticket"));
        prefs.writeBoolean("first_install", false);
        return user;
    }

    /** The app's main screen, on the tab of the GoldPalace set the user picks. */
    protected static ActivityController<MainActivity> main(int tab) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        if (tab != 1) {
            ((BottomNavigationBar) main.get().findViewById(mm.jinting88.R.id.footer_bar)).selectTab(tab);
            idle();
        }
        answered();
        return main;
    }

    /** The screen the activity started (an action resolved as Android does), created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            name = info == null ? null : info.activityInfo.name;
            intent.setClassName(RuntimeEnvironment.getApplication(), String.valueOf(name));
        }
        if (!type.getName().equals(name)) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        T next = Robolectric.buildActivity(type, intent).setup().get();
        answered();
        return next;
    }

    /** Hands what the picker screen finished with back to the screen that opened it. */
    protected static void returnTo(Activity opener, Activity picker) throws Exception {
        shadowOf(opener).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        answered();
    }

    /** Clicks as a user does, past the app's 0.8 s double-click guard (CommonUtils.isFastDoubleClick). */
    protected static void tap(View view) throws Exception {
        ServerRule.pause();
        view.performClick();
        answered();
    }

    /** Lays the list out on a phone's screen, so its rows are views. */
    protected static <V extends ViewGroup> V laidOut(V list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Taps the list's row as a finger would (the rows listen to touches). */
    protected static void tapRow(RecyclerView list, int position) throws Exception {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        answered();
    }

    /** Taps the row of the list whose text view shows the text, as a finger picks a row. */
    protected static void tapRow(ListView list, int textId, String text) throws Exception {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = row.findViewById(textId);
            if (shown != null && text.equals(shown.getText().toString())) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                answered();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the list's row at the position. */
    protected static void tapRow(ListView list, int position) throws Exception {
        laidOut(list);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        answered();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the server's answers to reach their callbacks. */
    protected static void answered() throws Exception {
        ServerRule.answered();
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        ServerRule.await(done);
    }
}
