/*
 * Plays the push server's side through PushManager.sendPayload and checks what the app does with
 * each message. The client and device ids are registered on the account, and the app either shows
 * a message or posts a notification, depending on whether MainActivity is in front. Key messages
 * refresh the local key database, and kick-outs log the user out. Server rows are changed before a
 * push so the refresh that follows sees the change. lockIds and the beacon monitors read the local
 * state that a logout has to empty.
 */
package mm.jinting88.getui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.mm.external.utils.DeviceUtils;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.config.Project;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.peldetec.goldpalace.utils.KeysDaoUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mm.jinting88.ShellTest;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;
import tools.BeaconKey;

/** The push service's client id and messages (Getui stand-in as the push server). */
@RunWith(RobolectricTestRunner.class)
public class PushMessageManagerTest extends ShellTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void theClientIdGoesToTheServerAndAMessageShowsAndRefreshesTheKeys() throws Exception {
        login("U0001");
        AppStart.start(host);
        answered();
        JSONObject profile = server.state().find("accounts", "userCode", "U0001").getJSONObject("profile");
        // After the start's server calls, the account's profile holds the push client id as cid
        // and the device id as rid.
        assertEquals(PushManager.getInstance().getClientid(app), profile.getString("cid"));
        assertEquals(DeviceUtils.getUniquePsuedoID(), profile.getString("rid"));

        // the owner's key to 201 is taken back on the server; the message says so
        server.state().table("lockKeys").remove(server.state().find("lockKeys", "keyId", 1006));
        push("{\"flag\":\"1\",\"title\":\"钥匙\",\"text\":\"201室的钥匙已收回\"}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // In front, the message shows as a dialog with the title "消息" and the pushed text.
        assertEquals("消息 201室的钥匙已收回", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
        // Three locks are left, where the same login otherwise keeps four, as the kick-out test
        // counts.
        assertEquals(asList("L001", "L002", "L003"), lockIds());

        // In the background, the next message is posted as notification 888 and shows no dialog.
        host.home();
        push("{\"flag\":\"2\",\"title\":\"访客\",\"text\":\"李华已到访\"}");
        Notification shown = shadowOf(notifications).getNotification(888);
        assertEquals("访客 李华已到访", shadowOf(shown).getContentTitle() + " " + shadowOf(shown).getContentText());
    }

    @Test
    public void aKeyGivenByAMessageIsScannedForAtOnce() throws Exception {
        login("U0002");
        AppStart.start(host);
        answered();
        host.home();
        // The new row gives U0002 a key to lock L003 in room R0101.
        server.state().table("lockKeys").add(JSONObject.parseObject("{\"keyId\":2003,\"lockId\":\"L003\",\"roomId\":\"R0101\","
                + "\"keyType\":2,\"receiverUserCode\":\"U0002\",\"authorizedType\":1,\"authorizedDate\":\"2024-06-01 10:00:00\"}"));
        push("{\"flag\":\"1\",\"title\":\"钥匙\",\"text\":\"您收到101室的钥匙\"}");
        // The key from the refresh is scanned for at once, so its lock coming into range posts the
        // approach notification 18.
        inRange(server.state().find("locks", "lockId", "L003"), true);
        assertEquals("您已靠近1号楼101室，点击开门", shadowOf(notifications).getNotification(18).tickerText.toString());
    }

    @Test
    public void aKickOutLogsTheUserOutWithAToastOrANotification() throws Exception {
        login("U0001");
        AppStart.start(host);
        answered();
        // Switching to King88 first means a type of 3 afterwards can only come from toLogout.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toKing88);
        push("{\"flag\":\"8\",\"title\":\"下线通知\",\"text\":\"您的账号已在其他设备登录\"}");
        assertEquals(3, Project.getInstance().getType()); // toLogout reached MainActivity
        // In front, the kick-out shows its text as a toast.
        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertLoggedOut();

        login("U0001");
        // Going home and back resumes MainActivity, which reloads the keys for the new login, so
        // all four are present before the second kick-out.
        host.home();
        host.back();
        answered();
        assertEquals(4, lockIds().size());
        // In the background, the kick-out is posted as notification 789 instead of a toast.
        host.home();
        push("{\"flag\":\"8\",\"title\":\"下线通知\",\"text\":\"您的账号已在其他设备登录\"}");
        assertEquals("您的账号已在其他设备登录", shadowOf(shadowOf(notifications).getNotification(789)).getContentText());
        assertLoggedOut();
    }

    private void assertLoggedOut() throws Exception {
        answered();
        // Logging out empties user_code and ticket, deletes the local keys and stops every beacon
        // monitor.
        assertEquals(asList("", ""), asList(prefs.read("user_code"), prefs.read("ticket")));
        assertEquals(0, lockIds().size());
        assertTrue(BeaconManager.getInstanceForApplication(app).getMonitoringNotifiers().isEmpty());
    }

    /** The push server sends the message to this phone. */
    private void push(String payload) throws Exception {
        // nanoTime gives every push a distinct message id. answered() then waits for the server
        // calls the message starts, such as the key refresh.
        PushManager.getInstance().sendPayload(app, "task1", "msg" + System.nanoTime(), payload.getBytes(StandardCharsets.UTF_8));
        answered();
    }

    private List<String> lockIds() {
        List<String> ids = new ArrayList<>();
        // The keys are read from the local key database, not from the server.
        for (BeaconKey key : KeysDaoUtils.getAllKeys(app)) {
            ids.add(key.getLockId());
        }
        return ids;
    }
}
