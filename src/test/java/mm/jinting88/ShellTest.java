package mm.jinting88;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSONObject;
import com.peldetec.goldpalace.utils.KeysDaoUtils;

import java.lang.reflect.Field;

import mallserver.ServerRule;

import org.altbeacon.beacon.BeaconManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;

import start.AppHost;

/**
 * What the shell's tests share: the mall server, the app run from its launcher by AppHost as Android
 * would, a phone with no beacon in range and no keys kept (a later start: the guide was seen), and a
 * user logged in as LoginActivity leaves the prefs.
 */
public abstract class ShellTest {
    @Rule
    public ServerRule server = new ServerRule();
    protected final AppHost host = new AppHost(null);
    protected final Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());

    @Before
    public void freshPhone() throws Exception {
        // the key database stays open in a static, as in one app process
        for (String name : new String[]{"mDaoMaster", "mDaoSession"}) {
            Field field = KeysDaoUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        BeaconManager.clearRange();
        prefs.writeBoolean("first_install", false);
    }

    @After
    public void close() {
        host.close();
        BeaconManager.clearRange();
    }

    /** Logs in as the seed's user (strUserType from their account), as LoginActivity does. */
    protected void login(String userCode) {
        JSONObject user = server.state().find("users", "userCode", userCode);
        prefs.write("mobileNum", user.getString("mobileNum"));
        prefs.write("user_code", userCode);
        prefs.write("userName", user.getString("userName"));
        prefs.write("ticket", user.getString("ticket"));
        prefs.write("strUserType", server.state().find("accounts", "userCode", userCode).getString("strUserType"));
    }

    /** Puts the beacon of the lock (or area beacon) of the row in range, or out of range. */
    protected static void inRange(JSONObject beacon, boolean in) {
        if (in) {
            BeaconManager.putInRange(beacon.getString("uuid"), beacon.getString("major"), beacon.getString("minor"));
        } else {
            BeaconManager.takeOutOfRange(beacon.getString("uuid"), beacon.getString("major"), beacon.getString("minor"));
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the server's answers to reach their callbacks. */
    protected static void answered() throws Exception {
        ServerRule.answered();
    }
}
