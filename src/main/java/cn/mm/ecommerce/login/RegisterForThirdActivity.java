/*
 * Sets a login password for a user who arrives from a third-party sign-in, taking the phone number
 * and user ID from the launching Intent's "PHONE_NUM" and "USER_ID" extras. Submitting builds a
 * RegisterItem from those extras and the typed password, then sends a RegisterForThird request
 * tagged with a login type read from Prefs. A success reply code leads to loginIn with the same
 * phone and password. A login success caches user fields, then starts a ticket request, a
 * client-ID update and a user-activity report, resets LoginActivity.isShown and posts a
 * notification. The ticket reply alone decides whether the activity finishes with RESULT_OK.
 */
package cn.mm.ecommerce.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.login.datamodel.LoginInData;
import cn.mm.ecommerce.login.datamodel.RegisterItem;
import cn.mm.ecommerce.login.invokeitem.LoginIn;
import cn.mm.ecommerce.login.invokeitem.RegisterForThird;
import cn.mm.ecommerce.login.invokeitem.SendClientIdItem;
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

/**
 * 注册
 */

public class RegisterForThirdActivity extends BaseActivity {

    private EditText passwordEt;
    private Button registerBtn;

    private RegisterItem registerItem;
    /**
     * Tag used by the Logger calls in updateUserCode.
     */
    private String TAG = getClass().getSimpleName();
    private String phoneNum;
    private String userId;
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        // The extras are read before the layout is set; a missing extra leaves its field null,
        // which generateRegisterItem rejects.
        getData();
        setContentView(R.layout.activity_for_third_register);
        initView();
    }

    private void getData() {
        phoneNum = getIntent().getStringExtra("PHONE_NUM");
        userId = getIntent().getStringExtra("USER_ID");
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("设置登录密码");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        passwordEt = (EditText) findViewById(R.id.et_register_password);
        registerBtn = (Button) findViewById(R.id.btn_register);
        // Consumes every editor action, so the keyboard's action key does nothing on the password
        // field.
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                registerItem = generateRegisterItem();
                if (registerItem == null) {
                    return;
                }
                register();
            }
        });
    }


    private void register() {
        if (registerItem == null) {
            return;
        }
        LoadViewUtils.show(this, R.string.register_loading);
        String loginType = "";
        // Prefs "loginType" 1 and 2 each select one provider name. Any other stored value,
        // including what readInt gives for a missing key, leaves loginType as an empty string.
        int type = Prefs.with(mActivity).readInt("loginType");
        if (type == 1) {
            loginType = "taobao";
        } else if (type == 2) {
            loginType = "alipay";
        }
        RegisterForThird registerForThird = new RegisterForThird(registerItem, loginType);
        HttpEngine.boss(mActivity, registerForThird, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Dismissed first because a success goes on to loginIn, which shows its own
                // loading view.
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromJson(s, BossResponse.class);
                // Only reCode "AUTH200" proceeds to login; other codes toast the server's context
                // text.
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

    public void loginIn(final String mobileNum, final String password) {
        LoadViewUtils.show(this, R.string.loading_view_login_msg);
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
                // "AUTH001" marks a login success; other codes dismiss the loading view here,
                // since the success path leaves it for postUserAuth to dismiss.
                if (!"AUTH001".equals(bossResponse.getReCode())) {
                    Toaster.toast(bossResponse.getContext());
                    LoadViewUtils.dismiss();
                    return;
                }
                //缓存用户名和密码
                Prefs.with(RegisterForThirdActivity.this).write("mobileNum", mobileNum);
                Prefs.with(RegisterForThirdActivity.this).write("password", password);

                //接收信息
                LoginInData loginInData = Convert.fromJson(
                        bossResponse.getContext(), LoginInData.class);

                // The user fields come from the JSON held in the reply's context field and are
                // written under the keys other screens read; userName and user_alias both receive
                // the alias.
                Prefs.with(RegisterForThirdActivity.this.mActivity).write("user_code", loginInData.getUserCode());
                Prefs.with(RegisterForThirdActivity.this.mActivity).write("userName", loginInData.getUserAlias());
                Prefs.with(RegisterForThirdActivity.this.mActivity).write("user_alias", loginInData.getUserAlias());
                Prefs.with(RegisterForThirdActivity.this.mActivity).write("user_image_id", loginInData.getImageId());
                Prefs.with(RegisterForThirdActivity.this.mActivity).write("strUserType", loginInData.getStrUserType());
                Prefs.with(RegisterForThirdActivity.this.mActivity).write("cardNumber", loginInData.getCardNumber());
                Prefs.with(RegisterForThirdActivity.this.mActivity).write("CardType", loginInData.getCardType());

                // The ticket is requested with the phone number returned by the login reply, not
                // the one from the Intent.
                postUserAuth(loginInData.getMobilePhone(), loginInData.getUserCode());
                // updateUserCode reads user_code from Prefs, so it must run after the write above.
                updateUserCode(RegisterForThirdActivity.this.mActivity);

                // These steps run right after the two requests are started, without waiting for
                // either reply.
                LoginActivity.isShown = false;
                NotificationCenter.getInstance().postNotificationName(
                        NotificationCenter.isLoactionKing88FromLogin);
                // addUserActive also reads the user_code written above.
                addUserActive(Project.getInstance().getProjectId());
            }
        });
    }

    private void postUserAuth(String mobileNum, String userCode) {
        HttpEngine.invoke(this, new UserAuth(mobileNum, userCode), new MyJsonCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toaster.toast("获取ticket出错");
                LoadViewUtils.dismiss();
            }

            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                // Only code 0 stores the ticket, sets RESULT_OK and finishes; any other code
                // toasts the error and keeps the activity open.
                if (myResponse.getCode() == 0) {
                    String ticket = myResponse.getTicket();
                    Prefs.with(RegisterForThirdActivity.this).write("ticket", ticket);
                    Toaster.toast("登录成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toaster.toast(myResponse.getError());
                }
                LoadViewUtils.dismiss();
            }
        });
    }

    /**
     * 因为注册有挺多的参数，这里生成一个注册参数的item，方便使用
     */
    private RegisterItem generateRegisterItem() {
        // The checks run in the order phone extra, typed password, user ID extra. A missing extra
        // gets the generic failure toast, and only an empty password prompts for input.
        RegisterItem registerItem = new RegisterItem();

        if (TextUtils.isEmpty(this.phoneNum)) {
            Toaster.toast("注册失败");
            return null;
        }

        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toaster.toast("请输入密码");
            return null;
        }
        if (Strings.isNullOrEmpty(userId)) {
            Toaster.toast("注册失败");
            return null;
        }

        registerItem.setMobilePhone(this.phoneNum);
        registerItem.setUserPwd(password);
        registerItem.setUserId(this.userId);
        return registerItem;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports the stored cid, the cached user code and the device ID as RID; the outcome is only
     * logged.
     */
    private void updateUserCode(Context context) {
        String cid = Prefs.with(context).read("cid", "");
        // The "USERCODE0001" fallback applies only when no user_code is stored.
        String userCode = Prefs.with(context).read("user_code", "USERCODE0001");
        String RID = DeviceUtils.getUniquePsuedoID();

        SendClientIdItem item = new SendClientIdItem(userCode, cid, RID);
        // Logged at error level so the values show whatever the log filter is.
        Logger.error(TAG, "更新CID ： " + cid + ", RID : " + RID + ", USERCODE : " + userCode);
        HttpEngine.boss(this, item, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.error(TAG, "更新成功");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Logger.error(TAG, "更新失败");
            }
        });
    }

    /**
     * 上报用户活跃
     */
    private void addUserActive(String projId) {
        // Without a cached user code, nothing is reported.
        String usercode = Prefs.with(this).read("user_code");
        if (TextUtils.isEmpty(usercode)) return;
        // The success body is ignored; the report is fire-and-forget.
        HttpEngine.boss(this, new AddUserActive(usercode, projId), new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

            }
        });
    }

}
