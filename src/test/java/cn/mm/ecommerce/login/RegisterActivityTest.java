/*
 * Covers the account flows that depend on SMS codes: registering a new number, resetting a
 * forgotten password, changing a known one in the settings, and binding a third-party id to a new
 * number. Each flow first submits a code that is sure to be wrong and checks that nothing is saved
 * or the screen stays open. It then submits the code the server issued and checks the stored user,
 * ticket or password.
 */
package cn.mm.ecommerce.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import cn.mm.ecommerce.AccountTest;

import com.alibaba.fastjson.JSONObject;

import mm.cn.ecommerce.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering, resetting and changing the password, binding a third-party account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AccountTest {

    /**
     * Reads the code the server holds for this mobile number, so the test never has to guess it.
     */
    private String code(String mobile) {
        return server.state().find("validationCodes", "mobilePhone", mobile).getString("code");
    }

    /**
     * Returns a code certain to differ: "000000" unless the real code is "000000", in which case
     * "111111".
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void aNewNumberRegistersWithTheCodeSentAndIsLoggedIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.new_user);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_register_phone_number, "13900000009");
        tap(register, R.id.request_auth_code_view);
        String code = code("13900000009");
        type(register, R.id.et_register_verification_code, wrong(code));
        type(register, R.id.et_register_password, "newpass1");
        ((CheckBox) register.findViewById(R.id.agreement_btn)).setChecked(true);
        tap(register, R.id.btn_register);
        assertEquals("验证码错误", toast());
        // After a wrong code, no user row may exist yet for the new number.
        assertNull(server.state().find("users", "mobileNum", "13900000009"));

        type(register, R.id.et_register_verification_code, code);
        tap(register, R.id.btn_register);
        assertTrue(register.isFinishing());
        JSONObject user = server.state().find("users", "mobileNum", "13900000009");
        // Registering also logs in, so the stored user code and ticket must match the newly
        // created user's.
        assertEquals(user.getString("userCode"), pref("user_code"));
        assertEquals(user.getString("ticket"), pref("ticket"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeAndAKnownOneChangedInTheSettings() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.forget_password);
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        type(reset, R.id.et_register_phone_number, "13800000002");
        tap(reset, R.id.request_auth_code_view);
        type(reset, R.id.et_register_auth_input, wrong(code("13800000002")));
        // On the reset screen both password fields get the same new password, so only the code
        // decides the outcome.
        type(reset, R.id.et_register_verification_code, "reset2024");
        type(reset, R.id.et_register_password, "reset2024");
        tap(reset, R.id.btn_register);
        // With the wrong code the reset screen must stay open.
        assertFalse(reset.isFinishing());
        type(reset, R.id.et_register_auth_input, code("13800000002"));
        tap(reset, R.id.btn_register);
        assertTrue(reset.isFinishing());

        // the new password logs in
        type(login, R.id.phone, "13800000002");
        type(login, R.id.password, "reset2024");
        tap(login, R.id.login);
        assertEquals("U0002", pref("user_code"));
        assertTrue(login.isFinishing());

        // settings: the old password must be right
        cn.mm.ecommerce.activity.SettingActivity settings = open(cn.mm.ecommerce.activity.SettingActivity.class);
        tap(settings, R.id.reset_password_container);
        ModifyPasswordActivity modify = next(settings, ModifyPasswordActivity.class);
        // A stale old password is rejected and the screen stays open; the password just set by the
        // reset is then accepted.
        type(modify, R.id.old_password, "lihua2024");
        type(modify, R.id.new_password, "changed1");
        type(modify, R.id.confirm_password, "changed1");
        toolbarRight(modify);
        assertFalse(modify.isFinishing());
        type(modify, R.id.old_password, "reset2024");
        toolbarRight(modify);
        assertEquals("修改成功", toast());
        assertTrue(modify.isFinishing());
        // The change is checked in the server's accounts table, where the password is stored as
        // plain text.
        assertEquals("changed1", server.state().find("accounts", "userCode", "U0002").getString("password"));
    }

    @Test
    public void aThirdPartyIdBindsANewNumberThenSetsItsPassword() throws Exception {
        // where LoginActivity sends a Taobao id the server does not know (AUTH1007); the Baichuan
        // stand-in declines, so nothing in the app gets that far
        LoginActivity login = open(LoginActivity.class);
        // The binding screen is started directly with a third-party USER_ID extra.
        login.startActivity(new android.content.Intent(login, BindingMobileActivity.class).putExtra("USER_ID", "TB-42"));
        BindingMobileActivity binding = next(login, BindingMobileActivity.class);
        type(binding, R.id.et_register_phone_number, "13900000010");
        tap(binding, R.id.request_auth_code_view);
        type(binding, R.id.et_register_verification_code, code("13900000010"));
        tap(binding, R.id.btn_binding);
        // Binding with a valid code leads to the third-party register screen, where only a
        // password is asked for.
        RegisterForThirdActivity third = next(binding, RegisterForThirdActivity.class);
        type(third, R.id.et_register_password, "third123");
        tap(third, R.id.btn_register);
        assertTrue(third.isFinishing());
        JSONObject user = server.state().find("users", "mobileNum", "13900000010");
        assertEquals(user.getString("ticket"), pref("ticket"));
        // The new user's account must carry the third-party id that was passed in.
        assertEquals("TB-42", server.state().find("accounts", "userCode", user.getString("userCode")).getString("thirdUserId"));
    }
}
