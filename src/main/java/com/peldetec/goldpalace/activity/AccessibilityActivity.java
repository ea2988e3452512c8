/*
 * Collects a request for an access key to a room. The user picks a building and room through
 * LocationPicker2Activity and an applicant type through ListPickerActivity, then types the owner's
 * name, the owner's mobile number and an optional message. Both pickers report back through
 * onActivityResult, which stores the chosen ids and type code in fields. On tapping apply,
 * applyKey builds an ONCPKeyApplyVO from those fields, values saved in Prefs and the text boxes.
 * It checks the object in a fixed order and posts it with HttpEngine.boss; a LOCK100 reply closes
 * the screen with RESULT_OK.
 */
package com.peldetec.goldpalace.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.hkairport.utils.RegExpValidatorUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.StringUtils;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.lzy.okgo.callback.StringCallback;
import com.peldetec.goldpalace.datamodel.ONCPKeyApplyVO;
import com.peldetec.goldpalace.invokeItem.ApplyKeyItem;
import com.peldetec.goldpalace.utils.AppConstants;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class AccessibilityActivity extends BaseActivity implements View.OnClickListener {
    private Button applyBtn;
    /**
     * Type code meaning no type has been chosen yet; isNullApplyUserType blocks submission while
     * applyUserType still holds it.
     */
    private static final int applyUserTypeInit = 0;
    private static final int applyUserTypeOwner = 11;//业主
    private static final int applyUserTypeFamily = 12;//家属
    private static final int applyUserTypeTenement =13; //租户
    private static final int applerUerTypeOther = 14;//其他
    private RelativeLayout selectedApplyUserTypeRl;
    private TextView applyUserTypeTv;
    private EditText ownerUserName, ownerUserMobilePhone, message;
    private TextView communityTv;
    /**
     * Fixed project id, passed to the location picker as the community and stored as projectId
     * once a room is picked.
     */
    private static final String KING88_PROJECT_ID = "PROJECT1545FEB5090";
    /**
     * Empty until a room is picked, so the community check in applyKey fails until then.
     */
    private String projectId = "";
    private String buildingId = "";
    private String roomId = "";
    private String address = "";
    private Context mContext;
    private Activity mActivity;
    private int applyUserType = applyUserTypeInit;
    /**
     * Labels offered by the type picker. onActivityResult maps a returned label back to a type
     * code by comparing it with these entries by position, so their order matters.
     */
    private ArrayList<String> applyUserTypeArray;
    private Dialog dialog;
    /**
     * Label last returned by the type picker, handed back to ListPickerActivity.pick each time the
     * picker is opened.
     */
    private String applyUserTypeStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility);
        mActivity = this;
        mContext = getApplicationContext();
        initView();
        applyUserTypeArray = new ArrayList<>();
        applyUserTypeArray.add("居民");
        applyUserTypeArray.add("租户");
        applyUserTypeArray.add("其他");
    }


    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle(R.string.permission_accessibility_action_bar_title);
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    private void initView() {
        findViewById(R.id.choose_community_item).setOnClickListener(this);
        communityTv = (TextView) findViewById(R.id.community_tv);
        applyBtn = (Button) findViewById(R.id.btn_apply_permission);
        applyBtn.setOnClickListener(this);

        selectedApplyUserTypeRl = (RelativeLayout) findViewById(R.id.rl_accessibility_select_user_type);
        selectedApplyUserTypeRl.setOnClickListener(this);
        applyUserTypeTv = (TextView) findViewById(R.id.tv_accessibility_apply_user_type);

        ownerUserName = (EditText) findViewById(R.id.et_accessibility_owner_user_name);

        ownerUserMobilePhone = (EditText) findViewById(R.id.et_accessibility_owner_user_mobile);
        message = (EditText) findViewById(R.id.et_accessibility_message);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.choose_community_item) {
            startLocationPicker2Activity();
        } else if (id == R.id.btn_apply_permission) {
            // The button stays disabled while a request is in flight; each failed check, a
            // non-success reply and onError turn it back on.
            if (!CommonUtils.isFastDoubleClick()) {
                applyBtn.setEnabled(false);
                applyKey();
            }
        } else if (id == R.id.rl_accessibility_select_user_type) {
            ListPickerActivity.pick(this,applyUserTypeArray,applyUserTypeStr,"我是");
        }
    }
    private void setOwnerPhoneNumberAndName(){
        String contactMobile = Prefs.with(this).read("mobileNum");
        String contactName = Prefs.with(this).read("userName");
        ownerUserMobilePhone.setText(contactMobile);
        ownerUserMobilePhone.setEnabled(false);
        ownerUserName.setText(contactName);
        ownerUserName.setSelection(ownerUserName.getText().length());
    }
    /**
     * Empties both owner fields and makes the mobile box editable again; each of the three picker
     * labels calls this.
     */
    private void clearOwnerPhoneNumberAndName(){
        ownerUserMobilePhone.setText("");
        ownerUserMobilePhone.setEnabled(true);
        ownerUserName.setText("");
    }


    private void startLocationPicker2Activity() {
        Intent intent = new Intent(this, LocationPicker2Activity.class);
        // Tells the picker which community to list: the app's own name and the fixed project id.
        intent.putExtra("communityName", getString(R.string.app_name_king88));
        intent.putExtra("communityId", KING88_PROJECT_ID);
        startActivityForResult(intent, AppConstants.REQUEST_CODE_OPEN_PICK2);
    }

    private void applyKey() {
        // Checks run in this order and stop at the first failure, each showing a toast and
        // re-enabling the apply button: community, applicant type, owner name, emoji in the name,
        // owner mobile, mobile format, then emoji in the message if one was typed.
        ONCPKeyApplyVO oncpKeyApplyVO = generateKey();
        if (isNullProjectIdOrBuildingIdOrRoomId(oncpKeyApplyVO)) {
            Toaster.toast("请选择社区");
            applyBtn.setEnabled(true);
            return;
        }
        if (isNullApplyUserType(oncpKeyApplyVO)) {
            Toaster.toast("请选择身份");
            applyBtn.setEnabled(true);
            return;
        }
        if (isNullApplyUserName(oncpKeyApplyVO)) {
            Toaster.toast(R.string.hint_accessibility_owners_name);
            applyBtn.setEnabled(true);
            return;
        }
        if (StringUtils.isEmoji(oncpKeyApplyVO.getOwnerUserName())) {
            Toaster.toast(R.string.emoji_disable);
            applyBtn.setEnabled(true);
            return;
        }
        if (isNullApplyUserMobile(oncpKeyApplyVO)) {
            Toaster.toast("请填写业主手机号");
            applyBtn.setEnabled(true);
            return;
        }
        if (!RegExpValidatorUtils.IsTelephone(oncpKeyApplyVO.getOwnerUserMobile())) {
            Toaster.toast(R.string.hint_input_phone_number_invalid);
            applyBtn.setEnabled(true);
            return;
        }
        // The message is optional, so its emoji check runs only when it is non-empty.
        if (!TextUtils.isEmpty(oncpKeyApplyVO.getMessage())) {
            if (StringUtils.isEmoji(oncpKeyApplyVO.getMessage())) {
                Toaster.toast(R.string.emoji_disable);
                applyBtn.setEnabled(true);
                return;
            }
        }
        // The request body is built again by generateKey from the current field values, the same
        // values the checks above saw.
        HttpEngine.boss(this, new ApplyKeyItem(generateKey()), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // LOCK100 is the only reply code treated as success; any other code re-enables the
                // button and shows the reply's context text.
                if (Convert.fromBoss(s).getReCode().equals("LOCK100")) {
                    // Finishing waits 500 ms, after which the caller receives RESULT_OK.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            AccessibilityActivity.this.finish();
                        }
                    }, 500);

                } else {
                    applyBtn.setEnabled(true);
                    Toaster.toast(Convert.fromBoss(s).getContext());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network failures re-enable the button so the user can try again.
                super.onError(call, response, e);
                applyBtn.setEnabled(true);
                Toaster.toast(R.string.network_disable);
            }
        });
    }


    /**
     * Builds a fresh object on each call. Applicant code, name and mobile come from the Prefs keys
     * user_code, userName and mobileNum; owner and message come from the text boxes, and the ids
     * from the picked room. Text values from the boxes and the room fields are never null here,
     * because both helpers turn null into an empty string.
     */
    private ONCPKeyApplyVO generateKey() {
        ONCPKeyApplyVO keyApply = new ONCPKeyApplyVO();
        //个人
        keyApply.setApplyUserCode(Prefs.with(this).read("user_code"));
        keyApply.setApplyUserName(Prefs.with(this).read("userName"));
        keyApply.setApplyUserMobile(Prefs.with(this).read("mobileNum"));
        keyApply.setApplyUserType(applyUserType);
        //业主
        keyApply.setOwnerUserName(getContentFormEditText(ownerUserName));
        keyApply.setOwnerUserMobile(getContentFormEditText(ownerUserMobilePhone));
        //社区
        keyApply.setMessage(getContentFormEditText(message));
        keyApply.setProjectId(getNonNullString(projectId));
        keyApply.setBuildingId(getNonNullString(buildingId));
        keyApply.setRoomId(getNonNullString(roomId));
        return keyApply;
    }

    private boolean isNullProjectIdOrBuildingIdOrRoomId(ONCPKeyApplyVO keyApply) {
        return TextUtils.isEmpty(keyApply.getProjectId()) || TextUtils.isEmpty(keyApply.getBuildingId()) || TextUtils.isEmpty(keyApply.getRoomId());
    }

    private boolean isNullApplyUserName(ONCPKeyApplyVO keyApply) {
        if (TextUtils.isEmpty(keyApply.getOwnerUserName())) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isNullApplyUserMobile(ONCPKeyApplyVO keyApply) {
        if (TextUtils.isEmpty(keyApply.getOwnerUserMobile())) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isNullApplyUserType(ONCPKeyApplyVO keyApply) {
        // 0 means no type chosen; onActivityResult sets 12, 13 or 14 from the type picker.
        return keyApply.getApplyUserType() == applyUserTypeInit;
    }

    private String getNonNullString(String name) {
        // Turns null or empty into an empty string and returns any other value unchanged.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    private String getContentFormEditText(EditText editText) {
        // Returns the box's text, or an empty string when the Editable is null or empty.
        return (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) ? editText.getText().toString() : "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the location picker sets the room. Any other result, including a
        // cancelled location pick, goes to the type-picker handling below.
        if (requestCode == AppConstants.REQUEST_CODE_OPEN_PICK2 && resultCode == RESULT_OK) {
            // projectId is set only here, so the community check passes only after a room has been
            // picked.
            projectId = KING88_PROJECT_ID;
            buildingId = data.getStringExtra("buildingId");
            String buildingName = data.getStringExtra("buildingName");
            roomId = data.getStringExtra("roomId");
            String roomName = data.getStringExtra("roomName");
            // The shown address joins the city prefix, the app name and the returned building and
            // room names; black text marks that a value is set.
            String address = "上海市" + getString(R.string.app_name_king88) + buildingName + roomName;
            communityTv.setText(address);
            communityTv.setTextColor(Color.BLACK);
        }else {
            // An empty label leaves the current type and the owner fields unchanged.
            applyUserTypeStr = ListPickerActivity.onMyActivityResult(requestCode,resultCode,data);
            if (TextUtils.isEmpty(applyUserTypeStr)){
                return;
            }
            // Labels map to codes by position: the first entry to 12, the second to 13 and the
            // third to 14. Every choice clears the owner name and mobile, so they must be typed
            // again.
            if (applyUserTypeStr.equals(applyUserTypeArray.get(0))) {
                applyUserType = applyUserTypeFamily;//居民
                clearOwnerPhoneNumberAndName();
            }else if(applyUserTypeStr.equals(applyUserTypeArray.get(1))){
                applyUserType = applyUserTypeTenement; //租户
                clearOwnerPhoneNumberAndName();
            }else if(applyUserTypeStr.equals(applyUserTypeArray.get(2))){
                applyUserType = applerUerTypeOther;
                clearOwnerPhoneNumberAndName();
            }
            applyUserTypeTv.setTextColor(getResources().getColor(R.color.black));
            applyUserTypeTv.setText(applyUserTypeStr);
        }
    }

}
