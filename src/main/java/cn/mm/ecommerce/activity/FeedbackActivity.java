/*
 * Collects a feedback description and a contact, validates them, and submits them with the stored
 * "user_code" as a ServiceSendFeedback request. Submission starts from the toolbar's right-hand
 * text or the keyboard Done action on either field, and all three paths call sendFeedback. A
 * loading view is shown before the request and dismissed in both the success and error callbacks;
 * a successful reply toasts the server's context text and closes the screen.
 */
package cn.mm.ecommerce.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.ecommerce.requestItem.ServiceSendFeedback;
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

public class FeedbackActivity extends BaseActivity {
    
    /**
     * Both fields are read in sendFeedback; initView must assign them before any submit path can
     * fire.
     */
    private EditText _description;
    private EditText _contact;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        
        initView();
    }
    
    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar mToolbar = (CommonToolbar) toolbar;
        mToolbar.setTitle(R.string.feedback);
        mToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setRightText(R.string.submit);
        mToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }
    
    private void initView() {
        _description = ((EditText) findViewById(R.id.description));
        _contact = ((EditText) findViewById(R.id.contact));
        
        _description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes Done so it only triggers a submit; other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendFeedback();
                    return true;
                }
                return false;
            }
        });
        
        _contact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendFeedback();
                    return true;
                }
                return false;
            }
        });
    }
    
    /**
     * Checks run in order and the first failure toasts its hint and returns, so an empty
     * description is reported even when the contact is also invalid. Input is trimmed, so text of
     * only spaces counts as empty.
     */
    private void sendFeedback() {
        if (TextUtils.isEmpty(_description.getText().toString().trim())) {
            Toaster.toast(R.string.hint_input_feedback_content);
            return;
        }
        
        if (TextUtils.isEmpty(_contact.getText().toString().trim())) {
            Toaster.toast(R.string.hint_input_contact);
            return;
        }
        
        // The contact passes if either the telephone check or the email check accepts it; only
        // when both reject it is the invalid-contact hint shown.
        if (!RegExpValidatorUtils.IsTelephone(_contact.getText().toString().trim())
                && !RegExpValidatorUtils.isEmail(_contact.getText().toString().trim())) {
            Toaster.toast(R.string.hint_invaild_contact);
            return;
        }
        
        // Shown before the request so the user sees progress; every callback below dismisses it.
        LoadViewUtils.show(this, R.string.submitting);
        ServiceSendFeedback ssf = new ServiceSendFeedback(Prefs.with(this).read("user_code"), _description.getText()
                .toString().trim(), _contact.getText().toString().trim());
        HttpEngine.boss(this, ssf, new StringCallback() {
            
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromBoss(s);
                // When isSuccess is false the loading view is gone but no message appears and the
                // screen stays open for another try.
                if (bossResponse.isSuccess()) {
                    Toaster.toast(bossResponse.getContext());
                    finish();
                }
            }
            
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // super.onError runs first, then the loading view is dismissed so the screen does
                // not stay blocked after a failed request.
                LoadViewUtils.dismiss();
            }
        });
    }
}
