/*
 * Screen for resetting a forgotten password with an SMS code. Tapping the code label sends
 * GetValidationCode for the typed phone, and once that request succeeds a 60-second countdown
 * starts that disables the label. Tapping the submit button checks every field in turn, puts the
 * phone, code and new password into an OAccountVO together with the stored user_code, and posts
 * RecoverPassword. The countdown timer is the only object a callback keeps running after a click,
 * so onDestroy cancels it. The activity closes itself only when the server's reCode is AUTH029;
 * any other reply or a network error just removes the loading view.
 */
package cn.mm.ecommerce.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.ecommerce.login.invokeitem.GetValidationCode;
import cn.mm.ecommerce.login.invokeitem.OAccountVO;
import cn.mm.ecommerce.login.invokeitem.RecoverPassword;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.hkairport.utils.RegExpValidatorUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.lzy.okgo.callback.StringCallback;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class ResetPasswordActivity extends BaseActivity {

    private EditText phoneEt;
    private EditText authCodeEt;
    private EditText newPswEt;
    private EditText newPswEt2;
    private TextView authCodeTv;
    /**
     * Holds this activity for the HttpEngine calls, which are made inside anonymous listeners
     * where this would refer to the listener.
     */
    private Activity mActivity;
    private String password;
    private String phoneNums;
    /**
     * A new timer is created on each successful code request; the latest one is kept so onDestroy
     * can cancel it.
     */
    private CountDownTimer mCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.layout_forget_psw_activity);
        phoneEt = (EditText) findViewById(R.id.et_register_phone_number);
        authCodeEt = (EditText) findViewById(R.id.et_register_auth_input);
        newPswEt = (EditText) findViewById(R.id.et_register_verification_code);
        newPswEt2 = (EditText) findViewById(R.id.et_register_password);
        authCodeTv = (TextView) findViewById(R.id.request_auth_code_view);
        authCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are dropped while CommonUtils.isFastDoubleClick() returns
                // true, so rapid taps do not send extra code requests.
                if (!CommonUtils.isFastDoubleClick()) {
                    // This local variable shadows the phoneNums field, which is not changed here;
                    // only emptiness is checked before the code is requested, not the phone
                    // format.
                    String phoneNums = phoneEt.getText().toString();
                    if (TextUtils.isEmpty(phoneNums)) {
                        Toaster.toast("请输入手机号");
                        return;
                    }
                    authSmsCode(phoneNums);
                }
            }
        });
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString();
                String authCode = authCodeEt.getText().toString();
                String newPsw = newPswEt.getText().toString();
                String newPsw2 = newPswEt2.getText().toString();
                // Checks run in a fixed order, and the first failure shows its message and stops:
                // empty phone, invalid phone format, empty code, empty password, empty
                // confirmation, then mismatch.
                if (TextUtils.isEmpty(phone)) {
                    Toaster.toast("请输入手机号");
                    return;
                }
                if (!RegExpValidatorUtils.IsTelephone(phone)) {
                    Toaster.toast(R.string.hint_input_phone_number_invalid);
                    return;
                }
                if (TextUtils.isEmpty(authCode)) {
                    Toaster.toast("请输入验证码");
                    return;
                }
                if(TextUtils.isEmpty(newPsw)){
                    Toaster.toast("请输入密码");
                    return;
                }
                if(TextUtils.isEmpty(newPsw2)){
                    Toaster.toast("请输入再次密码");
                    return;
                }

                // The comparison is exact and case-sensitive, so abc123 against ABC123 is rejected
                // here.
                if(!newPsw.equals(newPsw2)){
                    Toaster.toast("密码不一致，请重新输入");
                    return;
                }

                phoneNums = phone;
                password = newPsw;
                postResetPassword(phone, newPsw, authCode);
            }
        });
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("忘记密码");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The counter runs for 60 seconds with one-second ticks, and each tick shows the whole seconds
     * left by integer division; for example, 59400 ms remaining shows 59.
     */
    private void showCounter() {
        mCounter = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling the label on every tick keeps it unclickable for the whole countdown,
                // so the code cannot be requested again until onFinish re-enables it.
                authCodeTv.setEnabled(false);
                authCodeTv.setText(millisUntilFinished / 1000 + "秒后可重发");
                authCodeTv.setTextColor(Color.parseColor("#8C000000"));
            }

            @Override
            public void onFinish() {
                authCodeTv.setEnabled(true);
                authCodeTv.setText("发送验证码");
                authCodeTv.setTextColor(getResources().getColor(R.color.btn_send_verification_code_selector));
            }
        }.start();
    }

    /**
     * The user_code read from Prefs goes into the body next to the entered phone, code and new
     * password; RecoverPassword then serializes this whole object as the request body.
     */
    private void postResetPassword(String phoneNumber, String newPassword, String validationCode) {
        OAccountVO oAccountVO = new OAccountVO();
        oAccountVO.setUserCode(Prefs.with(this).read("user_code"));
        oAccountVO.setMobilePhone(phoneNumber);
        oAccountVO.setValidationCode(validationCode);
        oAccountVO.setNewPassword(newPassword);
        requestResetPassword(oAccountVO);
    }

    private void authSmsCode(String phone) {

        GetValidationCode authSmsCode = new GetValidationCode(phone);
        HttpEngine.boss(mActivity, authSmsCode, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // The countdown starts only after the server answers, so a failed request leaves
                // the label enabled for a retry.
                showCounter();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toaster.toast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Shows a loading view before the call; each callback path below decides whether to dismiss it
     * or close the screen.
     */
    private void requestResetPassword(OAccountVO oAccountVO) {
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        RecoverPassword invokeItem = new RecoverPassword(oAccountVO);
        HttpEngine.boss(mActivity, invokeItem, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                BossResponse bossResponse = Convert.fromJson(body, BossResponse.class);
                // Only this exact reCode finishes the activity; any other code keeps the user on
                // the form with the loading view removed.
                if("AUTH029".equals(bossResponse.getReCode())) {
                    ResetPasswordActivity.this.finish();
                } else
                {
                    LoadViewUtils.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The timer is null when no code request has succeeded; cancelling it stops onTick from
        // updating the label after the activity is gone.
        if (mCounter != null) {
            mCounter.cancel();
        }
        super.onDestroy();
    }
}
