// The start (not a test): the stand-in mall server, then the app under Robolectric from its launcher, as a user starts it.
package start;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mallserver.MallServer;

import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.SandboxTestRunner;

/**
 * main(port, default a free one) starts MallServer, points the app at it (mall.server), then runs
 * run() in Robolectric's sandbox, where the application (the manifest's, ApplicationLoader) is
 * created as Android creates it and the launcher activity (SplashActivity) opens. Each screen gets
 * 2.5 s to load, then what it shows is printed and saved as PNG under target/start (-Dstart.out=DIR);
 * a screen that stays 6 s more waits for the user, who taps its start button (WelcomeGuideActivity's);
 * the start ends on the screen that rests (MainActivity).
 */
// The classes that load native libraries in their static init, as src/test/resources/robolectric.properties names them.
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi",
        instrumentedPackages = {"com.quavatec.android.client.CodecUtils", "cn.mm.hkairport.MapApplication"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) throws Exception {
        MallServer server = MallServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.setProperty("mall.server", "http://127.0.0.1:" + server.getPort());
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        System.out.println("mall server: " + System.getProperty("mall.server"));
        final List<Failure> failures = new ArrayList<>();
        RunNotifier notifier = new RunNotifier();
        notifier.addListener(new RunListener() {
            @Override
            public void testFailure(Failure failure) {
                failures.add(failure);
            }
        });
        new RobolectricTestRunner(AppStart.class) {
            @Override
            protected List<FrameworkMethod> computeTestMethods() {
                return runMethod(AppStart.class);
            }

            @Override
            protected SandboxTestRunner.HelperTestRunner getHelperTestRunner(Class<?> sandboxed) throws InitializationError {
                return new HelperTestRunner(sandboxed) {
                    @Override
                    protected List<FrameworkMethod> computeTestMethods() {
                        return runMethod(getTestClass().getJavaClass());
                    }
                };
            }
        }.run(notifier);
        server.stop();
        for (Failure failure : failures) {
            System.out.println(failure.getTrace());
        }
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    /** run() of the class as loaded outside and inside the sandbox: the one method the runner runs. */
    private static List<FrameworkMethod> runMethod(Class<?> type) {
        try {
            return Collections.singletonList(new FrameworkMethod(type.getMethod("run")));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** In the sandbox: the app from its launcher to the screen where it rests. */
    public void run() throws Exception {
        start(new AppHost(new File(System.getProperty("start.out", "target/start"))));
    }

    /** Starts the app through its screens as described above; answers the screen where it rests. */
    public static Activity start(AppHost host) throws Exception {
        Activity screen = host.launch();
        while (true) {
            Activity next = host.passUntilNext(2500);
            if (next == null) {
                host.show();
                next = host.passUntilNext(6000);
            }
            if (next == null) {
                next = host.tap(mm.jinting88.R.id.start_btn);
            }
            if (next == null) {
                return screen;
            }
            screen = next;
        }
    }
}
