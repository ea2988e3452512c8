/*
 * Shows the member's points balance in a list header, with the coupons that can be bought with
 * points listed below it. onCreate builds the views first, then fires two independent requests.
 * One fills the balance and monthly figures in the header, and the other loads the coupon list
 * into the adapter. Tapping a coupon of ticket type 2 redeems it at once, while type 3 first opens
 * a dialog for name, address and phone and then sends a second kind of request. Every response
 * carries its JSON inside a quoted, backslash-escaped context string, which each callback unwraps
 * the same way before parsing.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.CreditsCoupon;
import cn.mm.ecommerce.datamodel.CreditsCouponUserInfo;
import cn.mm.ecommerce.datamodel.CreditsCoupons;
import cn.mm.ecommerce.datamodel.ExchangeCoupon;
import cn.mm.ecommerce.requestItem.GetAllMemberIntegral;
import cn.mm.ecommerce.requestItem.GetAmountIntegralAsJson;
import cn.mm.ecommerce.requestItem.GetIntegralToStockAsJson;
import cn.mm.ecommerce.requestItem.GetIntegralToStockAsJson2;
import cn.mm.ecommerce.view.PointsUserInfoDialog;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.RcvAdapterWrapper;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.json.JsonUtility;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.alibaba.fastjson.JSONException;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 会员积分页面
 */
