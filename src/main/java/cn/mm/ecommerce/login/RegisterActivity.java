/*
 * Drives phone-number registration: the user fills in a phone number, a verification code, a
 * password and an optional authorization code, ticks the agreement, and submits. Requesting a code
 * starts a 60-second countdown that locks the resend view. Submitting builds a RegisterItem and
 * sends it. A success reply code triggers loginIn with the same phone and password. A login
 * success caches credentials and user fields in Prefs, then postUserAuth fetches a ticket, and
 * only a ticket reply with code 0 sets RESULT_OK and finishes the activity.
 */
package cn.mm.ecommerce.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.login.datamodel.LoginInData;
import cn.mm.ecommerce.login.datamodel.RegisterItem;
import cn.mm.ecommerce.login.invokeitem.GetValidationCode;
import cn.mm.ecommerce.login.invokeitem.LoginIn;
import cn.mm.ecommerce.login.invokeitem.Register;
import cn.mm.ecommerce.requestItem.UserAuth;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.Urls;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.activity.WebViewActivity;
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

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {

    private EditText phoneNumEt;
    private EditText verificationCodeEt;
    private EditText passwordEt;
    private EditText authorizationCodeEt;
    private TextView authCodeTv;
    private CheckBox checkBox;
    private Button registerBtn;
    /**
     * Set on each valid submit click; the register success callback reads this field, not a local
     * copy, to get the phone and password for the follow-up login.
     */
    private RegisterItem registerItem;
    private Activity mActivity;
    private Context mContext;
    /**
     * Holds the timer most recently started by showCounter so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // mActivity is what getValidationCode and register pass to HttpEngine.boss.
        this.mActivity = this;
        setContentView(R.layout.activity_register);
        // initView looks views up with findViewById, so it must run after setContentView.
        initView();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle(R.string.register_action_bar_title);
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {

        phoneNumEt = (EditText) findViewById(R.id.et_register_phone_number);
        verificationCodeEt = (EditText) findViewById(R.id.et_register_verification_code);
        passwordEt = (EditText) findViewById(R.id.et_register_password);
        authorizationCodeEt = (EditText) findViewById(R.id.et_register_authorization_code);
        registerBtn = (Button) findViewById(R.id.btn_register);
        authCodeTv = (TextView) findViewById(R.id.request_auth_code_view);
        // Returning true consumes every editor action on the password field, so the keyboard's
        // action key neither moves focus nor submits the form.
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap in quick succession is dropped so that one click sends one register
                // request.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // generateRegisterItem toasts its own message and returns null on the first empty
                // required field, so a null here only needs to stop the click.
                registerItem = generateRegisterItem();
                if (registerItem == null) {
                    return;
                }
                register();
            }
        });
        findViewById(R.id.request_auth_code_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                final String mobileNum = phoneNumEt.getText().toString();
                // Only emptiness is checked before the code request; the number's format is left
                // to the server.
                if (TextUtils.isEmpty(mobileNum)) {
                    Toaster.toast("请输入手机号");
                    return;
                }
                getValidationCode(mobileNum);
            }
        });

        // 初始化同意checkBox设置为false
        checkBox = (CheckBox) findViewById(R.id.agreement_btn);
        // The button starts disabled with the disabled background, and only the checkbox listener
        // below enables it, so registration is impossible until the agreement is ticked.
        checkBox.setChecked(false);
        registerBtn.setBackgroundResource(R.drawable.btn_register_disable_bg);
        registerBtn.setEnabled(false);

        // checkBox 设置监听
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Reads the state from the button rather than the isChecked parameter; both carry
                // the new state, so the background and enabled flag always change together.
                if (compoundButton.isChecked()) {
                    registerBtn.setBackgroundResource(R.drawable.login_btn_login_selector);
                    registerBtn.setEnabled(true);
                } else {
                    registerBtn.setBackgroundResource(R.drawable.btn_register_disable_bg);
                    registerBtn.setEnabled(false);
                }
            }
        });

        findViewById(R.id.agreement_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                // The agreement page URL comes from Urls and is passed under the "url" extra key.
                intent.putExtra("url", Urls.getInstance().getUserAgreementUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * 发送验证码
     */
    private void getValidationCode(String phoneNumber) {
        GetValidationCode getValidationCode = new GetValidationCode(phoneNumber);
        HttpEngine.boss(mActivity, getValidationCode, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The countdown starts on any successful HTTP reply without parsing the body; only
                // a transport error reaches onError.
                showCounter();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Toaster.toast(getString(R.string.network_error));
            }
        });
    }

    private void register() {
        if (registerItem == null) {
            return;
        }
        // The loading view stays up until one of the callbacks below dismisses it.
        LoadViewUtils.show(this, R.string.register_loading);

        Register register = new Register(registerItem);
        HttpEngine.boss(mActivity, register, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Dismissed before parsing because on success loginIn shows its own loading view.
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromJson(s, BossResponse.class);
                // Only reCode "AUTH200" continues to login; any other code toasts the server's
                // context text and leaves the form for another try.
                if ("AUTH200".equals(bossResponse.getReCode())) {
                    loginIn(registerItem.getMobilePhone(), registerItem.getUserPwd());
                } else {
                    Toaster.toast(bossResponse.getContext());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_error);
            }


        });
    }

    /**
     * Logs in with the given credentials and, on success, caches them and the user fields in Prefs
     * before requesting a ticket.
     */
    public void loginIn(final String mobileNum, final String password) {
        LoadViewUtils.show(this, R.string.loading_view_login_msg);
        // The pseudo-unique device ID is sent along with the login request.
        String pseudoUniqueID = DeviceUtils.getUniquePsuedoID();
        LoginIn loginIn = new LoginIn(this, mobileNum, password, pseudoUniqueID);
        HttpEngine.boss(this, loginIn, new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toaster.toast("登录失败");
                LoadViewUtils.dismiss();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                BossResponse bossResponse = Convert.fromJson(s, BossResponse.class);
                // Login success is "AUTH001", a different code from register's; on any other code
                // the loading view is dismissed here, because the success path leaves it up for
                // postUserAuth.
                if (!"AUTH001".equals(bossResponse.getReCode())) {
                    Toaster.toast(bossResponse.getContext());
                    LoadViewUtils.dismiss();
                    return;
                }
                //缓存用户名和密码
                Prefs.with(RegisterActivity.this).write("mobileNum", mobileNum);
                Prefs.with(RegisterActivity.this).write("password", password);

                //接收信息
                LoginInData loginInData = Convert.fromJson(
                        bossResponse.getContext(), LoginInData.class);
                final String userCode = loginInData.getUserCode();
                //缓存usercode
                Prefs.with(RegisterActivity.this).write("user_code", userCode);
                Prefs.with(RegisterActivity.this).write("userName", loginInData.getUserAlias());
                // The loading view is still showing; postUserAuth dismisses it in each branch.
                postUserAuth(mobileNum, userCode);
            }
        });
    }

    private void postUserAuth(String mobileNum, String userCode) {
        // HttpEngine.invoke with MyJsonCallback hands onSuccess an already parsed MyResponse.
        HttpEngine.invoke(this, new UserAuth(mobileNum, userCode), new MyJsonCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toaster.toast("获取ticket出错");
                LoadViewUtils.dismiss();
            }

            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                // Code 0 stores the ticket and finishes with RESULT_OK; any other code toasts the
                // error and keeps the activity open, with the credentials already cached by
                // loginIn.
                if (myResponse.getCode() == 0) {
                    String ticket = myResponse.getTicket();
                    Prefs.with(RegisterActivity.this).write("ticket", ticket);
                    Toaster.toast("登录成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toaster.toast(myResponse.getError());
                }
                // Runs after either branch so the loading view never outlives the ticket reply.
                LoadViewUtils.dismiss();
            }
        });
    }

    /**
     * 因为注册有挺多的参数，这里生成一个注册参数的item，方便使用
     */
    private RegisterItem generateRegisterItem() {
        // Fields are checked in the order phone, code, password, and the first empty one wins:
        // with a phone entered and the code empty, the code prompt is toasted, null is returned,
        // and the password is never read.
        RegisterItem registerItem = new RegisterItem();

        String phoneNum = phoneNumEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            Toaster.toast("请输入手机号");
            return null;
        }

        String verificationCode = verificationCodeEt.getText().toString();
        if (TextUtils.isEmpty(verificationCode)) {
            Toaster.toast("请输入验证码");
            return null;
        }

        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toaster.toast("请输入密码");
            return null;
        }

        // The authorization code is optional, so an empty string is stored as is.
        String authorizationCode = authorizationCodeEt.getText().toString();

        registerItem.setMobilePhone(phoneNum);
        registerItem.setValidationCode(verificationCode);
        registerItem.setUserPwd(password);
        registerItem.setAuthorizedCode(authorizationCode);

        return registerItem;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 显示验证码倒计时重发
     */
    private void showCounter() {
        // Runs for 60,000 ms with 1,000 ms ticks. Integer division floors the seconds, so a tick
        // at 59,400 ms left shows 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the view locked for the whole countdown; onFinish
                // is the only place it is re-enabled.
                authCodeTv.setEnabled(false);
                authCodeTv.setText(millisUntilFinished / 1000 + "秒后可重发");
                authCodeTv.setTextColor(Color.parseColor("#8C000000"));
            }

            public void onFinish() {
                // Restores the clickable state and the original label so a new code can be
                // requested.
                authCodeTv.setEnabled(true);
                authCodeTv.setText("发送验证码");
                authCodeTv.setTextColor(getResources().getColor(R.color.btn_send_verification_code_selector));

            }
        }.start();
    }

}
