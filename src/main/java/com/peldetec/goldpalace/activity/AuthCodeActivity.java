/*
 * Screen that sends a typed authorization code, together with the mobile number stored in Prefs,
 * to the server through HttpEngine.boss. If the reply carries the code LOCK500, the screen
 * finishes with RESULT_OK. Tapping the send button starts the request. A loading view covers the
 * screen from the moment the request starts until a reply or an error arrives.
 */
package com.peldetec.goldpalace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.lzy.okgo.callback.StringCallback;
import com.peldetec.goldpalace.invokeItem.CheckAuthCode;

import okhttp3.Call;
import okhttp3.Response;

public class AuthCodeActivity extends BaseActivity {

    /**
     * Input that postAuthCode reads; onCreate binds it to the layout id send_phone_num_view.
     */
    private EditText authCodeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auth_code_activity);
        authCodeEt = (EditText) findViewById(R.id.send_phone_num_view);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAuthCode();
            }
        });
    }

    /**
     * The back button calls onBackPressed, so leaving this way sets no result and the caller sees
     * the activity default, RESULT_CANCELED.
     */
    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar mToolbar = (CommonToolbar) toolbar;
        mToolbar.setTitle("授权码认证");
        mToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the loader, reads the code as typed, with no local check for an empty value, and posts
     * it together with the stored mobile number.
     */
    private void postAuthCode() {
        LoadViewUtils.show(AuthCodeActivity.this, R.string.loading_view_normal_msg);
        String authCode = authCodeEt.getText().toString();
        // Reads the number saved earlier under the Prefs key "mobileNum"; this screen never writes
        // that key itself.
        String mobileNum = Prefs.with(AuthCodeActivity.this).read("mobileNum");
        HttpEngine.boss(AuthCodeActivity.this, new CheckAuthCode(mobileNum, authCode), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only the reply code LOCK500 counts as success; any other code just dismisses the
                // loader, shows no message and leaves the screen open.
                if ("LOCK500".equals(Convert.fromBoss(s).getReCode())) {
                    Toaster.toast("验证成功");
                    // The result is set before finish so that the calling activity receives
                    // RESULT_OK.
                    AuthCodeActivity.this.setResult(RESULT_OK);
                    finish();
                }
                LoadViewUtils.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failed request dismisses the loader and shows the generic network error toast,
                // whatever the cause.
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_error);
            }
        });
    }
}
