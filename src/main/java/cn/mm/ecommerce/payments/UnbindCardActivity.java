/*
 * Unbinds the user's payment card once a verification code, a pay password and an ID number have
 * been entered. onCreate fills the card code and mobile labels from preferences and wires the
 * send-code button. That button requests a validation code for the stored mobile number and, on
 * success, locks itself for a 60-second countdown. The toolbar's right action checks the inputs,
 * gathers stored values, Base64-encodes the password and sends the cancel request. Success with
 * the expected result code erases the stored card code and finishes with RESULT_OK.
 */
package cn.mm.ecommerce.payments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.ecommerce.login.invokeitem.GetValidationCode;
import cn.mm.ecommerce.requestItem.CancelBindingPaymentCard;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.json.JsonUtility;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.lzy.okgo.callback.StringCallback;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UnbindCardActivity extends BaseActivity {
    private EditText mEditView;
    private TextView cardCodeView;
    private TextView mobileView;
    private EditText pwdEt;
    private EditText cardNumEt;
    private Button btn;
    /**
     * Timer from the last successful send-code request, kept so onDestroy can cancel it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("解绑");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        commonToolbar.setRightText("完成");
        commonToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are checked in the order code, password, ID number; the first empty one
                // stops the submit and shows its own prompt.
                String code = mEditView.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toaster.toast("请输入验证码");
                    return;
                }
                String payPwd = pwdEt.getText().toString();
                if (TextUtils.isEmpty(payPwd)) {
                    Toaster.toast("请输入支付密码");
                    return;
                }
                String cardNum = cardNumEt.getText().toString();
                if (TextUtils.isEmpty(cardNum)) {
                    Toaster.toast("请输入身份证号");
                    return;
                }
                // The stored user code, card code and mobile number complete the request; they are
                // read at submit time, not taken from the labels on screen.
                Prefs prefs = Prefs.with(UnbindCardActivity.this);
                String userCode = prefs.read("user_code");
                String cardCode = prefs.read("CardCode");
                String mobileNum = prefs.read("mobileNum");
                // The password is sent as Base64 of its bytes in the platform default charset;
                // Base64.DEFAULT also ends the output with a line break.
                String encodedPwd = Base64.encodeToString(payPwd.getBytes(), Base64.DEFAULT);
                HttpEngine.boss(this, new CancelBindingPaymentCard(code, userCode, cardCode, cardNum, mobileNum, encodedPwd), new JsonBossCallback<String>() {


                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BossResponse bossResponse = getBossResponse();
                        // Both the success flag and the exact result code KING88709 are required;
                        // any other code takes the error branch even when the call itself
                        // succeeded.
                        if (bossResponse.isSuccess() && "KING88709".equals(bossResponse.getReCode())) {
                            Toaster.toast("用户解绑卡成功");
                            // Clearing CardCode changes what later reads of that key return, and
                            // RESULT_OK tells the calling screen that the unbinding went through.
                            Prefs.with(UnbindCardActivity.this).write("CardCode", null);
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            // On failure the raw body is parsed for an error_response object; its
                            // sub_msg is shown when present, and otherwise a generic failure text
                            // is shown.
                            JSONObject jsonObject = JsonUtility.parseJsonObject(s);
                            if (jsonObject != null) {
                                JSONObject errorResponse = jsonObject.optJSONObject("error_response");
                                if (errorResponse != null) {
                                    Toaster.toast(errorResponse.optString("sub_msg"));
                                    return;
                                }
                            }
                            Toaster.toast("用户解绑卡失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unbind_card_activity);
        ViewFinder finder = new ViewFinder(this);
        mEditView = (EditText) finder.find(R.id.code_edit_view);
        cardNumEt = (EditText) finder.find(R.id.card_id_tv);
        cardCodeView = finder.textView(R.id.card_code_tv);
        mobileView = finder.textView(R.id.mobile_phone_tv);

        Prefs prefs = Prefs.with(this);

        String CardCode = prefs.read("CardCode");
        String mobileNum = prefs.read("mobileNum");
        // The labels are filled only here, so later changes to these preferences show up only when
        // the screen is created again.
        cardCodeView.setText(CardCode);
        mobileView.setText(mobileNum);

        pwdEt = (EditText) finder.find(R.id.pay_pwd_et);
        btn = (Button) finder.find(R.id.code_view);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number is read again at tap time instead of reusing the value loaded
                // earlier in onCreate.
                Prefs prefs = Prefs.with(UnbindCardActivity.this);
                String mobileNum = prefs.read("mobileNum");
                getValidationCode(mobileNum);
            }
        });
    }

    private void getValidationCode(String phone) {
        HttpEngine.boss(this, new GetValidationCode(phone), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The countdown starts only after the server accepts the request; a failed send
                // leaves the button enabled and shows a network error.
                showCounter();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Toaster.toast(getString(R.string.network_error));
            }
        });
    }

    private void showCounter() {
        // Runs 60000 ms with 1000 ms ticks; the first tick fires at start and disables the button
        // at once, and the label shows whole seconds left, so 59999 ms remaining shows 59.
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                btn.setEnabled(false);
                btn.setText(millisUntilFinished / 1000 + "秒后可重发");
                btn.setTextColor(Color.parseColor("#8C000000"));
            }

            @Override
            public void onFinish() {
                // When the countdown finishes, the button is enabled again and its text and colour
                // are restored so a new code can be requested.
                btn.setEnabled(true);
                btn.setText("发送验证码");
                btn.setTextColor(UnbindCardActivity.this.getResources().getColor(R.color.btn_send_verification_code_selector));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching the button after destruction; the field is still
        // null if no code was ever sent.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
