package cn.mm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mm.framework.config.Project;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSONObject;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.lzy.okgo.OkGo;

import mallserver.ServerRule;
import mm.cn.ecommerce.R;
import mm.jinting88.MainActivity;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: the server, a logged-in user, the "my" tab, a user's taps and typing. */
public abstract class AccountTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The prefs LoginActivity writes for the seed's user. */
    protected JSONObject login(String userCode) {
        JSONObject user = server.state().find("users", "userCode", userCode);
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.write("mobileNum", user.getString("mobileNum"));
        prefs.write("user_code", userCode);
        prefs.write("userName", user.getString("userName"));
        prefs.write("user_alias", user.getString("userName"));
        prefs.write("strUserType", server.state().find("accounts", "userCode", userCode).getString("strUserType"));
        prefs.write("ticket", user.getString("ticket"));
        return user;
    }

    protected static String pref(String key) {
        return Prefs.with(RuntimeEnvironment.getApplication()).read(key);
    }

    private ActivityController<MainActivity> main;

    /** The app's MainActivity, taken down after the test so that it leaves NotificationCenter and its tab set. */
    protected MainActivity main() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
            Project.getInstance().setType(3);
        }
    }

    /** MainActivity on its "my" tab (the last of each tab set). */
    protected MainActivity myTab() throws Exception {
        MainActivity main = main();
        ((BottomNavigationBar) main.findViewById(mm.jinting88.R.id.footer_bar)).selectTab(3);
        settle();
        return main;
    }

    /** The screen the activity started last, opened as Android would, with what it loaded. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return open(type, intent);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> type) throws Exception {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** A click as a user's, past the app's 0.8 s double-click guard, and what it asked the server. */
    protected static void tap(View view) throws Exception {
        ServerRule.pause();
        view.performClick();
        settle();
    }

    protected static void tap(Activity activity, int id) throws Exception {
        tap(view(activity, id));
    }

    /** The view of the screen as laid out on a 1080 x 1920 display (list rows included). */
    protected static View view(Activity activity, int id) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View view = decor.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    /** The toolbar's right-hand text (submit, save, done). */
    protected static void toolbarRight(Activity activity) throws Exception {
        tap(activity, R.id.tv_right_text);
    }

    /** A finger's tap on the list's row (rows listening to touches), past the double-click guard. */
    protected static void tapRow(RecyclerView list, int position) throws Exception {
        ServerRule.pause();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the row of the last dialog shown that reads this text (a button, a list item). */
    protected static void tapInDialog(String label) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = find(dialog.getWindow().getDecorView(), label);
        if (found == null) {
            throw new AssertionError("no " + label + " in the dialog");
        }
        tap(found);
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until every request has been answered and its callback has run. */
    protected static void settle() throws Exception {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                quiet++;
            } else {
                quiet = 0;
                ServerRule.await(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
            }
            Thread.sleep(5);
        }
    }
}
