/*
 * Shows the user's coupons as a list of images. initView sets up the RecyclerView and its empty
 * view, then getmyTicketsAsJson requests the tickets for the stored mobile number. The reply's
 * context holds the ticket JSON as an escaped string, so it is unwrapped by hand before parsing
 * into CreditsCoupons, and the tickets replace the adapter data only when resultCode is 1.
 */
package cn.mm.ecommerce.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.mm.ecommerce.datamodel.CreditsCoupon;
import cn.mm.ecommerce.datamodel.CreditsCoupons;
import cn.mm.ecommerce.requestItem.GetMyTicketsAsJson;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.widget.emptyview.TViewUtil;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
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

public class MyCouponsActivity extends BaseActivity {

    private RecyclerView couponsRv;
    private CommonRcvAdapter<CreditsCoupon> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        //初始化RecyclerView
        initView();
    }

    @Override
    public void initToolbar(Toolbar abstractToolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) abstractToolbar;
        commonToolbar.setTitle("我的优惠券");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    public void initView() {

        couponsRv = (RecyclerView) findViewById(R.id.rv_coupons);
        LinearLayoutManager manager = new LinearLayoutManager(this);

        couponsRv.setLayoutManager(manager);

        // The adapter starts with no data. The item is a raw AdapterItem, so handleData receives
        // an Object and casts it to CreditsCoupon; each row shows only the ticket image.
        mAdapter = new CommonRcvAdapter<CreditsCoupon>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new AdapterItem() {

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
                    public void handleData(Object o, int position) {


                        GlideUtils.loadBossImage(MyCouponsActivity.this,
                                ((CreditsCoupon) o).getTicketImg(), mImageView);

                    }
                };

            }
        };

        couponsRv.setAdapter(mAdapter);
        // The no-coupons text is bound before the request starts, so it is in place while the list
        // is still empty.
        TViewUtil.EmptyViewBuilder.getInstance(this).setEmptyText("暂无优惠券").bindView(couponsRv);

        //获取优惠券列表

        getmyTicketsAsJson();


    }









    private void getmyTicketsAsJson() {
        //读取存储的手机号
        String mobileNum = Prefs.with(this).read("mobileNum", "");

        GetMyTicketsAsJson request = new GetMyTicketsAsJson(mobileNum);
        HttpEngine.boss(this, request, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BossResponse bossResponse = Convert.fromBoss(s);
                final String listStr = bossResponse.getContext();

                // TextUtils.isEmpty covers both a null and an empty context; either way nothing
                // changes and no message appears.
                if (TextUtils.isEmpty(listStr)) return;

                //去掉最左边和最右边 和 去掉不必要的斜线


                final String replaceStr = listStr.substring(1, listStr.length() - 1).replaceAll("\\\\", "");

                CreditsCoupons creditsCoupons;
                try {
                    creditsCoupons = Convert.fromJson(replaceStr, CreditsCoupons.class);

                    if (creditsCoupons == null) {
                        Toaster.toast(R.string.network_error);
                        return;
                    }

                    // A resultCode other than 1 shows the server's message and leaves the list
                    // unchanged.
                    if (creditsCoupons.getResultCode() != 1) {
                        Toaster.toast(creditsCoupons.getMessage());
                        return;
                    }

                    List<CreditsCoupon> list = creditsCoupons.getTickets();

                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();
                } catch (JsonIOException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException | JSONException e) {
                    e.printStackTrace();
                    Toaster.toast(R.string.network_error);
                }


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A failed request shows the generic network error and leaves the list unchanged.
                Toaster.toast(R.string.network_error);
            }
        });
    }

}
