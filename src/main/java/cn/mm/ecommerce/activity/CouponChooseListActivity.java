/*
 * Shows the user's coupons in a list and hands the tapped one back to the activity that started
 * it. onCreate sets up the RecyclerView with an adapter that starts with no rows and an empty-view
 * placeholder, then calls getmyTicketsAsJson. That method reads the stored mobile number, requests
 * the tickets, and rewrites the JSON string nested in the response envelope into plain JSON. It
 * then parses the result and gives the ticket list to the adapter. Tapping a row's check area sets
 * RESULT_OK with that coupon's number, price and name, and closes the screen.
 */
package cn.mm.ecommerce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.MyCoupon;
import cn.mm.ecommerce.datamodel.MyCoupons;
import cn.mm.ecommerce.requestItem.GetMyTicketsAsJson;
import cn.mm.ecommerce.tools.FullyLinearLayoutManager;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.widget.SmoothCheckBox;
import cn.mm.external.widget.emptyview.TViewUtil;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.alibaba.fastjson.JSONException;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Only the row click sets a result, so leaving through the toolbar back button returns the default
 * canceled result.
 */
public class CouponChooseListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private CommonRcvAdapter<MyCoupon> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_coupon_list);
        mRecyclerView = new ViewFinder(this).find(R.id.rv_choose_coupon_list);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // A null initial list means the adapter has no rows until setData runs in the request
        // callback; the empty view bound below covers that time.
        mAdapter = new CommonRcvAdapter<MyCoupon>(null) {

            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                // Every row uses the same layout, so createItem ignores type and builds one binder
                // per view holder; its view fields are reused when rows are recycled.
                return new AdapterItem<MyCoupon>() {

                    private ImageView mImageView;
                    private TextView tvName;
                    private TextView tvTime;
                    private RelativeLayout rlCheckBox;
                    private SmoothCheckBox scbCheck;
                    private TextView tvPrice;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.layout_choose_coupon;
                    }

                    @Override
                    public void bindViews(View root) {
                        mImageView = (ImageView) root.findViewById(R.id.iv_coupon_image);
                        tvName = (TextView) root.findViewById(R.id.tv_coupon_name);
                        tvTime = (TextView) root.findViewById(R.id.tv_coupon_time);
                        rlCheckBox = (RelativeLayout) root.findViewById(R.id.rl_checkbox);
                        tvPrice = (TextView) root.findViewById(R.id.tv_coupon_price);
                        scbCheck = (SmoothCheckBox) root.findViewById(R.id.scb_choose_coupon);
                    }

                    @Override
                    public void setViews() {

                    }

                    @Override
                    public void handleData(final MyCoupon myCoupon, int position) {
                        GlideUtils.loadBossImage(CouponChooseListActivity.this, myCoupon.getLogoPath(), mImageView);
                        final String no = myCoupon.getTicketNo();
                        final String name = myCoupon.getTicketName();
                        String ticketEndTime = myCoupon.getTicketEndTime();
                        final float money = myCoupon.getTicketMoney();
                        // Appending "" turns a null name or end time into the text "null" instead
                        // of passing null to setText.
                        tvName.setText(name + "");
                        // The price uses the float's default string form, so 5f shows as "￥5.0".
                        tvPrice.setText("￥" + money);
                        tvTime.setText(ticketEndTime + "");
                        // The listener is set again on every bind so that a recycled row's click
                        // uses the current coupon's final no, money and name, not those of an
                        // earlier row.
                        rlCheckBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The check mark is only visible briefly, because finish follows
                                // in the same click.
                                scbCheck.setChecked(true);
                                Intent intent = new Intent();
                                intent.putExtra("couponNo", no);
                                intent.putExtra("couponPrice", money);
                                intent.putExtra("couponName", name);
                                // The caller reads the extras "couponNo", "couponPrice" (a
                                // float) and "couponName".
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                };
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(this)
                .setEmptyText("暂无优惠券")
                .bindView(mRecyclerView);
        // The request starts from onCreate, so each time the activity is created it fetches the
        // list again.
        getmyTicketsAsJson();
    }

    private void getmyTicketsAsJson() {
        // Falls back to an empty string when no mobile number is stored, and the request is still
        // sent.
        String mobileNum = Prefs.with(this).read("mobileNum", "");
        Toaster.toast("手机号" + mobileNum);
        GetMyTicketsAsJson getMyTicketsAsJson = new GetMyTicketsAsJson(mobileNum);
        HttpEngine.boss(this, getMyTicketsAsJson, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // The payload arrives as a JSON string value inside the envelope, not as a JSON
                // object.
                String context = Convert.fromBoss(body).getContext();
                // A null or empty payload returns silently, with no toast, and leaves the list
                // empty.
                if (TextUtils.isEmpty(context)) {
                    return;
                }
                // Strips the wrapping quotes and escapes, for example "{\"tickets\":\"[…]\"}"
                // becomes {"tickets":"[…]"} after removing the first and last characters and every
                // backslash. Replacing "[ and ]" then unquotes the nested array, giving
                // {"tickets":[…]}.
                String substring = context.substring(1, context.length() - 1);
                String replace = substring.replaceAll("\\\\", "");
                String replace1 = replace.replaceAll("\"\\[", "[");
                String data = replace1.replaceAll("\\]\"", "]");
                Log.d("network", "response==" + data);
                try {
                    // The conversion can throw Gson or fastjson exceptions, and both kinds are
                    // caught below with the same network-error toast.
                    MyCoupons myCoupons = Convert.fromJson(data, MyCoupons.class);
                    if (myCoupons == null) {
                        Toaster.toast(R.string.network_error);
                        return;
                    } else if (myCoupons.getResultCode() != 1) {
                        Toaster.toast(myCoupons.getMessage());
                        return;
                    }
                    List<MyCoupon> tickets = myCoupons.getTickets();
                    // setData replaces the whole list, and notifyDataSetChanged redraws every row.
                    mAdapter.setData(tickets);
                    mAdapter.notifyDataSetChanged();
                } catch (JsonIOException e) {
                    e.printStackTrace();
                    Toaster.toast(R.string.network_error);
                } catch (JsonSyntaxException | JSONException e) {
                    e.printStackTrace();
                    Toaster.toast(R.string.network_error);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Calling super keeps the base callback's own error handling before the toast.
                super.onError(call, response, e);
                Toaster.toast(R.string.network_error);
            }
        });
    }

    @Override
    public void initToolbar(Toolbar tb) {
        CommonToolbar toolbar = (CommonToolbar) tb;
        toolbar.setTitle("优惠券");
        toolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
