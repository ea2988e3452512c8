/*
 * Shows the details of one key authorization handed in through the intent extra "BeaconKey": the
 * address, the receiver's relation, name, phone and avatar, the authorization time and the list of
 * locks it covers. onCreate fills the views from that object, then showUserInfo asynchronously
 * refreshes the receiver's name and images from the server. The bottom button does one of two
 * things depending on the assigned type. For type 1 it opens the share screen with the
 * authorization code. For any other type it calls cancelRequest, which closes this screen with
 * RESULT_OK once the server replies LOCK300.
 */
package com.peldetec.goldpalace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.ecommerce.login.datamodel.UserInfo;
import cn.mm.ecommerce.login.invokeitem.GetUserInfo;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.AppUtils;
import cn.mm.utils.Toaster;

import com.alibaba.fastjson.JSON;
import com.google.zxing.client.android.share.ShareActivity;
import com.lzy.goldpalace.R;
import com.lzy.okgo.callback.StringCallback;
import com.peldetec.goldpalace.adapter.AccreditDetailLockListAdapter;
import com.peldetec.goldpalace.invokeItem.CancelKeyAssigned;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tools.BeaconKey;

public class AccreditDetailActivity extends BaseActivity {
    private TextView phoneNumView;
    private TextView accountView;
    private ImageView bgView;
    private ImageView avatarView;
    private TextView  addressTv;
    private TextView  relationTv;
    private ListView  mListView;
    private TextView  authTypeTv;
    private Button    cancelBtn;
    private TextView  infoTv;
    private View lineView1;
    private AccreditDetailLockListAdapter mAdapter;
    /**
     * The authorization being displayed. Every view, the share action and the cancel request read
     * from it, so it must be set before anything else in onCreate uses it.
     */
    private BeaconKey mData;
    /**
     * Locks parsed from the JSON text in the authorization's lAccessKeyVOs field. It stays null
     * when that text is empty.
     */
    private List<BeaconKey> mKeys;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_accredit_detail_activity);
        // Precondition: the starting activity must supply a parcelable under "BeaconKey". If it is
        // missing this is null, and the getProjectName call below throws.
        this.mData = getIntent().getParcelableExtra("BeaconKey");
        this.phoneNumView = (TextView) findViewById(R.id.phone_num_view);
        this.accountView = (TextView) findViewById(R.id.account_name);
        this.bgView = (ImageView) findViewById(R.id.detail_backGroud);
        this.avatarView = (ImageView) findViewById(R.id.detail_avater);
        this.addressTv = (TextView) findViewById(R.id.address_tv);
        this.relationTv = (TextView) findViewById(R.id.relation_tv);
        this.authTypeTv = (TextView) findViewById(R.id.auth_type_view);
        this.infoTv = (TextView) findViewById(R.id.auth_type_info_view);
        this.mListView = (ListView) findViewById(R.id.lock_list_view);
        this.lineView1 = findViewById(R.id.auth_code_item_line_view1);
        String projectName = this.mData.getProjectName();
        String buildingName = this.mData.getBuildingName();
        String roomName = this.mData.getRoomName();
        // The three parts are joined with no separator, and a null part is printed as "null" by
        // Java string concatenation.
        this.addressTv.setText(projectName + buildingName + roomName);
        // Receiver type codes: 12 family member, 13 tenant, 14 other
        Integer receiverUserType = this.mData.getReceiverUserType();
        // A missing receiver type is treated as 12, so the family-member label is shown.
        if (receiverUserType == null) {
            receiverUserType = Integer.valueOf(12);
        }
        // Any code other than 12, 13 or 14 leaves the relation label empty.
        String relationName = "";
        if (receiverUserType.intValue() == 12) {
            relationName = "家属";
        } else if (receiverUserType.intValue() == 13) {
            relationName = "租户";
        } else if (receiverUserType.intValue() == 14) {
            relationName = "其他";
        }
        this.relationTv.setText(relationName);
        this.cancelBtn = (Button) findViewById(R.id.accredit_cancel_view);
        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same button shares or cancels depending on the assigned type, matching the
                // relabelling to R.string.sharing further down for type 1.
                if (AccreditDetailActivity.this.mData.getAssignedType() == 1) {
                    Intent intent = new Intent(AccreditDetailActivity.this, ShareActivity.class);
                    intent.putExtra("AuthCode", AccreditDetailActivity.this.mData.getAuthorizedCode());
                    AccreditDetailActivity.this.startActivity(intent);
                    return;
                }
                AccreditDetailActivity.this.cancelRequest();
            }
        });
        String receiverUserName = this.mData.getReceiverUserName();
        String receiverUserMobile = this.mData.getReceiverUserMobile();
        // str starts empty and doubles as the fallback for both the name and the phone. The name
        // shown here is later replaced by the server alias if showUserInfo succeeds.
        String str = "";
        this.accountView.setText(AppUtils.isNotEmptyString(receiverUserName) ? receiverUserName : str);
        if (AppUtils.isNotEmptyString(receiverUserMobile)) {
            str = receiverUserMobile;
        }
        this.phoneNumView.setText(str);
        // Runs asynchronously, so the account name, avatar and background may change after
        // onCreate returns.
        showUserInfo(this.mData.getReceiverUserCode());
        View authCodeItemView = findViewById(R.id.auth_code_item_view);
        findViewById(R.id.auth_code_item_line_view);
        TextView authCodeTv = (TextView) findViewById(R.id.auth_code_tv);
        // Only type 1 shows the authorization code row and gets the share styling. Other types
        // keep the button's layout-defined visibility and text.
        if (this.mData.getAssignedType() == 1) {
            authCodeItemView.setVisibility(View.VISIBLE);
            authCodeTv.setText(this.mData.getAuthorizedCode());
            this.cancelBtn.setVisibility(View.VISIBLE);
            this.cancelBtn.setText(R.string.sharing);
            this.cancelBtn.setBackgroundResource(R.drawable.login_btn_login_selector);
            this.lineView1.setVisibility(View.VISIBLE);
        } else {
            this.lineView1.setVisibility(View.GONE);
            authCodeItemView.setVisibility(View.GONE);
        }
        // The authorized date is turned into text by prefixing "" (a null becomes "null"), parsed
        // to a Date, then formatted with the pattern yyyy-MM-dd HH:mm.
        String dateTimeString = DateTimeUtility.getDateTimeString(DateTimeUtility.covertStringToDate("" + this.mData.getAuthorizedDate()), "yyyy-MM-dd HH:mm");
        this.infoTv.setText(dateTimeString);
        this.mListView.setFocusable(false);
        this.mAdapter = new AccreditDetailLockListAdapter(this);
        this.mListView.setAdapter(this.mAdapter);
        String lAccessKeyVOs = this.mData.getLAccessKeyVOs();
        // An empty or missing lock list leaves the adapter without data, so the list shows
        // nothing.
        if (!TextUtils.isEmpty(lAccessKeyVOs)) {
            this.mKeys = JSON.parseArray(lAccessKeyVOs, BeaconKey.class);
            this.mAdapter.setData(this.mKeys);
        }
    }

    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle(R.string.accredit_detail_title);
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AccreditDetailActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Does nothing when the user code is empty. Otherwise it shows the loading view, and both the
     * success and error paths dismiss it.
     */
    private void showUserInfo(String userCode) {
        if (!TextUtils.isEmpty(userCode)) {
            LoadViewUtils.show(this, R.string.loading_view_normal_msg);
            HttpEngine.boss(this, new GetUserInfo(userCode, false), new JsonBossCallback<UserInfo>() {
                public void onSuccess(UserInfo userInfo, Call call, Response response) {
                    LoadViewUtils.dismiss();
                    if (userInfo != null) {
                        String userAlias = userInfo.getUserAlias();
                        // The alias replaces the name set in onCreate even when the alias is
                        // empty, in which case the name field is cleared.
                        AccreditDetailActivity.this.accountView.setText(AppUtils.isNotEmptyString(userAlias) ? userAlias : "");
                        String imageId = userInfo.getImageId();
                        if (AppUtils.isNotEmptyString(imageId)) {
                            // Each image is loaded only when its id is present. Otherwise the view
                            // keeps whatever it already shows.
                            GlideUtils.loadBossImage(AccreditDetailActivity.this, imageId, 60, 60, AccreditDetailActivity.this.avatarView, R.mipmap.avatar_man);
                        }
                        String backGround = userInfo.getBackGround();
                        if (AppUtils.isNotEmptyString(backGround)) {
                            GlideUtils.loadBossImage(AccreditDetailActivity.this, backGround, -100, 180, AccreditDetailActivity.this.bgView, R.mipmap.t1);
                        }
                    }
                }

                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    LoadViewUtils.dismiss();
                    Toaster.toast(R.string.network_disable);
                }
            });
        }
    }

    /**
     * Sends the whole lAccessKeyVOs text to CancelKeyAssigned. A reply code other than LOCK300
     * only dismisses the loading view, with no message.
     */
    private void cancelRequest() {
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        HttpEngine.boss(this, new CancelKeyAssigned(this.mData.getLAccessKeyVOs()), new StringCallback() {
            public void onSuccess(String s, Call call, Response response) {
                if (Convert.fromBoss(s).getReCode().equals("LOCK300")) {
                    // Finishing is delayed by 500 ms. Because the dismiss below runs right away,
                    // the loading view closes before the screen does.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // RESULT_OK tells the starting activity that the authorization was
                            // cancelled.
                            AccreditDetailActivity.this.setResult(RESULT_OK);
                            AccreditDetailActivity.this.finish();
                        }
                    }, 500);
                }
                LoadViewUtils.dismiss();
            }

            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_disable);
            }
        });
    }
}
