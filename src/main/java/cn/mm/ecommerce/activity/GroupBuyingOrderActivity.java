/*
 * Shows an order confirmation screen for one group-buying item passed in through the intent, and
 * lets the user choose a shipping address before submitting. onCreate reads the "CartEntity" and
 * "amount" extras, puts that single entity into the list, shows the rounded total, then asks the
 * server for the address list. The default address fills mAddress unless the user has already
 * picked one through the address screen (request 1003). Confirming sends ApplyGroup with the group
 * id and address id; on code 0 it opens the payment screen with the unrounded total and closes
 * itself.
 */
package cn.mm.ecommerce.activity;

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
import cn.mm.ecommerce.datamodel.CartEntity;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.requestItem.ApplyGroup;
import cn.mm.ecommerce.requestItem.GetAddressList;
import cn.mm.external.LinearList.LinearListView;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.config.pay.PaySourceType;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;

public class GroupBuyingOrderActivity extends BaseActivity {

    private ListView mListView;

    private NavigationBar mNavigationBar;

    private QuickAdapter<CartEntity> mAdapter;

    private TextView recipientsNameView, recipientsTelView, recipientsAddsView;
    private CartEntity mCartEntity;
    private AddressInfo mAddress;

    /**
     * Extra charge from the "amount" extra: shown in the row's carriage view and added to
     * price_actual for both the displayed and the paid total.
     */
    private float amount;
    /**
     * Taken from the entity's relative_id in onCreate and sent as the group id in ApplyGroup.
     */
    private int groupId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is turned off because this screen uses the NavigationBar from its own
        // layout, which is why initToolbar is empty.
        setHaveToolbar(false);
        setContentView(R.layout.layout_order_confirm_activity);
        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mNavigationBar.setDisplayBackButton(true)
                .setBackButtonImageResource(R.drawable.back_selector)
                .setOnBackButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }).setTitle("团购订单");

        findViewById(R.id.confirm_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postApplyGroup();
            }
        });
        TextView priceTotalView = (TextView) findViewById(R.id.order_price_total_view);
        mListView = (ListView) findViewById(R.id.list_view);
        // The header holds the recipient views and the tap target for changing the address; as a
        // list header it scrolls with the order row.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_order_confirm_header, null);
        recipientsNameView = (TextView) view.findViewById(R.id.recipientsNameView);
        recipientsTelView = (TextView) view.findViewById(R.id.recipientsTelView);
        recipientsAddsView = (TextView) view.findViewById(R.id.recipientsAddsView);
        view.findViewById(R.id.address_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupBuyingOrderActivity.this, AddressManagementActivity.class);
                startActivityForResult(intent, 1003);
            }
        });
        mListView.addHeaderView(view);
        mAdapter = new QuickAdapter<CartEntity>(this, R.layout.layout_order_confirm_list_item, new ArrayList<CartEntity>()) {
            @Override
            protected void convert(BaseAdapterHelper helper, CartEntity item) {
                TextView shopName = (TextView) helper.getView(R.id.shop_name_view);
                shopName.setVisibility(View.GONE);
                helper.getView(R.id.coupon_container).setVisibility(View.GONE);
                TextView totalView = (TextView) helper.getView(R.id.carriage_view);
                // Rounds the decimal string from Float.toString, not the binary float, to one
                // place: an amount of 12.25f gives "12.25", then 12.3. It reads the field when the
                // row binds, which happens after onCreate sets amount.
                totalView.setText("" + new BigDecimal(Float.toString(amount)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());

                helper.getView(R.id.remark_container).setVisibility(View.GONE);
                LinearListView linearListView = (LinearListView) helper.getView(R.id.LinearListView);
                linearListView.setOrientation(LinearLayout.VERTICAL);
                // Wraps the single item in a one-element list so the nested LinearListView can
                // show its name and price through ShoppingAdapter.
                List<CartEntity> transFormData = new ArrayList<CartEntity>();
                transFormData.add(item);
                linearListView.setAdapter(new ShoppingAdapter(transFormData));
            }
        };
        mListView.setAdapter(mAdapter);
        mCartEntity = getIntent().getParcelableExtra("CartEntity");
        amount = getIntent().getFloatExtra("amount", 0);
        groupId = mCartEntity.getRelative_id();
        // Sum of the extra charge and the item price, rounded like the row value: 10.5 + 3.25 =
        // 13.75 is shown as ￥13.8.
        float f = amount + mCartEntity.getPrice_actual();

        priceTotalView.setText("￥" + new BigDecimal(Float.toString(f)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        // Added after amount is set, so the row's convert sees the final extra charge.
        mAdapter.add(mCartEntity);
        mAdapter.notifyDataSetChanged();
        getDefaultAddress();
    }

    /**
     * Needs a chosen address. The request also carries the "mobileNum" and "ticket" values stored
     * in Prefs.
     */
    private void postApplyGroup() {
        if (mAddress == null) {
            Toaster.toast("请选择收货地址");
            return;
        }
        ApplyGroup applyGroup = new ApplyGroup(groupId, mAddress.getId(), Prefs.with(this).read("mobileNum"), Prefs.with(this).read("ticket"));
        HttpEngine.invoke(this, applyGroup, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse resp, Call call, okhttp3.Response response) {
                if (resp.getCode() == 0) {
                    // Sets pay source type 0 before the payment screen opens.
                    PaySourceType.setType(GroupBuyingOrderActivity.this, 0);
                    startActivityForResult(new IntentBuilder().context(GroupBuyingOrderActivity.this)
                            .activity(PaymentActivity.class)
                            .extra("amount", mCartEntity.getPrice_actual() + amount)
                            .extra("orderId", resp.getOrderNo())
                            .extra("payFlag", 1)
                            .build(), 3302);
                    // Closes the order screen once payment starts, so going back from payment does
                    // not return here.
                    finish();
                } else {
                    Toaster.toast(resp.getError());
                }
            }
        });
    }

    /**
     * Sets mAddress only if it is still null, so an address the user picked before the reply
     * arrives is kept. The loop does not break, so if several entries have isDefault 1 the last
     * one wins. If none does, mAddress stays null and nothing is shown.
     */
    private void getDefaultAddress() {
        GetAddressList list = new GetAddressList(Prefs.with(this).read("mobileNum"), Prefs.with(this).read("ticket"));
        HttpEngine.invoke(this, list, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse resp, Call call, okhttp3.Response response) {
                if (resp.getCode() == 0) {
                    List<AddressInfo> address = resp.getAddress();
                    if (address != null && mAddress == null) {
                        for (AddressInfo addressInfo : address) {
                            if (addressInfo.getIsDefault() == 1)
                                mAddress = addressInfo;
                        }
                        displayAddressViews(mAddress);
                    }
                }
            }
        });
    }

    /**
     * A null address, for example when no entry is marked default, leaves the header as it is.
     */
    private void displayAddressViews(AddressInfo info) {
        if (info == null) {
            return;
        }
        recipientsNameView.setText(info.getName());
        recipientsTelView.setText(info.getMobile());
        // Province, city, region and street are joined with no separator.
        recipientsAddsView.setText(info.getProvinceName() + info.getCityName() + info.getRegionName() + info.getStreet());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the address screen replaces the current address, and it
        // also overrides the default loaded earlier.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            AddressInfo info = (AddressInfo) data.getSerializableExtra("addressInfo");
            mAddress = info;
            displayAddressViews(info);
        }
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
    }

    /**
     * Lists the entries it is given, one row each with name and price, inflating a new row view on
     * every getView call.
     */
    private class ShoppingAdapter extends BaseAdapter {

        private List<CartEntity> mData = new ArrayList<CartEntity>();

        public ShoppingAdapter(List<CartEntity> data) {
            this.mData = data;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = getLayoutInflater().inflate(R.layout.layout_shoping_text_list, null);
            CartEntity data = mData.get(position);
            TextView commodityNameView = (TextView) view.findViewById(R.id.commodity_name_view);
            commodityNameView.setText(data.getCommodityName());
            TextView commodityProiceView = (TextView) view.findViewById(R.id.commodity_price_view);
            commodityProiceView.setText("￥" + data.getPrice_actual());
            return view;
        }
    }
}
