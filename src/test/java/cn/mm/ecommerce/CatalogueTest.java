package cn.mm.ecommerce;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.mm.ecommerce.activity.CommodityDetailActivity;

import cn.mm.external.utils.NotificationCenter;
import cn.mm.utils.Prefs;

import com.lzy.okgo.OkGo;

import java.time.Duration;
import java.util.concurrent.Callable;

import mallserver.ServerRule;
import mm.cn.ecommerce.R;
import mm.jinting88.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** What the catalogue's tests share: the mall server, a signed-in user, a home host and taps. */
public abstract class CatalogueTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Signs in as the seed's user with this mobile number (the prefs LoginActivity writes). */
    protected static void login(String mobileNum, String userCode) {
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.write("mobileNum", mobileNum);
        prefs.write("user_code", userCode);
        prefs.write("ticket", "TICKET-" + userCode);
    }

    private ActivityController<MainActivity> main;

    /** MainActivity switched to the Center88 tab set (toCenter88), showing the tab: 0 home, 2 online shop. */
    protected FragmentActivity center88(int tab) {
        return main(NotificationCenter.toCenter88, tab);
    }

    /** MainActivity switched to the King88 tab set, showing its home. */
    protected FragmentActivity king88() {
        return main(NotificationCenter.toKing88, 0);
    }

    private FragmentActivity main(int tabSet, int tab) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationCenter.getInstance().postNotificationName(tabSet);
        if (tab != 0) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.toOnlineShop);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The online shop's hot goods at the position (0 龙井茶礼盒, 1 真丝衬衫, 2 羊毛围巾) as the user opens it, its tap counted. */
    protected CommodityDetailActivity hotGoods(int position) throws Exception {
        FragmentActivity host = center88(2);
        RecyclerView hot = host.findViewById(R.id.hot_sell_grid_view);
        await(() -> hot.getChildCount() == 3);
        int id = new int[]{205, 102, 101}[position];
        int popularity = server.state().find("goods", "id", id).getIntValue("popularity");
        tap(hot, position);
        await(() -> server.state().find("goods", "id", id).getIntValue("popularity") == popularity + 1);
        CommodityDetailActivity detail = next(host, CommodityDetailActivity.class);
        WebView page = detail.findViewById(R.id.webView1);
        await(() -> ((TextView) detail.findViewById(R.id.commodity_price_view)).length() > 0
                && ((TextView) detail.findViewById(R.id.shop_descriptions_view)).length() > 0
                && shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return detail;
    }

    /** Takes MainActivity down, so it leaves NotificationCenter. */
    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** The screen the activity started last, created and shown as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the list's row at the position, as a finger would (the rows listen to touches), after a user's pause. */
    protected static void tap(RecyclerView list, int position) throws Exception {
        ServerRule.pause();
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position);
        }
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Waits as await, until no request is out either and the screen has taken the last replies: a
     * screen that asks twice shows what its last answer says.
     */
    protected static void awaitSettled(Callable<Boolean> done) throws Exception {
        await(() -> {
            boolean quiet = OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            return quiet && done.call();
        });
    }

    /** Lets the main looper and its clock run (frames come every 16 ms) until done, for at most 10 seconds. */
    protected static void await(Callable<Boolean> done) throws Exception {
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return done.call();
        });
    }

    /** Waits until the list shows these names (by the row view id), in order, and no request is out. */
    protected static void awaitNames(RecyclerView list, int id, String names) throws Exception {
        try {
            awaitSettled(() -> names.equals(names(list, id)));
        } catch (AssertionError e) {
            throw new AssertionError("showing \"" + names(list, id) + "\" of " + list.getAdapter().getItemCount() + " rows, not " + names);
        }
    }

    protected static String names(RecyclerView list, int id) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(i == 0 ? "" : " ").append(text(list.getChildAt(i), id));
        }
        return names.toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
