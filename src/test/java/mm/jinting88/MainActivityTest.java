/*
 * Drives a running MainActivity by posting NotificationCenter events, the way the app's screens
 * do, and reads which fragment then fills R.id.container. It also checks what those switches leave
 * on the server: the userActives rows, a session the server drops being cleared when MainActivity
 * resumes, and the update offer at start. ShellTest supplies the server rule, the host, the prefs
 * and login(), and resets the key database and beacon range before each test, so each test starts
 * from a later start with no beacon in range. Each test needs its callbacks finished before it
 * asserts, so it calls idle() for work on the main looper and answered() for the server's replies.
 */
package mm.jinting88;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import cn.mm.ecommerce.fragments.ActivityFragment;
import cn.mm.ecommerce.fragments.ShopIndexFragment;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.appupdater.DownloadService;
import cn.mm.framework.config.Project;
import cn.mm.kingee.home.King88MainFragment;
import cn.mm.kingee.shop.shopbusiness.ShopBusinessFragment;

import com.alibaba.fastjson.JSONObject;
import com.peldetec.goldpalace.fragment.UnLockingFragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppHost;
import start.AppStart;

/** MainActivity's tab events with the user's activity reports, its login check and update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShellTest {

    @Test
    public void tabEventsSwitchTabsAndEachSetSwitchReportsTheUsersActivity() throws Exception {
        // login() only writes the prefs that LoginActivity leaves, so the start sees a logged-in
        // user and every userActives row carries U0001.
        login("U0001");
        FragmentActivity main = (FragmentActivity) AppStart.start(host);
        // The events are posted in order and the fragment is read only after the last one, so this
        // checks where toKingBrandFragment lands once the King88 set is up.
        assertEquals(ShopBusinessFragment.class, after(main, NotificationCenter.toKing88, NotificationCenter.toKingBrandFragment));
        assertEquals(ActivityFragment.class, after(main, NotificationCenter.toKingActivityFragment));
        assertEquals(ShopIndexFragment.class, after(main, NotificationCenter.toCenter88, NotificationCenter.toOnlineShop));
        // toLogout returns to the type-3 set, the one StartTest sees on a first start, which opens
        // on UnLockingFragment.
        assertEquals(UnLockingFragment.class, after(main, NotificationCenter.toLogout));
        assertEquals(3, Project.getInstance().getType());
        // The activity reports are server calls, so their rows exist only after the replies are
        // in.
        answered();
        List<String> projects = new ArrayList<>();
        for (Object active : server.state().table("userActives")) {
            assertEquals("U0001", ((JSONObject) active).getString("userCode"));
            projects.add(((JSONObject) active).getString("projectId"));
        }
        // Rows are read in table order: four reports, one per tab-set switch counted here. The
        // first and last share a project id because the set toLogout returns to is the type-3 set
        // shown before toKing88.
        assertEquals(asList("PROJECT1545FEB5090", "PROJECT158CE494A1B", "PROJECT_CENTER88", "PROJECT1545FEB5090"), projects);

        // after a login: the community's beacons are watched; the area opens the King88 tab set
        after(main, NotificationCenter.isLoactionKing88FromLogin);
        // The login handling fetches the community's beacons from the server, so they must arrive
        // before one can be put in range.
        answered();
        inRange(server.state().table("areaBeacons").getJSONObject(0), true);
        // The default of false makes this fail unless the app actually wrote isKing88 as true.
        assertTrue(prefs.readBoolean("isKing88", false));
        // With no events, after() only reads the fragment the beacon-driven switch left in the
        // container.
        assertEquals(King88MainFragment.class, after(main));
        // These are the King88 labels that StartTest sees after toKing88.
        assertEquals(asList("首页", "品牌", "活动", "我的"), AppHost.texts(main.findViewById(R.id.footer_bar), new ArrayList<String>()));
    }

    @Test
    public void aSessionTheServerEndedIsClearedWhenMainResumes() throws Exception {
        login("U0001");
        AppStart.start(host);
        // After the start's server calls, user_code is still set, so the server accepted the
        // ticket on this first check.
        answered();
        assertEquals("U0001", prefs.read("user_code"));

        // Sending the app home and then back makes MainActivity pause and resume, which is when it
        // checks the session again.
        host.home();
        // With the ticket removed from the server's row, the server no longer knows the session.
        server.state().find("users", "userCode", "U0001").remove("ticket");
        host.back();
        answered();
        // user_code, ticket and strUserType are emptied, but mobileNum is kept.
        assertEquals(asList("", "", "", "13800000001"),
                asList(prefs.read("user_code"), prefs.read("ticket"), prefs.read("strUserType"), prefs.read("mobileNum")));
    }

    @Test
    public void mainsStartOffersTheServersNewVersion() throws Exception {
        // The server's version is raised before the start, so the update check made during the
        // start sees a newer innerVersion; publishVersion is the text the dialog shows.
        server.state().data.getJSONObject("appVersion").fluentPut("innerVersion", 2).fluentPut("publishVersion", "1.1.0");
        AppStart.start(host);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 1.1.0，是否更新？", shadowOf(dialog).getMessage().toString());

        // accepted: DownloadService fetches the package and hands it to the installer
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so idling is what starts DownloadService.
        idle();
        // Robolectric only records a started service. Building it with the recorded intent and
        // calling handleIntent runs its download on the test thread.
        Robolectric.buildIntentService(DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).handleIntent();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the install intent points at must match the package the server serves, byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/jinting88.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    /** Posts the events as the app's screens do; answers the fragment MainActivity then shows. */
    private static Class<?> after(FragmentActivity main, int... events) {
        for (int event : events) {
            NotificationCenter.getInstance().postNotificationName(event);
            // postNotificationName reaches MainActivity at once (StartTest reads Project's type
            // right after it), but the fragment transaction commits on the main looper, so each
            // event is idled before the next one is posted.
            idle();
        }
        // This throws a NullPointerException if the container holds no fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getClass();
    }
}
