/*
 * Shows the user's profile and edits it in place. showUserInfo fetches the record with its
 * community and company lists. The record is kept in currentUserInfo and fills the header views;
 * the lists become typed rows for ProfileAdapter. Header taps open editors: the name goes to
 * ModifyProfileActivity and comes back through onActivityResult, gender and birthday come from
 * dialogs, and the avatar passes through image picking and cropping before its image id is saved.
 * Gender, birthday and avatar edits change currentUserInfo and then send the whole record through
 * updateUserInfo, which refreshes the matching label on an "AUTH400" reply. Until a fetch
 * succeeds, currentUserInfo is null, and each edit path that checks it does nothing.
 */
package cn.mm.ecommerce.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.Gender;
import cn.mm.ecommerce.login.adapter.ProfileAdapter;
import cn.mm.ecommerce.login.datamodel.CommunityInfo;
import cn.mm.ecommerce.login.datamodel.CompanyInfo;
import cn.mm.ecommerce.login.datamodel.UserInfo;
import cn.mm.ecommerce.login.datamodel.UserInfoRemark;
import cn.mm.ecommerce.login.datamodel.UserInfoWrapper;
import cn.mm.ecommerce.login.invokeitem.GetUserInfoRemark;
import cn.mm.ecommerce.login.invokeitem.ModifyUserInfo;
import cn.mm.external.adapter.RcvAdapterWrapper;
import cn.mm.external.crop.CropViewActivity;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.utils.PrefsConstants;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.google.common.base.Strings;
import com.lzy.okgo.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.alex.dialog.ios.MyItemDialogListener;
import org.alex.dialog.ios.StyledDialog;

