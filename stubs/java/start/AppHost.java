// Android's part for the app under Robolectric (the start and the tests): it opens the activities the app starts and lets time pass.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Keeps the app's activity stack as Android does: an activity the app starts opens on top (the
 * one below paused, then stopped, destroyed if it finished), a singleTop/singleTask activity already
 * on top gets the intent, and a finished top activity gives way to the one below. Time passes in
 * steps of 100 ms on the app's clock, with a little real time for the server's replies to arrive.
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The activities opened, in order. */
    public final List<Class<? extends Activity>> opened = new ArrayList<>();
    private final File shots;
    private int shown;
    /** The app is off the screen (home pressed, screen off): its top activity is stopped. */
    private boolean away;

    /** shots: where show saves each screen's PNG; null for a quiet host (a test's), which prints nothing. */
    public AppHost(File shots) {
        this.shots = shots;
    }

    /** Starts the app as the launcher does: its MAIN/LAUNCHER activity. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets ms pass, or less if an activity opens meanwhile; answers that activity, else null. */
    public Activity passUntilNext(long ms) throws InterruptedException {
        Activity before = current();
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            follow();
            if (current() != before) {
                return current();
            }
        }
        return null;
    }

    /** Taps the view of the current screen if it is shown; answers the activity it opens (within 1 s), else null. */
    public Activity tap(int id) throws InterruptedException {
        View view = current().findViewById(id);
        if (view == null || !view.isShown()) {
            return null;
        }
        say("  tap: " + text(view));
        view.performClick();
        return passUntilNext(1000);
    }

    /**
     * The user leaves the app (the home button, or the screen goes off): the top activity pauses and
     * stops, and the app's process drops to the background.
     */
    public void home() {
        stack.get(stack.size() - 1).pause().stop();
        away = true;
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
    }

    /** The user comes back to the app (from the recent apps): its top activity restarts. */
    public void back() {
        stack.get(stack.size() - 1).restart().resume();
        comeBack();
    }

    /** Closes the app's activities, top first, as leaving the app for good does. */
    public void close() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            if (!top.get().isDestroyed()) {
                top.pause().stop().destroy();
            }
        }
    }

    /** Prints what the current screen (and a dialog over it) shows and saves its screenshot. */
    public void show() throws IOException {
        Activity activity = current();
        say("== " + activity.getClass().getSimpleName() + " ==");
        View decor = activity.getWindow().getDecorView();
        for (String s : texts(decor, new ArrayList<String>())) {
            say("  " + s);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            say("  dialog:");
            for (String s : texts(dialog.getWindow().getDecorView(), new ArrayList<String>())) {
                say("    " + s);
            }
        }
        if (shots != null && decor.getWidth() > 0) {
            shots.mkdirs();
            File file = new File(shots, ++shown + "-" + activity.getClass().getSimpleName() + ".png");
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            say("  screenshot: " + file.getPath());
        }
    }

    /** The texts the view shows, in layout order. */
    public static List<String> texts(View view, List<String> into) {
        if (!view.isShown()) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private void say(String line) {
        if (shots != null) {
            System.out.println(line);
        }
    }

    private static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : view.getClass().getSimpleName();
    }

    /** Opens what the app started since the last look, and drops a finished top activity. */
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            open(intent);
        }
        while (!stack.isEmpty() && current().isFinishing()) {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
            top.pause().stop().destroy();
        }
    }

    private Activity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                say("  (no screen for " + intent + ")");
                return current();
            }
            intent.setClassName(app, info.activityInfo.name);
        }
        Class<? extends Activity> type;
        int launchMode;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            launchMode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            say("  (no screen for " + intent + ")");
            return current();
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top.get().getClass() == type && !top.get().isFinishing()
                && launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            if (away) {
                top.newIntent(intent).restart().resume();
            } else {
                top.pause().newIntent(intent).resume();
            }
            comeBack();
            return top.get();
        }
        if (top != null && !away) {
            top.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        stack.add(next);
        opened.add(type);
        if (top != null) {
            if (!away) {
                top.stop();
            }
            if (top.get().isFinishing()) {
                top.destroy();
                stack.remove(top);
            }
        }
        comeBack();
        say("-> " + type.getSimpleName());
        return next.get();
    }

    /** An activity of the app shows again: the app is in the foreground. */
    private void comeBack() {
        away = false;
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    private static void importance(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }
}
