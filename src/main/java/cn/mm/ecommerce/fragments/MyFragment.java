/*
 * Builds the account screen: a user name, an avatar, and a grid of entries that open other
 * screens. onCreateView inflates the layout and wires every entry to this one click listener.
 * onViewCreated shows a circular default avatar, and each onResume reloads the user from the
 * server and shows or hides the my_jingting88 section by stored user type. Login state and card
 * data pass between screens through Prefs keys such as "user_code", "ticket", "strUserType",
 * "CardCode" and "cardNumber". Some entries start for a result, and onActivityResult reacts to the
 * login or settings outcome, including resuming the VIP card lookup after a login.
 */
package cn.mm.ecommerce.fragments;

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

import cn.mm.ecommerce.activity.AddressManagementActivity;
import cn.mm.ecommerce.activity.MembershipPointsActivity;
import cn.mm.ecommerce.activity.MyActivitiesActivity;
import cn.mm.ecommerce.activity.MyCommentsActivity;
import cn.mm.ecommerce.activity.MyCouponsActivity;
import cn.mm.ecommerce.activity.MyFavoriteActivity;
import cn.mm.ecommerce.activity.MyMessageActivity;
import cn.mm.ecommerce.activity.SettingActivity;
import cn.mm.ecommerce.activity.VipCardActivity;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.login.MyProfileActivity;
import cn.mm.ecommerce.login.datamodel.UserInfo;
import cn.mm.ecommerce.login.invokeitem.GetUserInfo;
import cn.mm.ecommerce.payments.BindCardActivity;
import cn.mm.ecommerce.requestItem.GetUserPaymentCard;
import cn.mm.ecommerce.tools.ActivityUtils;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.config.RequestCodes;
import cn.mm.framework.fragment.BaseFragment;
import cn.mm.lib.LoadViewUtils;
import cn.mm.json.JsonUtility;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;
import cn.mm.widget.CircleImageDrawable;

