package mallserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.utils.NotificationCenter;

import com.lanvatec.psharelib.BleHelper;
import com.lzy.okgo.OkGo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import device.BleLock;
import device.ScienerLock;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Dispatcher;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Gives each test a mall server with its seed state, and HttpEngine set up on the test's application.
 * The port is the one mall.server names (the pom sets it to a free port when the JVM starts, as Urls
 * reads it once), else a free one that mall.server is then set to. As each test is a fresh start of the
 * app on a fresh phone, but all run in one JVM, it also clears what statics keep from the test before:
 * the app's double-tap guard, the screens and applications of earlier tests left observing the app's
 * NotificationCenter (only this test's application, just created, observes it), and the devices, picture
 * and shares of the stand-ins.
 */
public class ServerRule extends ExternalResource {
    /** The app's double-tap guards (CommonUtils.isFastDoubleClick drops a tap within 800 ms of the last one). */
    private static final String[] GUARDS = {"cn.mm.utils.CommonUtils", "cn.mm.lib.CommonUtils"};
    private MallServer server;

    @Override
    protected void before() throws Throwable {
        for (String guard : GUARDS) {
            lastTap(guard).setLong(null, 0);
        }
        Field field = NotificationCenter.class.getDeclaredField("observers");
        field.setAccessible(true);
        SparseArray<?> observers = (SparseArray<?>) field.get(NotificationCenter.getInstance());
        for (int i = 0; i < observers.size(); i++) {
            ((List<?>) observers.valueAt(i)).retainAll(Collections.singleton(RuntimeEnvironment.getApplication()));
        }
        WXAPIFactory.SENT.clear();
        MultiImageSelector.setPicture(null);
        BleHelper.clearLocks();
        ScienerLock.clear();
        BleLock.clear();
        String url = System.getProperty("mall.server", ":0");
        server = MallServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        System.setProperty("mall.server", "http://127.0.0.1:" + server.getPort());
        HttpEngine.init(RuntimeEnvironment.getApplication(), false);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public MallState state() {
        return server.getState();
    }

    /** Takes the server down for the rest of the test. */
    public void down() {
        server.stop();
    }

    /** Runs the main looper until done answers true (callbacks come there), for at most 10 seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Runs the main looper until no request is out and every reply has reached its callback, the
     * requests those callbacks make (a list loaded after the one it hangs on) included.
     */
    public static void answered() throws Exception {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        do {
            shadowOf(Looper.getMainLooper()).idle();
            await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** Waits as a user pauses before the next tap: until the app's guard takes a tap again. */
    public static void pause() throws Exception {
        for (String guard : GUARDS) {
            long wait;
            while ((wait = lastTap(guard).getLong(null) + 800 - System.currentTimeMillis()) > 0) {
                Thread.sleep(wait);
            }
        }
    }

    private static Field lastTap(String guard) throws Exception {
        Field field = Class.forName(guard).getDeclaredField("lastClickTime");
        field.setAccessible(true);
        return field;
    }
}
