package mallserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.mm.external.http.HttpEngine;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Gives each test a mall server with its seed state, and HttpEngine set up on the test's application.
 * The port is the one mall.server names (the pom sets it to a free port when the JVM starts, as Urls
 * reads it once), else a free one that mall.server is then set to.
 */
public class ServerRule extends ExternalResource {
    private MallServer server;

    @Override
    protected void before() throws Throwable {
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
}
