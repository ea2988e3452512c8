/*
 * Edits one profile field and saves the whole UserInfo record to the server. The caller passes the
 * record as a Parcelable under "data", together with a "title" naming the field and the field's
 * current text under "info". getBundleData fills the single EditText from those extras. On save,
 * the title is compared with string resources to choose which validation runs and which setter
 * receives the trimmed text. Then the record is sent with a fresh update date. A reply code of
 * "AUTH400" returns the title and new text as the activity result; any other reply shows the
 * server's message and keeps the screen open.
 */
package cn.mm.ecommerce.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.mm.ecommerce.login.datamodel.UserInfo;
import cn.mm.ecommerce.login.invokeitem.ModifyUserInfo;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.hkairport.utils.RegExpValidatorUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.lzy.okgo.callback.StringCallback;

import java.util.Calendar;
import java.util.Date;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class ModifyProfileActivity extends BaseActivity {

    private Activity activity;
    private EditText infoEditText;
    private String title;
    /**
     * The record being edited; it is sent in full on each save, so fields other than the chosen
     * one go back as they arrived.
     */
    private UserInfo info;
    /**
     * Holds the launching intent's extras; it is null when the intent carried none.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);
        activity = this;

        // initView must run first because getBundleData writes the incoming text into
        // infoEditText.
        initView();
        getBundleData();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("修改资料");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 保存文本
        commonToolbar.setRightText("保存");
        commonToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInfo();
            }
        });
    }

    private void initView() {
        infoEditText = (EditText) findViewById(R.id.et_info);
    }

    private void getBundleData() {
        bundle = getIntent().getExtras();
        if (bundle != null){
            info = (UserInfo) bundle.getParcelable("data");
            title = bundle.getString("title");
            // This local String shadows the UserInfo field of the same name; it is only the text
            // used to prefill the editor.
            String info = bundle.getString("info");
            if (!TextUtils.isEmpty(info)){
                infoEditText.setText(info);
                // Places the cursor at the trimmed length. For text with no trailing spaces that
                // is the end; for "ab " it is position 2, before the space.
                infoEditText.setSelection(infoEditText.getText().toString().trim().length());
            }
        }
    }

    private void updateUserInfo(){

        // The user code is re-read from Prefs on every save and written onto the record before
        // sending.
        String userCode = Prefs.with(this).read("user_code");
        info.setUserCode(userCode);

        // The chained title comparisons pick at most one field. A title matching none of the five
        // resources changes no field, but the record is still sent with a new update date.
        if (title.toString().equals(getResources().getString(R.string.text_user_name))){
            // User name and real name share the checkUser rule and the same error message.
            if (!RegExpValidatorUtils.checkUser(infoEditText.getText().toString().trim())){
                Toaster.toast(R.string.modify_user_alias_error);
                return;
            }
            info.setUserAlias(infoEditText.getText().toString().trim());
        } else if (title.toString().equals(getResources().getString(R.string.text_name))){
            if (!RegExpValidatorUtils.checkUser(infoEditText.getText().toString().trim())){
                Toaster.toast(R.string.modify_user_alias_error);
                return;
            }
            info.setRealName(infoEditText.getText().toString().trim());
        } else if(title.toString().equals(getResources().getString(R.string.text_signature))){
            // Signature and label (hobby) are saved without validation, so empty text is accepted.
            info.setSign(infoEditText.getText().toString().trim());
        }else if(title.toString().equals(getResources().getString(R.string.text_mailbox))){
            // Email is the only field that rejects empty input; it must then also pass isEmail.
            if (TextUtils.isEmpty(infoEditText.getText().toString().trim())) {
                Toaster.toast(R.string.hint_input_email);
                return;
            }else if (!RegExpValidatorUtils.isEmail(infoEditText.getText().toString().trim())) {
                Toaster.toast(R.string.email_invaild);
                return;
            }
            info.setEmail(infoEditText.getText().toString().trim());
        }else if(title.toString().equals(getResources().getString(R.string.text_label))){
            info.setHobby(infoEditText.getText().toString().trim());
        }

        // The update date is stored as epoch milliseconds in a String.
        Calendar updateInfo = DateTimeUtility.convertDateToCalendar(new Date());
        info.setUpdateDate(String.valueOf(updateInfo.getTimeInMillis()));

        LoadViewUtils.show(this, R.string.uploading_pic);
        // The second argument is the "cid" preference, with "" when it is unset.
        ModifyUserInfo modifyUserInfo=new ModifyUserInfo(info, Prefs.with(this).read("cid",""));

        HttpEngine.boss(this, modifyUserInfo, new StringCallback() {
            @Override
            public void onSuccess(String responseInfo, Call call, Response response) {
                BossResponse bossResponse = Convert.fromJson(responseInfo, BossResponse.class);
                // AUTH400-修改成功
                if ("AUTH400".equals(bossResponse.getReCode())) {
                    back();
                } else {
                    LoadViewUtils.dismiss();
                    // Shows the server's getContext text as the error message.
                    Toaster.toast(bossResponse.getContext());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network or callback error only closes the loading view; no message is shown.
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
            }
        });

    }

    /**
     * Returns the title and the trimmed text under "title" and "data" with RESULT_OK, so the
     * caller can tell which field changed.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("title", title.toString());
        intent.putExtra("data", infoEditText.getText().toString().trim());
        setResult(RESULT_OK,intent);
        finish();
    }
}
