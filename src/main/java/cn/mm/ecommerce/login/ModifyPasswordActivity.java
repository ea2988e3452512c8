/*
 * Lets the user whose code is stored in Prefs change their password. The toolbar's right text and
 * the confirm field's editor action both call resetPassword, which stops at the first failed check
 * with a toast. Only a form that passes every check reaches requestModifyPass, which sends the
 * user code with the old and new text. On a success reply the screen closes; on any other reply it
 * stays open and shows a failure toast. The three EditText fields are bound in initView, so they
 * exist before any toolbar or editor action can call resetPassword.
 */
package cn.mm.ecommerce.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.ecommerce.login.invokeitem.ModifyPassword;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.hkairport.utils.RegExpValidatorUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.lzy.okgo.callback.StringCallback;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description:修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {

    private Activity activity;
    private EditText oldPs;
    private EditText newPs;
    private EditText confirmPs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        activity = this;

        // Runs after setContentView because findViewById needs the inflated layout; resetPassword
        // reads the three fields it binds.
        initView();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        // The cast expects BaseActivity to pass a CommonToolbar here; any other Toolbar subtype
        // would throw ClassCastException.
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle(R.string.modify_password);
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 保存事件
        commonToolbar.setRightText(R.string.ok);
        commonToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    private void initView() {
        oldPs = (EditText) findViewById(R.id.old_password);
        newPs = (EditText) findViewById(R.id.new_password);
        confirmPs = (EditText) findViewById(R.id.confirm_password);

        // Any editor action submits the form, whatever the action id or key event; returning true
        // marks the event as handled.
        confirmPs.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                resetPassword();
                return true;
            }
        });
    }

    /**
     * 修改密码
     */
    private void resetPassword() {
        // All three inputs are trimmed, so a field of only spaces counts as empty and leading or
        // trailing spaces never reach the server.
        String oldPsText = oldPs.getText().toString().trim();
        String newPsText = newPs.getText().toString().trim();
        String confirmPsText = confirmPs.getText().toString().trim();

        if (TextUtils.isEmpty(oldPsText)) {
            Toaster.toast(R.string.prompt_input_old_ps);
            return;
        }
        if (TextUtils.isEmpty(newPsText)) {
            Toaster.toast(R.string.prompt_input_new_ps);
            return;
        }
        if (TextUtils.isEmpty(confirmPsText)) {
            Toaster.toast(R.string.prompt_input_confirm_ps);
            return;
        }
        // Only the new password is format-checked; the old one only has to be non-empty. Format is
        // checked before the match, so a badly formed new password reports the format error even
        // when the confirmation differs.
        if (!RegExpValidatorUtils.IsInvaildPassword(newPsText)) {
            Toaster.toast(R.string.prompt_wrong_format_ps);
            return;
        }
        if (!newPsText.equals(confirmPsText)) {
            Toaster.toast(R.string.prompt_two_ps_inconformity);
            return;
        }
        requestModifyPass(oldPsText, newPsText);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * 请求修改密码
     *
     * @param oldPswText
     * @param newPswText
     */
    private void requestModifyPass(String oldPswText, String newPswText) {
        LoadViewUtils.show(this, R.string.submitting);

        // The user code comes from Prefs under "user_code" and is passed to ModifyPassword
        // unchanged.
        final String userCode = Prefs.with(this).read("user_code");
        ModifyPassword modifyPassword = new ModifyPassword(userCode,oldPswText,newPswText);
        HttpEngine.boss(this, modifyPassword, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                //返回结果 判断是否成功

                BossResponse bossResponse = Convert.fromJson(s,BossResponse.class);
                LoadViewUtils.dismiss();
                // Success is decided by BossResponse.isSuccess on the parsed body, not by the HTTP
                // status; finishing returns to the previous screen.
                if (bossResponse.isSuccess()){
                    Toaster.toast("修改成功");
                    finishActivity();
                } else {
                    Toaster.toast("修改失败");
                }

            }
        });
    }
}
