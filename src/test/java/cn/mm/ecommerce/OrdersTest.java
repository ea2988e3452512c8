package cn.mm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSONObject;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.lzy.okgo.OkGo;

import mallserver.ServerRule;
import mm.jinting88.MainActivity;

import okhttp3.Dispatcher;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the cart and order tests share: the server, a logged-in user, opening the screens a screen starts, taps. */
public abstract class OrdersTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Logs in as the seed's user with the prefs LoginActivity writes. */
    protected JSONObject login(String userCode) {
        JSONObject user = server.state().find("users", "userCode", userCode);
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.write("mobileNum", user.getString("mobileNum"));
        prefs.write("user_code", userCode);
        prefs.write("userName", user.getString("userName"));
        prefs.write("user_alias", user.getString("userName"));
        prefs.write("ticket", user.getString("ticket"));
        return user;
    }

    protected JSONObject order(String orderNo) {
        return server.state().find("orders", "orderNo", orderNo);
    }

    /** MainActivity on its "my" tab (the last of each tab set), where the user's own screens open. */
    protected static Activity myTab() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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

    /** Hands the result a started screen finished with back to the screen that started it for a result. */
    protected static void back(Activity from, Activity to) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle();
    }

    /** A user's click (past the app's 0.8 s double-click guard), and what it asked the server. */
    protected static void tap(View view) throws Exception {
        ServerRule.pause();
        view.performClick();
        settle();
    }

    /** The view of the screen as laid out on a 1080 x 1920 display (list rows included). */
    protected static View view(Activity activity, int id) {
        View found = laidOut(activity).findViewById(id);
        if (found == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        return found;
    }

    /** The view showing this text (a button, a row, a menu item) on the screen. */
    protected static View view(Activity activity, String text) {
        return find(laidOut(activity), text);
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

    /** The view of the last dialog shown that reads this text. */
    protected static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static View laidOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return decor;
    }

    /** The row at the adapter position of the screen's list (a RecyclerView), laid out. */
    protected static View row(Activity activity, int listId, int position) {
        View row = ((RecyclerView) view(activity, listId)).getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position);
        }
        return row;
    }

    protected static View find(View view, String text) {
        View found = search(view, text);
        if (found == null) {
            throw new AssertionError("nothing reads " + text);
        }
        return found;
    }

    private static View search(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = search(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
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