import com.lzy.okgo.callback.StringCallback;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private TextView userNameView;

    private ImageView avatar;
    /**
     * Only looked up, never given a click listener; its visibility is set on each onResume.
     */
    private View jingting88View;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against
        // container; the fragment manager attaches the returned view itself.
        View view = View.inflate(getActivity(), R.layout.fragment_my, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // onCreateView has already run initView, so avatar is set here; the onResume that follows
        // can replace this drawable.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default_avatar);
        CircleImageDrawable drawable = new CircleImageDrawable(bitmap);
        avatar.setImageDrawable(drawable);
    }

    private void initView(View view) {
        // Every id registered below dispatches to onClick of this fragment, which tells them apart
        // by view id.
        ViewFinder finder = new ViewFinder(view);
        userNameView = finder.textView(R.id.user_name_view);
        avatar = finder.imageView(R.id.iv_avatar);
        finder.onClick(R.id.iv_avatar, this);
        finder.onClick(R.id.my_activity, this);
        finder.onClick(R.id.my_message, this);
        finder.onClick(R.id.iv_my_fragment_back, this);
        finder.onClick(R.id.tv_my_fragment_right_text, this);
        finder.onClick(R.id.my_keys, this);
        finder.onClick(R.id.my_apply, this);
        finder.onClick(R.id.my_open_door_record, this);
        finder.onClick(R.id.my_accredit, this);
        finder.onClick(R.id.my_favorite, this);
        finder.onClick(R.id.my_points, this);
        finder.onClick(R.id.my_coupons, this);
        finder.onClick(R.id.my_comments, this);
        finder.onClick(R.id.my_address, this);
        finder.onClick(R.id.my_vip_card, this);
        jingting88View=finder.find(R.id.my_jingting88);
    }

    @Override
    public void onResume() {
        // Runs on every return to this fragment, so name, avatar and the my_jingting88 section
        // catch up with logins or profile edits made in other screens.
        super.onResume();
        showUserInfo();
        String usertype = Prefs.with(getActivity()).read("strUserType");
        // Only the exact values "0011" and "0001" show the section; any other value, including a
        // missing one, hides it.
        if ("0011".equals(usertype) || "0001".equals(usertype)) {
            jingting88View.setVisibility(View.VISIBLE);
        } else {
            jingting88View.setVisibility(View.GONE);
        }
    }

    private void showUserInfo() {
        // An empty or missing user_code counts as logged out: placeholder text and default avatar,
        // and no request is sent.
        String userid = Prefs.with(getContext()).read("user_code");
        if (TextUtils.isEmpty(userid)) {
            userNameView.setText("未登录");
            avatar.setImageResource(R.drawable.icon_default_avatar);
            return;
        }

        // The result is applied in the callback; an "AUTH101" reply or any other unsuccessful
        // reply leaves the views showing what they had before.
        HttpEngine.boss(this, new GetUserInfo(userid, false), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BossResponse res = Convert.fromJson(s, BossResponse.class);
                if ("AUTH101".equals(res.getReCode())) {
                    return;
                }
                if (res.isSuccess()) {
                    // The reply's context field is itself JSON and is parsed a second time into
                    // UserInfo.
                    UserInfo userInfo = Convert.fromJson(res.getContext(), UserInfo.class);
                    String userAlias = userInfo.getUserAlias();
                    // Falls back to the mobile phone number when the user has no alias.
                    if (TextUtils.isEmpty(userAlias)) {
                        userNameView.setText(userInfo.getMobilePhone());
                    } else {
                        userNameView.setText(userAlias);
                    }
                    String imageId = userInfo.getImageId();
                    if (!TextUtils.isEmpty(imageId)) {
                        // Asks for a square image of 90dp converted to pixels, passing the default
                        // avatar drawable along with the image id.
                        int size = DisplayUtils.dip2px(getContext(), 90.0F);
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
        int viewId = v.getId();
        // Ids not matched below, such as my_jingting88, fall through and do nothing.
        if (viewId == R.id.my_message) {
            Intent i = new IntentBuilder().context(getActivity()).activity(MyMessageActivity.class).build();
            // Most entries open through ActivityUtils.startActivityIsLogin rather than
            // startActivity.
            ActivityUtils.startActivityIsLogin(getActivity(), i);

        } else if (viewId == R.id.iv_my_fragment_back) {
            return;
        } else if (viewId == R.id.my_activity) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).activity(MyActivitiesActivity.class).build());
        } else if (viewId == R.id.tv_my_fragment_right_text) {
            // Request code 1218 is checked in onActivityResult, where RESULT_OK sends the host
            // activity to its home page.
            startActivityForResult(new IntentBuilder().context(getActivity()).activity(SettingActivity.class).build(), 1218);
        } else if (viewId == R.id.iv_avatar) {
            // A non-empty "ticket" is the login test here, while showUserInfo tests "user_code"
            // instead.
            String ticket = Prefs.with(getContext()).read("ticket");
            if (TextUtils.isEmpty(ticket)) {
                Intent intent = new IntentBuilder().context(getActivity()).activity(LoginActivity.class).build();
                // Request code 1009 is checked in onActivityResult, where RESULT_OK calls
                // toScanArea on the host activity.
                startActivityForResult(intent, 1009);
            } else {
                startActivity(new IntentBuilder().context(getActivity()).activity(MyProfileActivity.class).build());
            }
        } else if (viewId == R.id.my_keys) {
            // This entry and the next three name their target by an action string, not a class, so
            // the intent filter that matches the action decides which screen opens.
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).action("com.king88.activity.MyKeysActivity").build());
        } else if (viewId == R.id.my_apply) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).action("com.king88.activity.MyApplyActivity").build());
        } else if (viewId == R.id.my_open_door_record) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).action("com.king88.activity.LockLogActivity").build());
        } else if (viewId == R.id.my_accredit) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).action("com.king88.activity.AccreditActivity").build());
        } else if (viewId == R.id.my_favorite) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).activity(MyFavoriteActivity.class).build());
        } else if (viewId == R.id.my_points) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).activity(MembershipPointsActivity.class).build());
        } else if (viewId == R.id.my_coupons) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).activity(MyCouponsActivity.class).build());
        } else if (viewId == R.id.my_comments) {
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).activity(MyCommentsActivity.class).build());
        } else if (viewId == R.id.my_address) {
            // Adds the boolean extra "FromMy" set to true.
            ActivityUtils.startActivityIsLogin(getActivity(), new IntentBuilder().context(getActivity()).activity(AddressManagementActivity.class).extra("FromMy", true).build());
        } else if (viewId == R.id.my_vip_card) {
            // Logged out, the card is looked up once the login answers LOGIN_TO_VIP_CARD.
            if (TextUtils.isEmpty(Prefs.with(getContext()).read("ticket"))) {
                startActivityForResult(new IntentBuilder().context(getActivity()).activity(LoginActivity.class).build(), RequestCodes.LOGIN_TO_VIP_CARD);
            } else {
                isBindXingYunCard();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host must be a BaseActivity or the cast fails; results other than RESULT_OK, such as
        // a cancelled login, do nothing.
        if (requestCode == 1218 && resultCode == Activity.RESULT_OK) {
            ((BaseActivity) getActivity()).toHomePage();
        } else if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
            ((BaseActivity) getActivity()).toScanArea();
        } else if (requestCode == RequestCodes.LOGIN_TO_VIP_CARD && resultCode == Activity.RESULT_OK) {
            // A successful login from the VIP card entry continues with the same card lookup a
            // logged-in tap would start.
            isBindXingYunCard();
        }
    }

    private void isBindXingYunCard() {
        // The loading view shown here is dismissed first thing in onSuccess.
        LoadViewUtils.show(getActivity(), R.string.loading_view_normal_msg);
        // The lookup is keyed by "user_code", although the click that leads here checks only
        // "ticket".
        String user_code = Prefs.with(getActivity()).read("user_code");
        HttpEngine.boss(this, new GetUserPaymentCard(user_code), new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                // The callback base class supplies the parsed reply; on failure its context text
                // is shown as a toast.
                BossResponse res = getBossResponse();
                if (!res.isSuccess()) {
                    Toaster.toast(res.getContext());
                    return;
                }
                // A null or empty array means no card and opens the bind screen; otherwise only
                // the first element is used.
                JSONArray json = JsonUtility.parseJsonArray(s);
                if (json != null && json.length() > 0) {
                    JSONObject obj = json.optJSONObject(0);
                    // optString returns an empty string for a missing field, so both Prefs keys
                    // are always written before the card screen opens.
                    String cardCode = obj.optString("cardCode");
                    String cardNumber = obj.optString("cardNumber");
                    Prefs.with(getActivity()).write("CardCode", cardCode);
                    Prefs.with(getActivity()).write("cardNumber", cardNumber);
                    startActivity(new IntentBuilder().context(getActivity()).activity(VipCardActivity.class).build());
                } else {
                    startActivity(new IntentBuilder().context(getActivity()).activity(BindCardActivity.class).build());
                }
            }
        });
    }
}