public class MyProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the image selector; the name editor uses ACTIVITY_REQUEST (1000) and the
     * crop step uses the literal 1002, so each result in onActivityResult is routed by code.
     */
    private static final int REQUEST_IMAGE = 2;

    private int ACTIVITY_REQUEST = 1000;
    private Activity mActivity;

    private ProfileAdapter adapter;
    private RelativeLayout userNameRl;
    private TextView userNameTv;
    private TextView phoneTv;
    private RelativeLayout sexRl;
    private TextView sexTv;
    private RelativeLayout birthdayRl;
    private TextView birthdayTv;
    private CircleImageView mAvatarView;

    /**
     * Set to the moment the screen was created; the date picker opens on the date it holds.
     */
    private Calendar mCalendar;
    /**
     * Paths passed to the image selector as its preselection; it is seeded from
     * PrefsConstants.avatars and replaced after each pick.
     */
    private ArrayList<String> data = new ArrayList<>();
    /**
     * Kept in a field so the item click listener can dismiss the dialog it belongs to.
     */
    private Dialog selectSexDialog;

    /**
     * Null until a fetch returns AUTH500 with a user record; the edit paths and onBackPressed read
     * it.
     */
    private UserInfo currentUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        mActivity = this;

        mCalendar = Calendar.getInstance();
        initView();
        showUserInfo();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("我的资料");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        RecyclerView mRvProfile = (RecyclerView) findViewById(R.id.rv_profile);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRvProfile.setLayoutManager(linearLayoutManager);

        adapter = new ProfileAdapter(mActivity);
        // The wrapper shows headerView above the adapter's rows. The header's views are bound
        // first in initHeaderView, so initHeaderViewData can fill them later.
        RcvAdapterWrapper wrapper = new RcvAdapterWrapper(adapter, linearLayoutManager);
        View headerView = View.inflate(mActivity, R.layout.layout_my_profile_header, null);
        initHeaderView(headerView);
        wrapper.setHeaderView(headerView);
        mRvProfile.setAdapter(wrapper);
    }

    private void initHeaderView(View headerView) {
        userNameRl = (RelativeLayout) headerView.findViewById(R.id.rl_nick_name);
        userNameRl.setOnClickListener(this);
        userNameTv = (TextView) headerView.findViewById(R.id.tv_nick_name);
        phoneTv = (TextView) headerView.findViewById(R.id.tv_phone);
        sexRl = (RelativeLayout) headerView.findViewById(R.id.rl_sex);
        sexRl.setOnClickListener(this);
        sexTv = (TextView) headerView.findViewById(R.id.tv_sex);
        birthdayRl = (RelativeLayout) headerView.findViewById(R.id.rl_birthday);
        birthdayRl.setOnClickListener(this);
        birthdayTv = (TextView) headerView.findViewById(R.id.tv_birthday);

        headerView.findViewById(R.id.rl_avatar_container).setOnClickListener(this);
        mAvatarView = (CircleImageView) headerView.findViewById(R.id.avatar_view);

        // Copies the shared avatar list so the selector preselects the last chosen image.
        data.addAll(PrefsConstants.avatars);
    }

    private void initHeaderViewData(UserInfo info) {

        String nickName = info.getUserAlias();
        if (!TextUtils.isEmpty(nickName)){
            userNameTv.setText(nickName);
        }else {
            userNameTv.setText(R.string.not_fill_in);
        }

        phoneTv.setText(Strings.nullToEmpty(info.getMobilePhone()));

        String gender = info.getGender();
        if (!TextUtils.isEmpty(gender)){
            // The gender is stored as a numeric string; parseInt throws NumberFormatException on
            // non-numeric text. The number is mapped through Gender.valueOf for display.
            int genderTag = Integer.parseInt(gender);
            sexTv.setText(Gender.valueOf(genderTag));
        }else {
            sexTv.setText(R.string.not_fill_in);
        }

        String birth = info.getBirthday();
        if (!TextUtils.isEmpty(birth)){
            //时间戳
            birthdayTv.setText(DateTimeUtility.covertMilliSecondsToString(birth));
        }else {
            birthdayTv.setText(R.string.not_fill_in);
        }

        String image = info.getImageId();
        if (!TextUtils.isEmpty(image)) {
            // 60dp is converted to pixels so the requested image size matches the avatar view on
            // any screen density.
            int avatarSize = DisplayUtils.dip2px(this, 60);
            GlideUtils.loadBossImage(this, image, avatarSize, avatarSize, mAvatarView,
                    R.drawable.icon_default_avatar);
        }
    }

    private void showUserInfo() {
        final String userCode = Prefs.with(this).read("user_code");
        GetUserInfoRemark item = new GetUserInfoRemark(userCode, false);

        HttpEngine.boss(this, item, new JsonBossCallback<UserInfoRemark>() {
            @Override
            public void onSuccess(UserInfoRemark data, Call call, Response response) {
                //AUTH500
                if (!"AUTH500".equals(getBossResponse().getReCode())){
                    return;
                }

                if (data == null || data.getUserInfo() == null) {
                    return;
                }
                if (data.getUserInfo() != null) {
                    currentUserInfo = data.getUserInfo();
                    // The local user code is put on the fetched record, so every later save
                    // carries it.
                    currentUserInfo.setUserCode(userCode);
                    initHeaderViewData(currentUserInfo);
                }

                // Each non-empty list adds one index header row followed by one row per entry,
                // communities before companies. For example, 2 communities and 1 company give 5
                // rows: header, community, community, header, company.
                List<UserInfoWrapper> wrappers = new ArrayList<>();
                if (!ObjectUtils.isEmpty(data.getCommunityInfo())) {
                    UserInfoWrapper communityHeader = new UserInfoWrapper<>("认证社区");
                    communityHeader.setType(ProfileAdapter.ITEM_TYPE_INDEX);
                    wrappers.add(communityHeader);
                    List<CommunityInfo> infoList = data.getCommunityInfo();
                    for (int i = 0; i < infoList.size(); i++) {
                        CommunityInfo community = infoList.get(i);
                        UserInfoWrapper wrapper = new UserInfoWrapper<>(community);
                        wrapper.setType(ProfileAdapter.ITEM_TYPE_COMMUNITY);
                        wrappers.add(wrapper);
                    }
                }

                if (!ObjectUtils.isEmpty(data.getCompanyInfo())) {
                    UserInfoWrapper companyHeader = new UserInfoWrapper<>("认证公司");
                    companyHeader.setType(ProfileAdapter.ITEM_TYPE_INDEX);
                    wrappers.add(companyHeader);
                    List<CompanyInfo> infoList = data.getCompanyInfo();
                    for (int i = 0; i < infoList.size(); i++) {
                        CompanyInfo company = infoList.get(i);
                        UserInfoWrapper wrapper = new UserInfoWrapper<>(company);
                        wrapper.setType(ProfileAdapter.ITEM_TYPE_COMPANY);
                        wrappers.add(wrapper);
                    }
                }

                // Replaces the adapter's rows in full, then notifies so the list redraws.
                adapter.setData(wrappers);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_nick_name) {
            responseToIntent("用户名", userNameTv.getText().toString());
        } else if (id == R.id.rl_sex) {
            showGenderDialog();
        } else if (id == R.id.rl_birthday) {
            showDatePicker();
        } else if (id == R.id.rl_avatar_container) {
            // Opens a single-image selector with a camera option and the current preselection; the
            // choice comes back under REQUEST_IMAGE.
            MultiImageSelector.create().showCamera(true).single().origin(data).start(this, REQUEST_IMAGE);
        }
    }

    private void responseToIntent(String title, String nickName) {
        // Ignores a second tap that comes too quickly, so two editors are not started.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // The "not filled in" placeholder is turned back into empty text, so the editor starts
        // blank instead of showing the placeholder.
        if (nickName.equals(getResources().getString(R.string.not_fill_in))) {
            nickName = "";
        }
        // The editor needs the fetched record, so nothing opens before a fetch succeeds.
        if (currentUserInfo == null) {
            return;
        }
        Intent intent = new Intent(mActivity, ModifyProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("info", nickName);
        bundle.putParcelable("data",currentUserInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, ACTIVITY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == ACTIVITY_REQUEST) {
            String title = data.getExtras().getString("title");
            String info = data.getExtras().getString("data");
            //用户名
            if (getResources().getString(R.string.text_user_name).equals(title)) {
                userNameTv.setText(info);
                currentUserInfo.setUserAlias(info);
            }
        } else if (requestCode == REQUEST_IMAGE) {
            // The picked paths become the new shared avatar list and preselection; only the first
            // one goes on to cropping.
            List<String> images = data.getStringArrayListExtra("select_result");
            if (ObjectUtils.isNotEmpty(images)){
                PrefsConstants.avatars.clear();
                PrefsConstants.avatars.addAll(images);
                this.data.clear();
                this.data.addAll(images);
                uploadImage(images.get(0));
            }
        } else if (requestCode == 1002) {
            // Cropping returns an image id under "ImageId". It is stored on the record and saved;
            // the avatar view reloads only after an AUTH400 reply.
            String imageId = data.getStringExtra("ImageId");
            if (currentUserInfo == null) {
                return;
            }
            currentUserInfo.setImageId(imageId);
            updateUserInfo(EDIT_TYPE.avatar,imageId);
        }
    }

    private void displayAvatar(String avatar) {
        GlideUtils.loadImage(new File(avatar), mAvatarView, new GlideUtils.ImageLoadListener() {
            @Override
            public <T, K> void onLoadingComplete(T s, ImageView imageView, K viewBitmap) {

            }

            @Override
            public <T> void onLoadingError(T s, Exception e) {

            }
        });
    }

    private void uploadImage(String path) {
        // 1002: crop result request code
        CropViewActivity.takePhoto(this, 1002,path);
    }

    /**
     * 弹出性别选择对话框
     */
    private void showGenderDialog() {
        // Position 0 maps to 男 and 1 to 女; any other position leaves an empty string, which is
        // passed to Gender.value.
        final String[] sexArray = {"男", "女"};
        final List list = new ArrayList<>();
        list.add("男");
        list.add("女");
        selectSexDialog = StyledDialog.buildBottomItemDialog(this,
                list, "", new MyItemDialogListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        String gander = "";
                        switch (position) {
                            case 0:
                                gander = sexArray[0];
                                break;
                            case 1:
                                gander = sexArray[1];
                                break;
                        }
                        // The dialog is dismissed before the null check, so it closes even when
                        // there is no record to edit.
                        selectSexDialog.dismiss();
                        if (currentUserInfo == null) {
                            return;
                        }

                        // The record stores the numeric code from Gender.value as a string, while
                        // updateUserInfo gets the display text for the label.
                        currentUserInfo.setGender(Gender.value(gander) + "");
                        updateUserInfo(EDIT_TYPE.gender,gander);
                    }
                }).show();

    }

    /**
     * 弹出日期选择对话框
     */
    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.DatePickerDialog, mDateSetListener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The maximum date is now, so a future birthday cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        Calendar date = Calendar.getInstance();
        // Calendar months are zero-based, so month 00 is January. The minimum is 1 January 1895,
        // keeping the current time of day.
        date.set(1895, 00, 01);
        datePicker.setMinDate(date.getTimeInMillis());

        datePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            if (currentUserInfo == null) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // The month is 0-based, hence the +1, and there is no zero padding; year 1990, month
            // 0, day 5 is shown as "1990-1-5". It is saved as that day's local midnight in
            // milliseconds, the form the profile is shown from.
            stringBuilder.append(year).append("-").append(month + 1).append("-").append(dayOfMonth);
            // The GregorianCalendar uses the default time zone, so the value saved is local
            // midnight of the chosen day in milliseconds.
            currentUserInfo.setBirthday(String.valueOf(new GregorianCalendar(year, month, dayOfMonth).getTimeInMillis()));
            updateUserInfo(EDIT_TYPE.birth,stringBuilder.toString());
        }
    };

    private void updateUserInfo(final int type, final String modifiedInfo){
        // Shows a loader only when none is showing, so a second one is not stacked on top.
        if (!LoadViewUtils.isShowing()){
            LoadViewUtils.show(this, R.string.uploading_pic);
        }

        // The update date is epoch milliseconds as a String, the same form ModifyProfileActivity
        // writes.
        Calendar updateInfo = DateTimeUtility.convertDateToCalendar(new Date());
        currentUserInfo.setUpdateDate(String.valueOf(updateInfo.getTimeInMillis()));

        // The second ModifyUserInfo argument is null here, where ModifyProfileActivity passes the
        // "cid" preference.
        ModifyUserInfo info = new ModifyUserInfo(currentUserInfo, null);

        HttpEngine.boss(this, info, new StringCallback() {
            @Override
            public void onSuccess(String responseInfo, Call call, Response response) {
                BossResponse bossResponse = Convert.fromJson(responseInfo, BossResponse.class);
                // Labels are refreshed only on AUTH400. On any other code, currentUserInfo already
                // holds the new value but the label keeps the old text.
                if ("AUTH400".equals(bossResponse.getReCode())) {
                    switch (type){
                        case EDIT_TYPE.avatar:
                            int avatarSize = DisplayUtils.dip2px(MyProfileActivity.this, 60);
                            GlideUtils.loadBossImage(MyProfileActivity.this, modifiedInfo, avatarSize, avatarSize, mAvatarView,R.drawable.icon_default_avatar);
                            break;
                        case EDIT_TYPE.name:
                            userNameTv.setText(modifiedInfo);
                            break;
                        case EDIT_TYPE.gender:
                            sexTv.setText(modifiedInfo);
                            break;
                        case EDIT_TYPE.birth:
                            birthdayTv.setText(modifiedInfo);
                            break;
                        default:
                            break;
                    }
                }
                // The loader is closed whatever the reply code.
                LoadViewUtils.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toaster.toast("更换失败");
                LoadViewUtils.dismiss();

            }
        });
    }

    /**
     * Interface fields are implicitly static final constants, which lets them serve as switch case
     * labels in updateUserInfo.
     */
    private interface EDIT_TYPE{
        int avatar = 1;
        int name = 2;
        int gender = 3;
        int birth = 4;
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        // The current record is returned with RESULT_OK on every back press; it is null if no
        // fetch succeeded.
        intent.putExtra("User",currentUserInfo);
        setResult(RESULT_OK,intent);
        finish();
    }
}