public class MembershipPointsActivity extends BaseActivity {
    private RecyclerView                 pointsRv;
    private Activity                     mActivity;
    private TextView                     myCreditsTv;
    private TextView                     monthTv;
    /**
     * Holds the coupon rows. List positions are one higher than indices into its data because the
     * wrapper puts the header at position 0.
     */
    private CommonRcvAdapter<CreditsCoupon> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_membership_points);
        // initView must run before the two requests because their callbacks write to myCreditsTv,
        // monthTv and mAdapter.
        initView();
        getMyCredits();
        getAllCreditsCoupons();
    }

    private void getMyCredits() {
        // The phone number saved under mobileNum identifies the member; if none is stored, an
        // empty string is sent.
        String mobileNum = Prefs.with(this).read("mobileNum", "");
        HttpEngine.boss(this, new GetAmountIntegralAsJson(mobileNum), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                BossResponse bossResponse = Convert.fromBoss(s);
                String context = bossResponse.getContext();
                // Unlike getAllCreditsCoupons, this callback does not check isSuccess. An empty
                // context just leaves the header unchanged.
                if (TextUtils.isEmpty(context)) {
                    return ;
                }
                // The context arrives as a quoted string with escaped quotes. Dropping the first
                // and last character removes the outer quotes, and the regex strips every
                // backslash. For example, a context of "{\"amount\":\"80\"}" (outer quotes
                // included) becomes {"amount":"80"}.
                JSONObject object = JsonUtility.parseJsonObject(context.substring(1, context.length() - 1).replaceAll("\\\\", ""));
                int resultCode = object.optInt("resultCode");
                object.optString("message");
                String amount = object.optString("amount");
                String cmAmount = object.optString("cmAmount");
                // The values are read before this check, but the text views are only updated when
                // resultCode is 1. amount fills the total and cmAmount the current-month figure.
                if (resultCode != 1) {
                    return ;
                }
                myCreditsTv.setText(amount);
                monthTv.setText(cmAmount);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                Toaster.toast(R.string.network_error);
            }
        });
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        ((CommonToolbar)toolbar).setTitle("会员积分");
        ((CommonToolbar)toolbar).setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        // The header is inflated without a parent so RcvAdapterWrapper can attach it as the first
        // row.
        View headerView = View.inflate(mActivity, R.layout.layout_membership_points_header, null);
        myCreditsTv = (TextView) headerView.findViewById(R.id.my_credits_view);
        monthTv = (TextView) headerView.findViewById(R.id.current_month_credits_view);
        pointsRv = (RecyclerView) findViewById(R.id.rv_membership_points);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pointsRv.setLayoutManager(layoutManager);
        // Starts with null data, which getAllCreditsCoupons fills in later.
        mAdapter = new CommonRcvAdapter<CreditsCoupon>(null){
            @NonNull
            @Override
            public AdapterItem createItem(Object o) {
                return new AdapterItem<CreditsCoupon>() {
                    private ImageView mImageView;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.layout_member_integral_item;
                    }

                    @Override
                    public void bindViews(View root) {
                        mImageView = (ImageView) root.findViewById(R.id.integral_image_view);
                    }

                    @Override
                    public void setViews() {

                    }

                    @Override
                    public void handleData(CreditsCoupon creditsCoupon, int position) {
                        // Each row only loads the coupon's ticket image; no text from the coupon
                        // is bound.
                        GlideUtils.loadBossImage(MembershipPointsActivity.this, creditsCoupon.getTicketImg(), mImageView);
                    }
                };
            }
        };
        RcvAdapterWrapper      wrapper = new RcvAdapterWrapper(mAdapter, layoutManager);
        wrapper.setHeaderView(headerView);
        pointsRv.setAdapter(wrapper);
        pointsRv.addOnItemTouchListener(new RVHItemClickListener(this, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the header, so taps there are ignored. Other positions are shifted
                // down by one to index the adapter data, so a tap at position 3 reads coupon index
                // 2.
                if (position == 0) {
                    return ;
                }
                final CreditsCoupon creditsCoupon = mAdapter.getData().get(position - 1);
                final String mobile = Prefs.with(MembershipPointsActivity.this).read("mobileNum", "");
                // For type 2 only the phone and ticket number are filled and the other fields are
                // empty strings. The coupon is then redeemed right away through getPoints.
                if (creditsCoupon.getTicketType() == 2) {
                    CreditsCouponUserInfo userInfo = new CreditsCouponUserInfo();
                    userInfo.setNumber("");
                    userInfo.setPhoneNumber(mobile);
                    userInfo.setTicketNo(creditsCoupon.getTicketNo());
                    userInfo.setName("");
                    userInfo.setAddress("");
                    userInfo.setPhonenumberaddress("");
                    getPoints(userInfo, creditsCoupon);
                    return;
                } else if (creditsCoupon.getTicketType() == 3) {
                    PointsUserInfoDialog dialog = new PointsUserInfoDialog(mActivity);
                    dialog.show();
                    // The listener runs later, when the user confirms. It captures mobile and
                    // creditsCoupon, which is why both are declared final.
                    dialog.setOnOkListener(new PointsUserInfoDialog.OnOkListener() {
                        @Override
                        public void onOk(PointsUserInfoDialog dialog) {
                            CreditsCouponUserInfo userInfo = new CreditsCouponUserInfo();
                            userInfo.setNumber("");
                            userInfo.setPhoneNumber(mobile);
                            userInfo.setTicketNo(creditsCoupon.getTicketNo());
                            userInfo.setName(dialog.getName());
                            userInfo.setAddress(dialog.getAddress());
                            userInfo.setPhonenumberaddress(dialog.getPhone());
                            getGoods(userInfo, creditsCoupon);
                        }
                    });
                }
            }
        }));
    }

    private void getPoints(CreditsCouponUserInfo userInfo, final CreditsCoupon creditsCoupon) {
        // The loading overlay is shown before the request and dismissed first thing in both
        // callbacks. This clears it even when the context is empty or the result fails.
        LoadViewUtils.show(mActivity, "正在兑换...");
        HttpEngine.boss(this, new GetIntegralToStockAsJson(userInfo), new StringCallback() {
            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_error);
            }

            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromBoss(s);
                String context = bossResponse.getContext();
                if (TextUtils.isEmpty(context)) {
                    return ;
                }
                ExchangeCoupon coupon = Convert.fromJson(context.substring(1, context.length() - 1).replaceAll("\\\\", ""), ExchangeCoupon.class);
                // A resultCode other than 1 shows only the server message.
                if (coupon.getResultCode() != 1) {
                    Toaster.toast(coupon.getMessage());
                    return ;
                }
                // With resultCode 1, a non-empty ticketUuid marks a completed redemption. The
                // toast states the coupon's point cost (a 500-point coupon gives 本次消耗500积分), and
                // the header total is replaced by the amount the server returned. An empty
                // ticketUuid shows the message plus the points required. monthTv is not refreshed
                // in either case.
                if (!TextUtils.isEmpty(coupon.getTicketUuid())) {
                    Toaster.toast("兑换成功，本次消耗" + creditsCoupon.getTicketIntegral() + "积分");
                    myCreditsTv.setText(coupon.getAmount() + "");
                } else {
                    Toaster.toast(coupon.getMessage() + ", 本次兑换需要" + creditsCoupon.getTicketIntegral() + "积分");
                }
            }
        });
    }

    private void getGoods(CreditsCouponUserInfo userInfo, final CreditsCoupon creditsCoupon) {
        LoadViewUtils.show(mActivity, "正在兑换...");
        // Same flow as getPoints, but it sends GetIntegralToStockAsJson2, built from the dialog
        // details. Response handling is identical.
        HttpEngine.boss(this, new GetIntegralToStockAsJson2(userInfo), new StringCallback() {
            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_error);
            }

            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromBoss(s);
                String context = bossResponse.getContext();
                if (TextUtils.isEmpty(context)) {
                    return ;
                }
                ExchangeCoupon coupon = Convert.fromJson(context.substring(1, context.length() - 1).replaceAll("\\\\", ""), ExchangeCoupon.class);
                if (coupon.getResultCode() != 1) {
                    Toaster.toast(coupon.getMessage());
                    return ;
                }
                if (!TextUtils.isEmpty(coupon.getTicketUuid())) {
                    Toaster.toast("兑换成功，本次消耗" + creditsCoupon.getTicketIntegral() + "积分");
                    // As in getPoints, only the total balance is updated on success; the monthly
                    // figure stays as loaded.
                    myCreditsTv.setText(coupon.getAmount() + "");
                } else {
                    Toaster.toast(coupon.getMessage() + ", 本次兑换需要" + creditsCoupon.getTicketIntegral() + "积分");
                }
            }
        });
    }

    /**
     * This call checks isSuccess before reading the context, and it unwraps the context the same
     * way as getMyCredits. Parse errors show a network error, and the list keeps its previous
     * contents. A resultCode other than 1 shows the server message instead.
     */
    private void getAllCreditsCoupons() {
        HttpEngine.boss(this, new GetAllMemberIntegral(), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                BossResponse bossResponse = Convert.fromBoss(s);
                // A response that is not successful is dropped silently, with no toast and no
                // change to the list.
                if (!bossResponse.isSuccess()) {
                    return ;
                }
                String context = bossResponse.getContext();
                if (TextUtils.isEmpty(context)) {
                    return ;
                }
                try {
                    // Parsing sits inside the try block because the unwrapped context may not be
                    // valid JSON for CreditsCoupons.
                    CreditsCoupons creditsCoupons = Convert.fromJson(context.substring(1, context.length() - 1).replaceAll("\\\\", ""), CreditsCoupons.class);
                    if (creditsCoupons.getResultCode() != 1) {
                        Toaster.toast(creditsCoupons.getMessage());
                        return ;
                    }
                    List<CreditsCoupon> coupons = creditsCoupons.getTickets();
                    // The new list replaces the adapter data, and notifyDataSetChanged redraws all
                    // rows while the header stays at position 0.
                    mAdapter.setData(coupons);
                    mAdapter.notifyDataSetChanged();
                } catch (JsonIOException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException | JSONException e) {
                    e.printStackTrace();
                    Toaster.toast(R.string.network_error);
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                // Transport failures show the generic network-error toast and leave the list as it
                // was.
                Toaster.toast(R.string.network_error);
            }
        });
    }
}
