/*
 * Shows a confirmation page for one trial product, fetches the user's default delivery address and
 * submits the trial application. onCreate reads the product from the launch intent, shows it
 * through an outer QuickAdapter and starts the address request. Each outer row wraps its item in a
 * one-element ShoppingAdapter for the nested LinearListView. mAddress is shared state: it is
 * filled by the default-address reply or by the address picker result (request 1003), and it is
 * read by postApplyTrial, which sends nothing until it is set.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.AddressInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.TrialDetail;
import cn.mm.ecommerce.requestItem.ApplyTrial;
import cn.mm.ecommerce.requestItem.GetAddressList;
import cn.mm.ecommerce.tools.ActivityUtils;
import cn.mm.external.LinearList.LinearListView;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 确认订单页
 */
public class TrialOrderActivity extends BaseActivity {

    private NavigationBar mNavigationBar;
    private ListView mListView;
    private Activity mActivity;
    private TextView recipientsNameView, recipientsTelView, recipientsAddsView;
    private QuickAdapter<TrialDetail> mAdapter;
    /**
     * Null until a default address arrives or the user picks one; the submit button only sends
     * when this is set.
     */
    private AddressInfo mAddress;
    /**
     * Set from the intent's TrialDetail in onCreate and sent as the trial id in ApplyTrial.
     */
    private int trialId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setHaveToolbar(false);
        setContentView(R.layout.layout_order_confirm_activity);
        mNavigationBar = findViewById(R.id.navigation_bar);
        mNavigationBar.setDisplayBackButton(true)
            .setBackButtonImageResource(R.drawable.back_selector)
            .setOnBackButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            }).setTitle("试用订单");

        findViewById(R.id.confirm_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postApplyTrial();
            }
        });
        TextView totalPriceTv = findViewById(R.id.order_price_total_view);
        mListView = findViewById(R.id.list_view);
        // The header is inflated with no parent and added before setAdapter, which older platform
        // versions require for ListView headers.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_order_confirm_header, null);
        recipientsNameView = headerView.findViewById(R.id.recipientsNameView);
        recipientsTelView = headerView.findViewById(R.id.recipientsTelView);
        recipientsAddsView = headerView.findViewById(R.id.recipientsAddsView);
        headerView.findViewById(R.id.address_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrialOrderActivity.this, AddressManagementActivity.class);
                // 1003 is the request code that onActivityResult matches to accept the chosen
                // address.
                startActivityForResult(intent, 1003);
            }
        });
        mListView.addHeaderView(headerView);
        // Each row hides the shop name, coupon and remark sections and shows a fixed freight of
        // "0.0", since a trial order has a single item and no shipping charge is computed here.
        mAdapter = new QuickAdapter<TrialDetail>(this, R.layout.layout_order_confirm_list_item, new ArrayList<TrialDetail>()) {
            @Override
            protected void convert(BaseAdapterHelper helper, TrialDetail item) {
                TextView shopName = helper.getView(R.id.shop_name_view);
                shopName.setVisibility(View.GONE);

                View couponContainer = helper.getView(R.id.coupon_container);
                couponContainer.setVisibility(View.GONE);

                TextView carriageview = helper.getView(R.id.carriage_view);
                carriageview.setText("0.0");

                View remarkContainer = helper.getView(R.id.remark_container);
                remarkContainer.setVisibility(View.GONE);

                LinearListView linearListView = helper.getView(R.id.LinearListView);
                linearListView.setOrientation(LinearLayout.VERTICAL);
                List<TrialDetail> trialDetails = new ArrayList<>();
                trialDetails.add(item);
                ShoppingAdapter adapter = new ShoppingAdapter(trialDetails);
                linearListView.setAdapter(adapter);
            }
        };
        mListView.setAdapter(mAdapter);

        // Callers must put a TrialDetail under "trialDetail"; there is no null check, so a launch
        // without it fails at getId.
        TrialDetail trialDetail = (TrialDetail) getIntent().getSerializableExtra("trialDetail");
        trialId = trialDetail.getId();
        // The total is the item's current price with a ￥ prefix, because the order holds exactly
        // this one product.
        totalPriceTv.setText("￥" +  trialDetail.getCurPrice());
        mAdapter.add(trialDetail);
        mAdapter.notifyDataSetChanged();
        // The address request runs after the list is filled, so the product shows even if the
        // request is slow or fails.
        getDefaultAddress();
    }

    /**
     * 申请试用
     */
    private void postApplyTrial() {
        // Submitting without an address only shows a prompt and makes no request.
        if(mAddress == null) {
            Toaster.toast("请选择收货地址");
            return;
        }
        // The request carries the trial id, the chosen address id, and the stored mobile number
        // and ticket read from Prefs.
        ApplyTrial send = new ApplyTrial(trialId, mAddress.getId(), Prefs.with(this).read("mobileNum")
            , Prefs.with(this).read("ticket"));
        HttpEngine.invoke(this, send, new MyJsonCallback() {

            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response2) {
                // Code 0 opens the order list through ActivityUtils.startActivityIsLogin and then
                // leaves this page. Any other code shows the server's error text.
                if(response.getCode() == 0) {
                    Toaster.toast("申请成功");
                    ActivityUtils.startActivityIsLogin(mActivity,
                        new IntentBuilder().context(mActivity).activity(AllOrderActivity.class).build());

                    onBackPressed();
                } else {
                    Toaster.toast(response.getError());
                }
            }
        });
    }

    /**
     * 获取默认收件地址
     */
    private void getDefaultAddress() {
        GetAddressList send = new GetAddressList(Prefs.with(this).read("mobileNum"), Prefs.with(this).read("ticket"));
        HttpEngine.invoke(this, send, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response2) {
                if(response.getCode() == 0) {
                    List<AddressInfo> addressInfos = response.getAddress();
                    // A nonzero code or a null list leaves the header blank until the user picks
                    // an address.
                    if(addressInfos != null && mAddress == null) {
                        // The loop does not stop at the first match, so if several addresses are
                        // flagged default, the last one wins. If none is flagged, mAddress keeps
                        // its current value. A reply that arrives after the user picked an address
                        // is ignored, so that pick stays.
                        for(AddressInfo addressInfo : addressInfos) {
                            if(addressInfo.getIsDefault() == 1) {
                                mAddress = addressInfo;
                            }
                        }
                        // If no address was flagged default, mAddress is still null here, and
                        // displayAddressViews returns without touching the views.
                        displayAddressViews(mAddress);
                    }
                }
            }
        });

    }

    /**
     * 显示地址信息
     * @param addressInfo
     */
    private void displayAddressViews(AddressInfo addressInfo) {
        if(addressInfo == null) {
            return;
        }
        recipientsNameView.setText(addressInfo.getName());
        recipientsTelView.setText(addressInfo.getMobile());
        // The parts are joined with no separators, in the order province, city, region, street.
        recipientsAddsView.setText(addressInfo.getProvinceName() + addressInfo.getCityName() + addressInfo.getRegionName() + addressInfo.getStreet());
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }


    /**
     * Lists TrialDetail rows inside the nested LinearListView; here it is always given a
     * one-element list built in convert.
     */
    private class ShoppingAdapter extends BaseAdapter {
        private List<TrialDetail> mData = new ArrayList<>();

        public ShoppingAdapter(List<TrialDetail> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new row is inflated on each call instead of reusing convertView; the list it
            // serves holds one item.
            View view = getLayoutInflater().inflate(R.layout.layout_shoping_text_list, null);
            TrialDetail trialDetail = mData.get(position);
            TextView title = view.findViewById(R.id.commodity_name_view);
            TextView price = view.findViewById(R.id.commodity_price_view);

            title.setText(trialDetail.getCommodityShortName());
            price.setText("￥" + trialDetail.getCurPrice());
            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1003 from the address picker is handled; a cancelled
        // pick keeps the current address.
        if(requestCode == 1003 && resultCode == RESULT_OK) {
            AddressInfo addressInfo = (AddressInfo)data.getSerializableExtra("addressInfo");
            // 使用所选地址提交申请
            if(addressInfo != null) {
                mAddress = addressInfo;
            }
            // If the picker returned no address, this returns early and the header keeps what it
            // showed before.
            displayAddressViews(addressInfo);
        }
    }
}
