/*
 * "Me" tab fragment that shows the signed-in user's name and avatar and routes taps to profile,
 * activity, key, application and door-record screens. On every resume it reloads user info from
 * the server using the stored "user_code", and toggles one extra entry based on the stored user
 * type. The stored "ticket" decides whether an avatar tap opens login or the profile. Results from
 * the settings screen (request 1218) and the login screen (request 1009) tell the host activity,
 * which must be a BaseActivity, to go to its home page or its scan area.
 */
package com.peldetec.goldpalace.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.activity.MyActivitiesActivity;
import cn.mm.ecommerce.activity.SettingActivity;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.login.MyProfileActivity;
import cn.mm.ecommerce.login.datamodel.UserInfo;
import cn.mm.ecommerce.login.invokeitem.GetUserInfo;
import cn.mm.ecommerce.tools.ActivityUtils;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.fragment.BaseFragment;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.ViewFinder;
import cn.mm.widget.CircleImageDrawable;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.activity.LockLogActivity;
import com.peldetec.goldpalace.activity.MyApplyActivity;
import com.peldetec.goldpalace.activity.MyKeysActivity;

import okhttp3.Call;
import okhttp3.Response;

public class GPMeFragment extends BaseFragment implements View.OnClickListener {


    private NavigationBar mNavigationBar;

    private TextView userNameView;

    private ImageView avatar;
    /**
     * Found with an id from the ecommerce module's resource class, not the app's own R.
     */
    private View jingting88View;

    public static GPMeFragment newInstance() {
        return new GPMeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and initView runs before onViewCreated, so the view fields
        // below are set when onViewCreated and onResume use them.
        View view = View.inflate(getActivity(), R.layout.layout_gp_me_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A round default avatar is shown first; showUserInfo in onResume may then replace it.
        Bitmap defaultAvatar = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_avatar);
        avatar.setImageDrawable(new CircleImageDrawable(defaultAvatar));
    }

    private void initView(View convertView) {
        ViewFinder viewFinder = new ViewFinder(convertView);
        mNavigationBar = (NavigationBar) viewFinder.find(R.id.navigation_bar);
        mNavigationBar.setTitle("我的");
        // Item id 0x7B must equal the value checked in the click listener below.
        mNavigationBar.addItem(0x0000007B, "设置", null);
        mNavigationBar.setOnMenuItemClickListener(new NavigationBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int id) {
                if (0x0000007B == id) {
                    // Request code 1218 is matched in onActivityResult to send the host activity
                    // to its home page.
                    startActivityForResult(new IntentBuilder().context(getActivity()).activity(SettingActivity.class).build(), 1218);
                }
            }
        });
        userNameView = viewFinder.textView(R.id.user_name_view);
        avatar = viewFinder.imageView(R.id.iv_avatar);
        viewFinder.onClick(R.id.iv_avatar, this);
        viewFinder.onClick(R.id.my_activity, this);
        viewFinder.onClick(R.id.my_message, this);
        viewFinder.onClick(R.id.my_keys, this);
        viewFinder.onClick(R.id.my_apply, this);
        viewFinder.onClick(R.id.my_open_door_record, this);
        jingting88View = viewFinder.find(mm.cn.ecommerce.R.id.my_jingting88);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up login, logout or profile changes made on other
        // screens.
        showUserInfo();
        String userType = Prefs.with(getActivity()).read("strUserType");
        // Only the stored types "0011" and "0001" show the entry; any other value, including a
        // missing one, hides it.
        if("0011".equals(userType) || "0001".equals(userType)){
            jingting88View.setVisibility(View.VISIBLE);
        }else{
            jingting88View.setVisibility(View.GONE);
        }
    }

    private void showUserInfo() {
        // An empty or missing "user_code" means no user is stored, so no request is sent and the
        // logged-out view is shown.
        String userId = Prefs.with(getContext()).read("user_code");
        if (TextUtils.isEmpty(userId)) {
            userNameView.setText("未登录");
            avatar.setImageResource(R.drawable.icon_default_avatar);
            return;
        }
        GetUserInfo getUserInfo = new GetUserInfo(userId, false);
        HttpEngine.boss(this, getUserInfo, new JsonBossCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, Call call, Response response) {
                BossResponse bossResponse = getBossResponse();
                if (bossResponse.isSuccess()) {
                    String reCode = bossResponse.getReCode();
                    // 凭证已过期，
                    if (reCode.equals("AUTH101")) {
                        // Clearing both "user_code" and "ticket" makes the next resume show the
                        // logged-out view and makes an avatar tap open login.
                        Prefs.with(getContext()).write("user_code", "");
                        Prefs.with(getContext()).write("ticket", "");
                        userNameView.setText("未登录");
                        avatar.setImageResource(R.drawable.icon_default_avatar);
                        return;
                    }
                    // An empty response context leaves the name and avatar as they were.
                    if (TextUtils.isEmpty(bossResponse.getContext())) {
                        return;
                    }
                    String nickName = userInfo.getUserAlias();
                    // Without an alias, the mobile phone number is shown as the name.
                    if (TextUtils.isEmpty(nickName)) {
                        userNameView.setText(userInfo.getMobilePhone());
                    } else {
                        userNameView.setText(nickName);
                    }

                    String imageId = userInfo.getImageId();
                    if (!TextUtils.isEmpty(imageId)) {
                        // 90 dp is converted to pixels for the requested image size, e.g. 180 px
                        // on a screen with density 2.
                        int size = DisplayUtils.dip2px(getContext(), 90);
                        GlideUtils.loadBossImage(getContext(), imageId, size, size, avatar, R.drawable.icon_default_avatar);
                    } else {
                        avatar.setImageResource(R.drawable.icon_default_avatar);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_activity) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).activity(MyActivitiesActivity.class).build());
        } else if (id == R.id.iv_avatar) {
            // An empty "ticket" sends the user to login with request 1009 instead of the profile
            // screen.
            if (TextUtils.isEmpty(Prefs.with(getContext()).read("ticket"))) {
                startActivityForResult(new IntentBuilder().context(getActivity()).activity(LoginActivity.class).build(), 1009);
                return;
            }
            startActivity(new IntentBuilder().context(getActivity()).activity(MyProfileActivity.class).build());
        } else if (id == R.id.my_keys) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).activity(MyKeysActivity.class).build());
        }else if (id == R.id.my_apply) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).activity(MyApplyActivity.class).build());
        } else if (id == R.id.my_open_door_record) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).activity(LockLogActivity.class).build());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK acts; the host activity is cast to BaseActivity, so hosting this fragment
        // in any other activity type throws here.
        if (1218 == requestCode && Activity.RESULT_OK == resultCode) {
            ((BaseActivity) getActivity()).toHomePage();
        } else if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
            ((BaseActivity) getActivity()).toScanArea();
        }

    }
}
