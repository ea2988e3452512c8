/*
 * A form for granting selected keys of a room to another user identified by phone number. Picker
 * activities supply each choice: LockerListPickerActivity gives the room, ListPickerActivity gives
 * the relation and the use count, RoomOptionsActivity gives the keys, and DateTimeActivity gives
 * the time window. All of them report back through onActivityResult, which routes by request code
 * and, for list picks, by the event field. On send, onClick validates the form, fills the shared
 * settings into entry, copies them onto every selected key and posts them in one
 * SendKeyOwnerForUser request. sendRequestForAddAccredit then reacts to the server's reply code.
 */
package com.peldetec.goldpalace.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.external.http.BossResponse;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.hkairport.utils.RegExpValidatorUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.log.Logger;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.alibaba.fastjson.JSON;
import com.google.zxing.client.android.share.ShareActivity;
import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.invokeItem.SendKeyOwnerForUser;
import com.peldetec.goldpalace.utils.AppConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.alex.dialog.ios.MyDialogListener;
import org.alex.dialog.ios.StyledDialog;

import tools.BeaconKey;

public class AddAccreditActivity extends BaseActivity implements View.OnClickListener {
    public static String mRoomId = "";
    public static int selectedIndex = 0;
    private ImageView allIcon;
    /**
     * Start and end of the time limit as strings formatted by DateTimeUtility. They are set only
     * from the DateTimeActivity result.
     */
    private String beginTime;
    private TextView buildingNameView;
    private ImageView countIcon;
    private TextView countTv;
    private String endTime;

    private TextView lockerNameView;
    private EditText phoneView;
    private TextView relationNameView;
    /**
     * Keys chosen for the current room. The field is null until the key picker returns and is
     * reset to null when a different room is picked.
     */
    private ArrayList<BeaconKey> selectedKeys;
    private View timeEmptyView;
    private ImageView timeIcon;
    private TextView timeTv;

    /**
     * Relation labels in a fixed order. setReceiverUserType maps positions 0, 1 and 2 to codes 12,
     * 13 and 14, so reordering this list changes the codes sent.
     */
    private ArrayList<String> options;

    private List<BeaconKey> keys;
    private ArrayList<String> keyOptions;
    /**
     * The chosen relation label. It is empty until picked, and send refuses to proceed without it.
     */
    private String relation;
    /**
     * The chosen room. It is null until LockerListPickerActivity returns one, and both the key
     * picker and send require it.
     */
    private BeaconKey mRoom;
    /**
     * The use count as text. It only ever comes from the picker list "1", "2", "3", which is what
     * lets Integer.parseInt in send accept it.
     */
    private String count;
    /**
     * Records which ListPickerActivity pick is pending, because relation and count results both
     * arrive in the final else branch of onActivityResult. Value 1 means relation and 3 means
     * count; value 2 is set for the key picker and is ignored there.
     */
    public int event;
    /**
     * Scratch object holding the settings shared by all keys before they are copied onto each one.
     * It lives as long as the activity, so values from an earlier send attempt remain in it.
     */
    private BeaconKey entry;
    /**
     * Limit mode sent as the authorized type: 1 means no limit, 2 means a time window, 3 means a
     * use count.
     */
    private int AUTHORIZED_TYPE;

