/*
 * Completes a third-party sign-in by tying a phone number to the user id received in the USER_ID
 * extra. The user requests a verification code, which starts a 60-second resend countdown on the
 * code view, then submits phone and code. The binding response either forwards to
 * RegisterForThirdActivity or stores the returned profile in Prefs and fires the follow-up
 * requests. postUserAuth fetches the ticket and closes the screen with RESULT_OK. updateUserCode
 * and addUserActive read the user code just written to Prefs, so the profile must be stored before
 * they run, and the countdown timer field is shared by showCounter and onDestroy.
 */
package cn.mm.ecommerce.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.login.datamodel.LoginInData;
import cn.mm.ecommerce.login.invokeitem.GetValidationCode;
import cn.mm.ecommerce.login.invokeitem.SendClientIdItem;
import cn.mm.ecommerce.login.invokeitem.UserLoginForThirdBinging;
import cn.mm.ecommerce.requestItem.AddUserActive;
import cn.mm.ecommerce.requestItem.UserAuth;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.config.Project;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.log.Logger;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.google.common.base.Strings;
import com.lzy.okgo.callback.StringCallback;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class BindingMobileActivity extends BaseActivity {

    private Activity mActivity;
    private Context mContext;

    private EditText phoneNumEt;
    private EditText verificationCodeEt;
    private Button bindingBtn;
    /**
     * Third-party user id from the launching intent; binding refuses to send any request when it
     * is null or empty.
     */
    private String userId;
    private TextView authCodeTv;
    /**
     * Holds only the most recently started countdown; onDestroy cancels it so no tick touches the
     * views after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    /**
     * Log tag for updateUserCode, taken from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getApplicationContext();
        mActivity = this;
        // Reads the extra before the layout is set; getData touches no views, so this order is
        // allowed.
        getData();
        setContentView(R.layout.activity_binding_mobile);
        initView();
    }

    private void getData() {
        userId = getIntent().getStringExtra("USER_ID");
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("绑定手机号");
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
        bindingBtn = (Button) findViewById(R.id.btn_binding);
        authCodeTv = (TextView) findViewById(R.id.request_auth_code_view);

        // Fast double taps are dropped so one press sends a single binding request.
        bindingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                binding();
            }
        });

        // Same view as authCodeTv; it is disabled while the countdown runs, so a new code can only
        // be requested after onFinish re-enables it.
        findViewById(R.id.request_auth_code_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                String phoneNum = phoneNumEt.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toaster.toast("请输入手机号");
                    return;
                }
                getValidationCode(phoneNum);
            }
        });
    }

    /**
     * Asks the server to send a code to phoneNum; the countdown starts only on success, while a
     * failure leaves the view usable and shows a network-error toast.
     */
    private void getValidationCode(final String phoneNum) {
        GetValidationCode getValidationCode = new GetValidationCode(phoneNum);
        HttpEngine.boss(mActivity, getValidationCode, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                showCounter();
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                Toaster.toast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Validates phone, then code, then user id, toasting the first one that fails and sending
     * nothing. The provider string comes from the stored loginType int: 1 and 2 map to two fixed
     * provider names, and any other value, including the 0 written by the password login button,
     * sends an empty string.
     */
    private void binding() {
        final String phoneNum = phoneNumEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            Toaster.toast("请输入手机号");
            return;
        }
        String verificationCode = verificationCodeEt.getText().toString();
        if (TextUtils.isEmpty(verificationCode)) {
            Toaster.toast("请输入验证码");
            return;
        }
        if (Strings.isNullOrEmpty(userId)) {
            Toaster.toast("绑定失败");
            return;
        }
        String loginType = "";
        int type = Prefs.with(mActivity).readInt("loginType");
        if (type == 1) {
            loginType = "taobao";
        } else if (type == 2) {
            loginType = "alipay";
        }
        // Shown only if not already visible, so a loading view left up by another request is
        // reused rather than shown again.
        if (!LoadViewUtils.isShowing()) {
            LoadViewUtils.show(mActivity, R.string.loading_view_normal_msg);
        }
        UserLoginForThirdBinging userLoginForThirdBinging = new UserLoginForThirdBinging(userId, loginType, phoneNum, verificationCode);
        HttpEngine.boss(mActivity, userLoginForThirdBinging, new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                LoadViewUtils.dismiss();
                // The response code picks the path: AUTH204 opens third-party registration with
                // the same user id and phone, AUTH001 completes the login, and any other code or a
                // null response ends with only the loading view hidden.
                BossResponse bossResponse = getBossResponse();
                if (bossResponse != null) {
                    if ("AUTH204".equalsIgnoreCase(bossResponse.getReCode())) {//用户不存在，需要注册
                        Intent intent = new Intent(mActivity, RegisterForThirdActivity.class);
                        intent.putExtra("USER_ID", userId);
                        intent.putExtra("PHONE_NUM", phoneNum);
                        startActivity(intent);
                        finish();
                    } else if ("AUTH001".equals(bossResponse.getReCode())) {
                        if (!"AUTH001".equals(bossResponse.getReCode())) {
                            Toaster.toast(bossResponse.getContext());
                            LoadViewUtils.dismiss();
                            return;
                        }
                        // Parses the JSON carried in the response context as the profile; every
                        // field is written to Prefs before the calls below, because updateUserCode
                        // and addUserActive read user_code from there.
                        LoginInData loginInData = Convert.fromJson(bossResponse.getContext(), LoginInData.class);
                        Prefs.with(mActivity).write("mobileNum", loginInData.getMobilePhone());
                        Prefs.with(mActivity).write("user_code", loginInData.getUserCode());
                        Prefs.with(mActivity).write("userName", loginInData.getUserAlias());
                        Prefs.with(mActivity).write("user_alias", loginInData.getUserAlias());
                        Prefs.with(mActivity).write("user_image_id", loginInData.getImageId());
                        Prefs.with(mActivity).write("strUserType", loginInData.getStrUserType());
                        Prefs.with(mActivity).write("cardNumber", loginInData.getCardNumber());
                        Prefs.with(mActivity).write("CardType", loginInData.getCardType());
                        // The loading view was already dismissed above, but postUserAuth dismisses
                        // it again when the ticket call returns, and its success finishes this
                        // screen.
                        postUserAuth(loginInData.getMobilePhone(), loginInData.getUserCode());
                        updateUserCode(mActivity);
                        // Clears the static flag on LoginActivity and posts the login notification
                        // to NotificationCenter observers.
                        LoginActivity.isShown = false;
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.isLoactionKing88FromLogin);
                        String projectId = Project.getInstance().getProjectId();
                        addUserActive(projectId);
                    }

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
            }
        });
    }

    /**
     * Sends the stored cid, the stored user code and the device pseudo-ID to the server; a missing
     * cid falls back to an empty string and a missing user code to a fixed default. The outcome is
     * only logged, so a failure does not affect the login.
     */
    private void updateUserCode(Context mContext) {
        String cid = Prefs.with(mContext).read("cid", "");
        String userCode = Prefs.with(mContext).read("user_code", "USERCODE0001");
        String rid = DeviceUtils.getUniquePsuedoID();
        SendClientIdItem clientId = new SendClientIdItem(userCode, cid, rid);
        Logger.error(TAG, "更新CID ： " + cid + ", RID : " + rid + ", USERCODE : " + userCode);
        HttpEngine.boss(this, clientId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                Logger.error(TAG, "更新成功");
            }

            @Override
            public void onError(Call call, Response resp, Exception e) {
                Logger.error(TAG, "更新失败");
            }
        });
    }

    /**
     * Exchanges phone and user code for a ticket. Code 0 stores the ticket, sets RESULT_OK and
     * finishes; any other code toasts the server error and leaves the screen open. The loading
     * view is hidden in every outcome.
     */
    private void postUserAuth(final String mobilePhone, final String userCode) {
        UserAuth userAuthRequest = new UserAuth(mobilePhone, userCode);
        HttpEngine.invoke(this, userAuthRequest, new MyJsonCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toaster.toast("获取ticket出错");
                LoadViewUtils.dismiss();
            }

            @Override
            public void onSuccess(MyResponse result, Call call, Response response) {
                if (result.getCode() == 0) {
                    String ticket = result.getTicket();
                    Prefs.with(mActivity).write("ticket", ticket);
                    Toaster.toast("登录成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toaster.toast(result.getError());
                }
                LoadViewUtils.dismiss();
            }
        });

    }
    /**
     * Reports user activity for the current project, skipped when no user code is stored; the
     * response is ignored.
     */
    private void addUserActive(String projectId) {
        String userCode = Prefs.with(this).read("user_code");
        if (TextUtils.isEmpty(userCode)) {
            return;
        }
        AddUserActive addUserActive = new AddUserActive(userCode, projectId);
        HttpEngine.boss(this, addUserActive, new JsonBossCallback<String>() {


            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {

            }
        });
    }


    /**
     * Cancels the resend countdown before destruction; the timer is null when no code was ever
     * requested successfully.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void showCounter() {
        // Counts down 60 seconds in 1-second ticks; with 45300 ms left the label shows 45 before
        // the resend text, since integer division drops the remainder.
        countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                authCodeTv.setEnabled(false);
                authCodeTv.setText(millisUntilFinished / 1000 + "秒后可重发");
                authCodeTv.setTextColor(Color.parseColor("#8C000000"));
            }

            @Override
            public void onFinish() {
                // Re-enables the view and restores its label and color so another code can be
                // requested.
                authCodeTv.setEnabled(true);
                authCodeTv.setText("发送验证码");
                authCodeTv.setTextColor(getResources().getColor(R.color.btn_send_verification_code_selector));
            }
        }.start();
    }

}
