/*
 * Walks the "my" tab as a logged-in user and then as a logged-out one. Each row should start its
 * screen, and the settings screen reports and wipes the cache, sends feedback, shows the version
 * and logs out. After logout, the result is handed back to the main activity by hand and the tab
 * is reselected. That makes the logged-out state visible, where rows and the settings login button
 * lead to the login screen.
 */
package cn.mm.ecommerce.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.mm.cache.CacheManager;
import cn.mm.ecommerce.AccountTest;
import cn.mm.ecommerce.activity.AboutActivity;
import cn.mm.ecommerce.activity.FeedbackActivity;
import cn.mm.ecommerce.activity.MyActivitiesActivity;
import cn.mm.ecommerce.activity.MyMessageActivity;
import cn.mm.ecommerce.activity.SettingActivity;
import cn.mm.ecommerce.login.LoginActivity;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Files;

import mm.cn.ecommerce.R;
import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "my" tab, its rows and the settings (cache, feedback, about, logout, login). */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends AccountTest {

    @Test
    public void theMyTabShowsTheUserOpensItsRowsAndLogsOutFromTheSettings() throws Exception {
        login("U0001");
        MainActivity main = myTab();
        assertEquals("王小明", text(main, R.id.user_name_view));
        // The my_jingting88 row is expected to be visible for a logged-in user.
        assertEquals(View.VISIBLE, view(main, R.id.my_jingting88).getVisibility());
        tap(main, R.id.my_message);
        next(main, MyMessageActivity.class);
        tap(main, R.id.my_activity);
        next(main, MyActivitiesActivity.class);
        tap(main, R.id.my_keys);
        // The keys row starts its screen by intent action string rather than by class, so the
        // action is compared.
        assertEquals("com.king88.activity.MyKeysActivity", shadowOf(main).getNextStartedActivity().getAction());

        // The cache directory is emptied first so the reported size comes only from the one file
        // written next.
        File cache = main.getCacheDir();
        CacheManager.cleanDir(cache);
        // 3072 zero bytes are 3072 / 1024 = 3 KB, which the settings row shows as "3.00KB".
        Files.write(new File(cache, "page.json").toPath(), new byte[3072]);
        tap(main, R.id.tv_my_fragment_right_text);
        SettingActivity settings = next(main, SettingActivity.class);
        assertEquals("3.00KB", text(settings, R.id.wipe_cache));
        tap(settings, R.id.rl_wipe_cache);
        tapInDialog("确定");
        // After confirming the wipe, the size reads "0.0B" and the file itself is gone.
        assertEquals("0.0B", text(settings, R.id.wipe_cache));
        assertEquals("缓存已清除", toast());
        assertTrue(!new File(cache, "page.json").exists());

        tap(settings, R.id.feedback);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        type(feedback, R.id.description, "停车场指示牌不清楚");
        type(feedback, R.id.contact, "13800000001");
        toolbarRight(feedback);
        assertEquals("感谢您的反馈", toast());
        assertTrue(feedback.isFinishing());
        // The feedback lands as the first row of the server's feedbacks table.
        assertEquals("停车场指示牌不清楚", server.state().table("feedbacks").getJSONObject(0).getString("description"));

        tap(settings, R.id.about_us);
        assertTrue(text(next(settings, AboutActivity.class), R.id.about_version_tv).startsWith("版本号："));

        tap(settings, R.id.log_out);
        assertTrue(settings.isFinishing());
        // Logout finishes settings with RESULT_OK and must leave both ticket and user_code empty
        // or absent.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(Strings.isNullOrEmpty(pref("ticket")) && Strings.isNullOrEmpty(pref("user_code")));
        // Robolectric does not hand a finished activity's result back to its caller, so the logout
        // result is delivered to main explicitly.
        shadowOf(main).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
        myTabAgain(main);
        assertEquals("未登录", text(main, R.id.user_name_view));
        // Once logged out, a row that needs an account sends the user to LoginActivity instead of
        // its own screen.
        tap(main, R.id.my_message);
        next(main, LoginActivity.class);

        tap(main, R.id.tv_my_fragment_right_text);
        SettingActivity loggedOut = next(main, SettingActivity.class);
        assertEquals(View.VISIBLE, view(loggedOut, R.id.login_btn).getVisibility());
        tap(loggedOut, R.id.login_btn);
        next(loggedOut, LoginActivity.class);
    }

    /**
     * Reselects index 3 of the footer bar, the "my" tab, then settles so the fragment redraws with
     * the logged-out state.
     */
    private static void myTabAgain(MainActivity main) throws Exception {
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) main.findViewById(mm.jinting88.R.id.footer_bar)).selectTab(3);
        settle();
    }
}