    public AddAccreditActivity() {
        this.options = new ArrayList<>();
        this.keys = new ArrayList<>();
        this.keyOptions = new ArrayList<>();
        this.relation = "";
        this.mRoom = null;
        this.count = "";
        this.event = 1;
        this.entry = new BeaconKey();
        this.AUTHORIZED_TYPE = 1;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_accredit_activity);
        this.phoneView = (EditText) findViewById(R.id.send_phone_num_view);
        findViewById(R.id.relation_view).setOnClickListener(this);
        this.relationNameView = (TextView) findViewById(R.id.relation_name_view);
        findViewById(R.id.locker_view).setOnClickListener(this);
        this.lockerNameView = (TextView) findViewById(R.id.locker_name_view);
        findViewById(R.id.building_view).setOnClickListener(this);
        this.buildingNameView = (TextView) findViewById(R.id.building_name_view);
        this.options.add("居民");
        this.options.add("租户");
        this.options.add("其他");
        findViewById(R.id.limit_all_view).setOnClickListener(this);
        findViewById(R.id.limit_by_time_view).setOnClickListener(this);
        findViewById(R.id.limit_by_count_view).setOnClickListener(this);
        this.allIcon = (ImageView) findViewById(R.id.limit_all_image_view);
        this.timeIcon = (ImageView) findViewById(R.id.limit_by_time_image_view);
        this.countIcon = (ImageView) findViewById(R.id.limit_by_count_image_view);
        this.timeEmptyView = findViewById(R.id.time_empty_view);
        this.timeTv = (TextView) findViewById(R.id.time_view);
        this.countTv = (TextView) findViewById(R.id.count_view);
        findViewById(R.id.send_btn).setOnClickListener(this);
        // The form starts in the unlimited mode, matching the initial AUTHORIZED_TYPE of 1.
        updateCheckedUI(this.allIcon);
    }

    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle(R.string.add_accredit_title);
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddAccreditActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Hides all three tick icons and then shows only the chosen one. The time text is visible only
     * in time mode, and the placeholder view takes its place otherwise.
     */
    private void updateCheckedUI(ImageView whichTo) {
        this.allIcon.setVisibility(View.GONE);
        this.timeIcon.setVisibility(View.GONE);
        this.countIcon.setVisibility(View.GONE);
        if (whichTo == this.timeIcon) {
            this.timeEmptyView.setVisibility(View.GONE);
            this.timeTv.setVisibility(View.VISIBLE);
        } else {
            this.timeEmptyView.setVisibility(View.VISIBLE);
            this.timeTv.setVisibility(View.GONE);
        }
        whichTo.setVisibility(View.VISIBLE);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (R.id.building_view == id) {
            LockerListPickerActivity.pick(this, this.mRoom, "选择户室");
        } else if (R.id.relation_view == id) {
            this.event = 1;
            ListPickerActivity.pick(this, this.options, this.relation, "他/她是");
        } else if (R.id.locker_view == id) {
            this.event = 2;
            // The key picker needs a room id, so it cannot open before a room is chosen.
            if (this.mRoom == null) {
                Toaster.toast("请选择户室");
                return;
            }
            Intent intent = new Intent(this, RoomOptionsActivity.class);
            // Passes the current selection (null if none) under "LastSelected". The reply comes
            // back under request code 1111.
            intent.putParcelableArrayListExtra("LastSelected", this.selectedKeys);
            intent.putExtra("RoomId", this.mRoom.getRoomId());
            startActivityForResult(intent, 1111);
        } else if (R.id.limit_all_view == id) {
            updateCheckedUI(this.allIcon);
            this.AUTHORIZED_TYPE = 1;
        } else if (R.id.limit_by_time_view == id) {
            // Time mode is not switched here. The tick and AUTHORIZED_TYPE 2 are applied only when
            // the picker returns RESULT_OK, and an existing range is passed back only when both
            // ends are set.
            Intent intent2 = new Intent(this, DateTimeActivity.class);
            if (!(TextUtils.isEmpty(this.beginTime) || TextUtils.isEmpty(this.endTime))) {
                intent2.putExtra("beginDate", this.beginTime);
                intent2.putExtra("endDate", this.endTime);
            }
            startActivityForResult(intent2, AppConstants.REQUEST_CODE_TIME_PICK);
        } else if (R.id.limit_by_count_view == id) {
            // Unlike time mode, count mode is selected before a value is picked. If the picker is
            // cancelled, count keeps its old value, and an empty count is caught at send.
            updateCheckedUI(this.countIcon);
            this.event = 3;
            this.AUTHORIZED_TYPE = 3;
            ArrayList<String> contents = new ArrayList<>();
            contents.add("1");
            contents.add("2");
            contents.add("3");
            ListPickerActivity.pick(this, contents, this.count, "");
        } else if (R.id.send_btn == id) {
            // Checks run in a fixed order: phone present, relation, room, keys, then phone format.
            // The first failure shows a toast and stops.
            String phoneStr = getTextFormTextView(this.phoneView);
            if (TextUtils.isEmpty(phoneStr)) {
                Toaster.toast("请输入被授权人的电话号码");
            } else if (TextUtils.isEmpty(this.relation)) {
                Toaster.toast("请选择身份");
            } else if (this.mRoom == null) {
                Toaster.toast("请选择户室");
            } else if (ObjectUtils.isEmpty(this.selectedKeys)) {
                Toaster.toast("请选择钥匙");
            } else if (!RegExpValidatorUtils.IsTelephone(phoneStr)) {
                Toaster.toast(R.string.hint_input_phone_number_invalid);
            } else {
                this.entry.setReceiverUserMobile(phoneStr);
                // The sender is the logged-in user whose code is stored in preferences under
                // "user_code".
                String senderUserCode = Prefs.with(this).read("user_code");
                this.entry.setSenderUserCode(senderUserCode);
                setReceiverUserType(this.relation);
                this.entry.setAuthorizedType(this.AUTHORIZED_TYPE);
                // Mode 1 sets neither dates nor a use count.
                if (this.AUTHORIZED_TYPE != 1) {
                    if (this.AUTHORIZED_TYPE == 2) {
                        if (TextUtils.isEmpty(this.beginTime) || TextUtils.isEmpty(this.endTime)) {
                            Toaster.toast("请设置时限");
                            return;
                        } else {
                            this.entry.setStartDate(this.beginTime);
                            this.entry.setEndDate(this.endTime);
                        }
                    } else if (this.AUTHORIZED_TYPE == 3) {
                        if (TextUtils.isEmpty(this.count)) {
                            Toaster.toast("请设置次数");
                            return;
                        }
                        this.entry.setUseNum(Integer.parseInt(this.count));
                    }
                }
                // Every selected key gets the same receiver, sender, type and limits. For example,
                // two keys for one phone number become two entries in one request.
                for (BeaconKey key : this.selectedKeys) {
                    key.setReceiverUserMobile(this.entry.getReceiverUserMobile());
                    key.setSenderUserCode(this.entry.getSenderUserCode());
                    key.setReceiverUserType(this.entry.getReceiverUserType());
                    key.setAuthorizedType(this.entry.getAuthorizedType());
                    key.setStartDate(this.entry.getStartDate());
                    key.setEndDate(this.entry.getEndDate());
                    key.setUseNum(this.entry.getUseNum());
                }
                sendRequestForAddAccredit(this.selectedKeys);
            }
        }
    }

    /**
     * Reply codes: LOCK200 closes with RESULT_OK after a toast and a pushMessagesUpdated
     * notification. LOCK209 offers to share the code returned in the reply context. LOCK211 lists
     * keys the receiver already holds. Any other code shows the context as a toast.
     */
    private void sendRequestForAddAccredit(List<BeaconKey> data) {
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        HttpEngine.boss(this, new SendKeyOwnerForUser(data), new JsonBossCallback<String>() {
            public void onSuccess(String data, Call call, Response response) {
                LoadViewUtils.dismiss();
                // The parsed reply is taken from the callback, and its context field carries the
                // message, the authorization code or a key list depending on reCode.
                final BossResponse bossResponse = getBossResponse();
                String reCode = bossResponse.getReCode();
                if (reCode.equals("LOCK200")) {
                    Logger.error("SendKeyOwnerForUser", bossResponse.getContext());
                    Toaster.toast(bossResponse.getContext());
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.pushMessagesUpdated, new Object[0]);
                    AddAccreditActivity.this.setResult(RESULT_OK);
                    AddAccreditActivity.this.finish();
                } else if (reCode.equals("LOCK209")) {
                    // Receiver not registered yet: offer to share the authorization code
                    StyledDialog.buildIosAlert(AddAccreditActivity.this, "提示", "您授权的居民暂未注册，是否立刻发送授权码？该居民通过授权码可快速获取授权。", new MyDialogListener() {
                        public void onFirst() {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.pushMessagesUpdated, new Object[0]);
                            Intent intent = new Intent(AddAccreditActivity.this, ShareActivity.class);
                            intent.putExtra("AuthCode", bossResponse.getContext());
                            AddAccreditActivity.this.startActivity(intent);
                            // The form closes only when the user confirms sharing. Choosing the
                            // second button keeps it open.
                            AddAccreditActivity.this.finish();
                        }

                        public void onSecond() {
                        }
                    }).show();
                } else if (reCode.equals("LOCK211")) {
                    // Receiver already owns some of the keys: list them
                    String context = bossResponse.getContext();
                    StringBuffer sb = new StringBuffer();
                    sb.append("该用户已经拥有以下钥匙:");
                    // With an empty context no dialog is shown at all.
                    if (TextUtils.isEmpty(context)) {
                        return;
                    }
                    String msg;
                    // Key names are collected only when the context is a JSON array. Otherwise the
                    // dialog shows just the prefix.
                    if (!TextUtils.isEmpty(context) && context.startsWith("[")) {
                        List<BeaconKey> lsit = JSON.parseArray(context, BeaconKey.class);
                        for (BeaconKey key : lsit) {
                            String geoName = key.getGeoName();
                            if (!TextUtils.isEmpty(geoName)) {
                                sb.append(geoName);
                                sb.append(",");
                            }
                        }
                    }
                    msg = sb.toString();
                    if (!TextUtils.isEmpty(msg)) {
                        // Drops the last character. For names A and B the message becomes prefix +
                        // "A,B". With no names, the prefix's own last character is removed.
                        msg = msg.substring(0, msg.length() - 1);
                    }
                    StyledDialog.buildIosAlert(AddAccreditActivity.this, "提示", msg, new MyDialogListener() {
                        public void onFirst() {
                        }

                        public void onSecond() {
                        }
                    }).show();
                } else {
                    Toaster.toast(bossResponse.getContext());
                }
            }
        });
    }

    /**
     * Returns "" rather than null for missing or empty text. Whitespace is not trimmed.
     */
    private String getTextFormTextView(TextView view) {
        if (view.getText() == null || TextUtils.isEmpty(view.getText().toString())) {
            return "";
        }
        return view.getText().toString();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns Date objects, which are stored as formatted strings and shown as
        // "begin~end". Only a confirmed range switches the form to mode 2.
        if (AppConstants.REQUEST_CODE_TIME_PICK == requestCode && RESULT_OK == resultCode) {
            Date beginDateTime = (Date) data.getSerializableExtra("beginDate");
            Date endDateTime = (Date) data.getSerializableExtra("endDate");
            this.beginTime = DateTimeUtility.getDateTimeString(beginDateTime);
            this.endTime = DateTimeUtility.getDateTimeString(endDateTime);
            updateCheckedUI(this.timeIcon);
            this.AUTHORIZED_TYPE = 2;
            this.timeTv.setText(this.beginTime + "~" + this.endTime);
        } else if (requestCode == 1111 && RESULT_OK == resultCode) {
            this.selectedKeys = data.getParcelableArrayListExtra("selectedKeys");
            // An empty or missing key list leaves the previous label untouched.
            if (ObjectUtils.isNotEmpty(this.selectedKeys)) {
                StringBuffer sb = new StringBuffer();
                for (BeaconKey key : this.selectedKeys) {
                    String geoName = key.getGeoName();
                    if (ObjectUtils.isNotEmpty(geoName)) {
                        sb.append(geoName);
                        sb.append(",");
                    }
                }
                String strings = sb.toString();
                if (!TextUtils.isEmpty(strings)) {
                    strings = strings.substring(0, strings.length() - 1);
                }
                this.lockerNameView.setText(strings);
                this.lockerNameView.setTextColor(Color.BLACK);
            }
        } else if (LockerListPickerActivity.REQUEST_CODE_PICKER_KEY == requestCode && ListPickerActivity.RESULT_CODE_PICKER == resultCode) {
            this.mRoom = LockerListPickerActivity.onKeyActivityResult(requestCode, resultCode, data);
            if (!(this.mRoom == null || !ObjectUtils.isNotEmpty(this.mRoom.getGeoName()))) {
                this.buildingNameView.setText(this.mRoom.getGeoName());
                this.buildingNameView.setTextColor(Color.BLACK);
            }
            // Keys chosen for another room no longer apply
            if (!(ObjectUtils.isNotEmpty(this.selectedKeys) && this.selectedKeys.get(0).getRoomId().equals(this.mRoom.getRoomId()))) {
                this.selectedKeys = null;
                this.lockerNameView.setText("请选择钥匙");
                this.lockerNameView.setTextColor(ContextCompat.getColor(this, R.color.hint_grey));
            }
        } else {
            // Every other result is treated as a list pick. The event field decides whether it
            // fills the relation or the count, and event 2 falls to the default branch and is
            // ignored.
            String content = ListPickerActivity.onMyActivityResult(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(content)) {
                switch (this.event) {
                    case 1:
                        this.relation = content;
                        this.relationNameView.setText(this.relation);
                        this.relationNameView.setTextColor(Color.BLACK);
                        return;
                    case 3:
                        this.count = content;
                        this.countTv.setText("" + content);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Unknown labels leave the entry's previous receiver type unchanged.
     */
    private void setReceiverUserType(String name) {
        if (name.equals(this.options.get(0))) {
            this.entry.setReceiverUserType(Integer.valueOf(12));
        } else if (name.equals(this.options.get(1))) {
            this.entry.setReceiverUserType(Integer.valueOf(13));
        } else if (name.equals(this.options.get(2))) {
            this.entry.setReceiverUserType(Integer.valueOf(14));
        }
    }
}
