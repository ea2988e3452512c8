/*
 * Logs in from the "my" tab's avatar with a wrong password and then the right one. The first try
 * must leave the login screen open and store no ticket. The second must finish with RESULT_OK and
 * copy the server's ticket and the user's code, mobile number, alias and type into the
 * preferences.
 */
package cn.mm.ecommerce.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.mm.ecommerce.AccountTest;

import mm.cn.ecommerce.R;
import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login from the "my" tab's avatar. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountTest {

    @Test
    public void aKnownUserLogsInWithTheRightPasswordOnly() throws Exception {
        MainActivity main = myTab();
        assertEquals("未登录", text(main, R.id.user_name_view));
        tap(main, R.id.iv_avatar);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.phone, "13800000001");
        type(login, R.id.password, "abc1234");
        tap(login, R.id.login);
        // A wrong password only shows a toast: the screen stays open and the stored ticket stays
        // the empty string.
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        assertEquals("", pref("ticket"));

        type(login, R.id.password, "abc12345");
        tap(login, R.id.login);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // the ticket the cart commands check, with the user's prefs
        assertEquals(server.state().find("users", "userCode", "U0001").getString("ticket"), pref("ticket"));
        assertEquals("U0001", pref("user_code"));
        assertEquals("13800000001", pref("mobileNum"));
        assertEquals("王小明", pref("user_alias"));
        assertEquals("0001", pref("strUserType"));
    }
}
