/*
 * Signs a user in either by phone number and password or by a third-party authorization result
 * delivered to mHandler. Both paths check the server response code, copy the returned profile into
 * Prefs, then call updateUserCode, addUserActive and postUserAuth, the first two reading the
 * stored user code. The ticket request's success is what sets RESULT_OK and closes the screen. A
 * third-party response with AUTH1007 is sent to BindingMobileActivity with the user id instead.
 * The static isShown flag is cleared on each successful login, and the loading view stays up until
 * the ticket call ends.
 */
package cn.mm.ecommerce.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.mm.ecommerce.alipay.utils.AuthResult;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.login.datamodel.LoginInData;
import cn.mm.ecommerce.login.invokeitem.LoginIn;
import cn.mm.ecommerce.login.invokeitem.SendClientIdItem;
import cn.mm.ecommerce.login.invokeitem.UserLoginForThird;
import cn.mm.ecommerce.requestItem.AddUserActive;
import cn.mm.ecommerce.requestItem.UserAuth;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.hkairport.utils.RegExpValidatorUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.config.Project;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.log.Logger;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.widget.CleanableEditText;

import com.google.common.base.Strings;
import com.lzy.okgo.callback.StringCallback;

import java.util.Map;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private Activity mActivity;

    private TextView loginBtn;
    private CleanableEditText passwordEt;
    private TextView registerTV;
    private CleanableEditText phoneEt;
    /**
     * Static, so shared by every instance; successful logins here and in BindingMobileActivity set
     * it to false.
     */
    public static boolean isShown;

    /**
     * Log tag used by updateUserCode, taken from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Message what value for third-party authorization results; mHandler ignores every other
     * value.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, which for an
     * activity field is the main thread, so handleMessage may update the UI directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    // msg.obj must be a Map<String, String> holding the authorization result; any
                    // other type fails this cast.
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // An empty user id ends handling silently, with no toast and no change to
                        // the loading view.
                        final String userId = authResult.getUserId();
                        if (Strings.isNullOrEmpty(userId)) {
                            return;
                        }
                        // Sends the same fixed provider string every time, whatever loginType is
                        // stored.
                        UserLoginForThird userLoginForThird = new UserLoginForThird(userId, "taobao");
                        HttpEngine.boss(mActivity, userLoginForThird, new JsonBossCallback<String>() {
                            @Override
                            public void onSuccess(String result, Call call, Response response) {
                                LoadViewUtils.dismiss();
                                BossResponse bossResponse = getBossResponse();
                                if (bossResponse != null) {
                                    // AUTH1007 forwards the user id to BindingMobileActivity and
                                    // closes this screen; otherwise only AUTH001 continues, and
                                    // any other code toasts the response context.
                                    if ("AUTH1007".equals(bossResponse.getReCode())) {
                                        Intent intent = new Intent(mActivity, BindingMobileActivity.class);
                                        intent.putExtra("USER_ID", userId);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        if (!"AUTH001".equals(bossResponse.getReCode())) {
                                            Toaster.toast(bossResponse.getContext());
                                            LoadViewUtils.dismiss();
                                            return;
                                        }
                                        // Profile fields go to Prefs first because updateUserCode
                                        // and addUserActive read user_code from there;
                                        // postUserAuth is issued before them but takes the parsed
                                        // values directly.
                                        LoginInData loginInData = Convert.fromJson(bossResponse.getContext(), LoginInData.class);
                                        Prefs.with(LoginActivity.this).write("mobileNum", loginInData.getMobilePhone());
                                        Prefs.with(LoginActivity.this).write("user_code", loginInData.getUserCode());
                                        Prefs.with(LoginActivity.this).write("userName", loginInData.getUserAlias());
                                        Prefs.with(LoginActivity.this).write("user_alias", loginInData.getUserAlias());
                                        Prefs.with(LoginActivity.this).write("user_image_id", loginInData.getImageId());
                                        Prefs.with(LoginActivity.this).write("strUserType", loginInData.getStrUserType());
                                        Prefs.with(LoginActivity.this).write("cardNumber", loginInData.getCardNumber());
                                        Prefs.with(LoginActivity.this).write("CardType", loginInData.getCardType());
                                        postUserAuth(loginInData.getMobilePhone(), loginInData.getUserCode());
                                        updateUserCode(LoginActivity.this.mActivity);
                                        isShown = false;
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

                    } else {
                        // 其他状态值则为授权失败
                        Toaster.toast("授权失败");
                        LoadViewUtils.dismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // initView looks views up by id, so the layout must be set first.
        setContentView(R.layout.activity_login_another_version);
        initView();
    }


    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("登录");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        registerTV = (TextView) findViewById(R.id.new_user);
        registerTV.setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        loginBtn = (TextView) findViewById(R.id.login);
        loginBtn.setOnClickListener(this);

        phoneEt = (CleanableEditText) findViewById(R.id.phone);
        passwordEt = (CleanableEditText) findViewById(R.id.password);
        // Prefills the last stored phone number and moves focus to the password field; this runs
        // before the text watcher is attached, so the prefill does not clear the password.
        String mobileNum = Prefs.with(LoginActivity.this).read("mobileNum");
        if (!TextUtils.isEmpty(mobileNum)) {
            phoneEt.setText(mobileNum);
            // 焦点移入密码框
            // 光标移动至密码框首列
            passwordEt.requestFocus();
            passwordEt.setSelection(0);
        }

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 修改手机号后清除密码框
                if (before != count) {
                    // before != count catches length changes: typing one digit gives before 0 and
                    // count 1 and clears the password, while replacing one character with one
                    // (before 1, count 1) keeps it.
                    passwordEt.setText("");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                /**
                 * 当文本输入框的Text改变之后 调用此函数 s:最终的文本数据
                 */
                // 用户已删除该输入框中所有内容
                // 则必然不满足可以登录的条件
                String phone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    passwordEt.setText("");
                }
            }
        });
        // Any editor action from the password field, such as the keyboard's done key, submits, and
        // returning true consumes it; unlike the login button, this leaves the stored loginType
        // unchanged.
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                goWithLogin();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login) {
            // Marks a password login; BindingMobileActivity maps this 0 to an empty provider
            // string.
            Prefs.with(mActivity).writeInt("loginType", 0);
            goWithLogin();
        } else if (id == R.id.new_user) {
            startRegisterActivity();
        } else if (id == R.id.forget_password) {
            startActivity(new Intent(this, ResetPasswordActivity.class));
        }
    }

    /**
     * Trims both fields and checks phone, then password, then phone format, stopping at the first
     * failure with a toast; only valid input hides the keyboard and starts the request.
     */
    private void goWithLogin() {
        String strPhoneNumber = phoneEt.getText().toString().trim();
        String strPwd = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(strPhoneNumber)) {
            Toaster.toast(R.string.hint_input_phone_number);
            return;
        }
        if (TextUtils.isEmpty(strPwd)) {
            Toaster.toast(R.string.hint_input_password);
            return;
        }
        if (!RegExpValidatorUtils.IsTelephone(strPhoneNumber)) {
            Toaster.toast(R.string.hint_input_phone_number_invalid);
            return;
        }
        hideSoftInout(phoneEt);
        loginIn(this, strPhoneNumber, strPwd);

    }



    /**
     * 进入注册界面
     */
    private void startRegisterActivity() {
        // Repeated fast taps open only one registration screen.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(mActivity, RegisterActivity.class);
        startActivity(intent);
    }


    /**
     * 登录
     */
    public void loginIn(Activity activity, final String phoneNum, final String password) {
        // Sends phone, password and the device pseudo-ID. On success the loading view stays
        // visible until postUserAuth hides it when the ticket call ends.
        LoadViewUtils.show(this, R.string.loading_view_login_msg);
        HttpEngine.boss(this, new LoginIn(activity, phoneNum, password, DeviceUtils.getUniquePsuedoID()), new StringCallback() {
            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                Toaster.toast("登录失败");
                LoadViewUtils.dismiss();
            }
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                // The raw body is parsed here because a plain StringCallback is used; any code
                // other than AUTH001 shows the response context as the message.
                BossResponse loginInBossResponse = Convert.fromJson(s, BossResponse.class);
                if (!"AUTH001".equals(loginInBossResponse.getReCode())) {
                    Toaster.toast(loginInBossResponse.getContext());
                    LoadViewUtils.dismiss();
                    return;
                }
                // Stores the typed phone number rather than one from the response, and initView
                // prefills it on the next visit.
                Prefs.with(LoginActivity.this).write("mobileNum", phoneNum);
                LoginInData loginInData = Convert.fromJson(loginInBossResponse.getContext(), LoginInData.class);
                String userCode = loginInData.getUserCode();
                Prefs.with(LoginActivity.this).write("user_code", userCode);
                Prefs.with(LoginActivity.this).write("userName", loginInData.getUserAlias());
                Prefs.with(LoginActivity.this).write("user_alias", loginInData.getUserAlias());
                Prefs.with(LoginActivity.this).write("user_image_id", loginInData.getImageId());
                Prefs.with(LoginActivity.this).write("strUserType", loginInData.getStrUserType());
                Prefs.with(LoginActivity.this).write("cardNumber", loginInData.getCardNumber());
                Prefs.with(LoginActivity.this).write("CardType", loginInData.getCardType());
                // Unlike the third-party path, device registration and activity reporting run
                // before the ticket request, all after user_code has been written.
                updateUserCode(LoginActivity.this.mActivity);
                isShown = false;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.isLoactionKing88FromLogin);
                String projectId = Project.getInstance().getProjectId();
                addUserActive(projectId);
                postUserAuth(phoneNum, userCode);
            }
        });

    }

    /**
     * Reports cid, user code and device pseudo-ID; a missing cid becomes empty and a missing user
     * code a fixed default. Results are only logged.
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
     * Fetches the login ticket. Code 0 stores it, toasts success, sets RESULT_OK and finishes;
     * other codes toast the server error and keep the screen. A request error toasts a ticket
     * failure, and every outcome hides the loading view.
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
                    Prefs.with(LoginActivity.this).write("ticket", ticket);
                    Toaster.toast("登录成功");
                    setResult(Activity.RESULT_OK);
                    LoginActivity.this.finish();

                } else {
                    Toaster.toast(result.getError());
                }
                LoadViewUtils.dismiss();
            }
        });
    }

    /**
     * 软键盘隐藏
     *
     * @param view
     *            当前焦点所在view
     */
    private void hideSoftInout(View view) {
        // Flag 0 hides the keyboard unconditionally; the view's window token selects which
        // window's input is closed.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reports user activity for the project only when a user code is stored; the reply is not
     * inspected.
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

}
