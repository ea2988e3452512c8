/*
 * Binds a payment card to the current user. The user first requests an SMS validation code for the
 * mobile number stored in Prefs, then enters card number, card id, pay password and code and taps
 * the toolbar's right text to submit. A successful bind writes cardNumber and CardCode to Prefs,
 * opens VipCardActivity and closes this screen. After each successful code request a 60-second
 * countdown locks the send button, and onDestroy cancels that timer.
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

import cn.mm.ecommerce.activity.VipCardActivity;
import cn.mm.ecommerce.login.invokeitem.GetValidationCode;
import cn.mm.ecommerce.requestItem.CheckUserPaymentBinding;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.lzy.okgo.callback.StringCallback;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class BindCardActivity extends BaseActivity {

    private EditText cardNumView;
    private EditText cardIdView;
    private EditText codeView;
    private EditText pwdEt;
    private TextView mobileTv;

    private Button codeBtn;
    /**
     * Kept so onDestroy can cancel the countdown; showCounter reassigns it on every successful
     * code request.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("绑卡");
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
                final String cardNum = cardNumView.getText().toString();
                final String cardId = cardIdView.getText().toString();
                String code = codeView.getText().toString();
                String payPwd = pwdEt.getText().toString();

                // The checks run in a fixed order, so only the first empty field is reported: card
                // number, card id, pay password, then code.
                if (TextUtils.isEmpty(cardNum)) {
                    Toaster.toast("请输入身份证号码");
                    return;
                }

                if (TextUtils.isEmpty(cardId)) {
                    Toaster.toast("请输入卡号");
                    return;
                }

                if (TextUtils.isEmpty(payPwd)) {
                    Toaster.toast("请输入支付密码");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    Toaster.toast("请输入验证码");
                    return;
                }
                // user_code and mobileNum are read from Prefs at submit time, so the bind goes out
                // with the same stored mobile number the code was sent to, not a typed one.
                Prefs prefs = Prefs.with(BindCardActivity.this);
                String userCode = prefs.read("user_code");
                String mobile = prefs.read("mobileNum");
                // The pay password is sent Base64-encoded from its bytes in the platform default
                // charset; with Base64.DEFAULT the output ends with a line break.
                String encodePwd=Base64.encodeToString(payPwd.getBytes(),Base64.DEFAULT);
                HttpEngine.boss(this, new CheckUserPaymentBinding(code,mobile,userCode,cardNum,cardId,encodePwd), new JsonBossCallback<String>() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // An HTTP success alone is not enough: the boss response's own success
                        // flag decides, and on failure the raw response text is toasted.
                        if (getBossResponse().isSuccess()) {
                            Toaster.toast("绑定成功");
                            // AccountDetailActivity later reads these keys to query and display
                            // the card.
                            Prefs.with(BindCardActivity.this).write("cardNumber",cardNum);
                            Prefs.with(BindCardActivity.this).write("CardCode",cardId);
                            startActivity(new IntentBuilder().context(BindCardActivity.this).activity(VipCardActivity.class).build());
                            // finish() after starting VipCardActivity takes this screen off the
                            // back stack, so Back does not return to the bind form.
                            finish();
                        } else {
                            Toaster.toast(s);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bind_card_activity);
        ViewFinder finder = new ViewFinder(this);
        cardNumView = (EditText) finder.find(R.id.card_number_et);
        cardIdView = (EditText) finder.find(R.id.card_id_et);
        codeView = (EditText) finder.find(R.id.code_edit_view);
        codeBtn = (Button) finder.find(R.id.bind_card_btn);
        mobileTv = (TextView) finder.find(R.id.mobile_phone_tv);
        // The mobile number appears in a TextView, so it comes only from Prefs and the user cannot
        // edit it here.
        String mobileNum=Prefs.with(this).read("mobileNum");
        mobileTv.setText(mobileNum);
        pwdEt= (EditText) finder.find(R.id.pay_pwd_et);

        finder.onClick(R.id.bind_card_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // request a validation code for the stored mobile number
                        Prefs prefs=Prefs.with(BindCardActivity.this);
                       // The number is read again from Prefs on each tap rather than taken from
                       // the displayed text.
                       String  mobileNum=prefs.read("mobileNum");
                        getValidationCode(mobileNum);
                    }
                }
        );
    }
    /**
     * Requests a validation code; only a successful response starts the countdown, so after a
     * network error the button stays enabled for another try.
     */
    private void getValidationCode(String mobileNumber){

        HttpEngine.boss(this, new GetValidationCode(mobileNumber), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                showCounter();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Toaster.toast(getString(R.string.network_error));
            }
        });
    }


    /**
     * Counts down 60 seconds in one-second ticks, keeping the button disabled and labelled with
     * whole seconds left, e.g. 42000 ms remaining shows 42; onFinish re-enables it and restores
     * its label and color.
     */
    private void showCounter() {
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeBtn.setEnabled(false);
                codeBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
                codeBtn.setTextColor(Color.parseColor("#8C000000"));
            }

            @Override
            public void onFinish() {
                codeBtn.setEnabled(true);
                codeBtn.setText("发送验证码");
                codeBtn.setTextColor(getResources().getColor(R.color.btn_send_verification_code_selector));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is null until the first successful code request, hence the check; cancelling
        // stops ticks from updating the button after the activity is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
