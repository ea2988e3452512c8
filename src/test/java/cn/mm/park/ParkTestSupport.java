package cn.mm.park;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSONObject;

import mallserver.ServerRule;

import org.robolectric.RuntimeEnvironment;

/** What the park tests share: a user logged in as LoginActivity leaves the prefs, a user's tap, the server's answers. */
public class ParkTestSupport {

    public static void login(ServerRule server, String userCode) {
        JSONObject user = server.state().find("users", "userCode", userCode);
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.write("mobileNum", user.getString("mobileNum"));
        prefs.write("user_code", userCode);
        prefs.write("userName", user.getString("userName"));
        prefs.write("user_alias", user.getString("userName"));
        prefs.write("ticket", user.getString("ticket"));
    }

    /** Clicks as a user does, past the app's 0.8 s double-click guard (CommonUtils.isFastDoubleClick). */
    public static void tap(View view) throws Exception {
        ServerRule.pause();
        view.performClick();
    }

    /** Waits for the server's answers to reach their callbacks. */
    public static void answered() throws Exception {
        ServerRule.answered();
    }

    /** Waits until the activity starts another, and returns its intent. */
    public static Intent started(Activity activity) throws Exception {
        ServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
