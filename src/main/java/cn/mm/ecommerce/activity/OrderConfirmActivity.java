/*
 * Shows the order-confirmation screen for the per-store cart groups passed in the
 * "storeShoppingCartInfo" extra, and submits them as one order. onCreate builds a list whose
 * header holds the delivery address and whose rows each show one store's freight, a remark box,
 * its discounts and its items. It also sums the grand total and starts a request for the user's
 * default address. The address in defaultAdds comes from that request or from the address picker,
 * and postCreateOrder needs it before sending cart ids and remarks. Remarks typed into rows are
 * written back into the same StoreShoppingCartInfo objects that postCreateOrder reads, and a
 * successful order moves on to PaymentActivity and closes this screen.
 */
package cn.mm.ecommerce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.AddressInfo;
import cn.mm.ecommerce.datamodel.DiscountInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.Note;
import cn.mm.ecommerce.datamodel.ShopInfo;
import cn.mm.ecommerce.datamodel.ShoppingCartInfo;
import cn.mm.ecommerce.datamodel.StoreInfo;
import cn.mm.ecommerce.datamodel.StoreShoppingCartInfo;
import cn.mm.ecommerce.requestItem.CreateOrder;
import cn.mm.ecommerce.requestItem.GetAddressList;
import cn.mm.ecommerce.requestItem.GetShopInfo;
import cn.mm.external.LinearList.LinearListView;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.config.pay.PaySourceType;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Extends BaseActivity but turns off its toolbar and draws its own NavigationBar instead.
 */
public class OrderConfirmActivity extends BaseActivity
{
    private NavigationBar mNavigationBar;
    

    private ListView mListView;
    private TextView recipientsNameView, recipientsTelView, recipientsAddsView;
    private List<StoreShoppingCartInfo> mStoreShoppingCartInfos;


    /**
     * Grand total: the sum of each store group's priceActual plus freight, built once in onCreate;
     * it is shown rounded but passed unrounded as the payment amount.
     */
    private float total;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called before setContentView; the layout's NavigationBar below supplies the back button
        // and title instead.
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
                }).setTitle("确认订单");

        findViewById(R.id.confirm_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCreateOrder();
            }
        });
        TextView totalView = (TextView) findViewById(R.id.order_price_total_view);

        mListView = (ListView) findViewById(R.id.list_view);
        //创建收货地址的头部信息
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View headerView = layoutInflater.inflate(R.layout.layout_order_confirm_header, null);
        recipientsNameView = (TextView) headerView.findViewById(R.id.recipientsNameView);
        recipientsTelView = (TextView) headerView.findViewById(R.id.recipientsTelView);
        recipientsAddsView = (TextView) headerView.findViewById(R.id.recipientsAddsView);
        headerView.findViewById(R.id.address_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderConfirmActivity.this, AddressManagementActivity.class);
                // Request code 1003 routes the picked address back through onActivityResult.
                startActivityForResult(intent, 1003);
            }
        });

        // The header is added before setAdapter, the order that older ListView versions require
        // for header views.
        mListView.addHeaderView(headerView);

        // Starts empty; rows are added only after the intent extra is read further down.
        mAdapter = new QuickAdapter<StoreShoppingCartInfo>(this, R.layout.layout_order_confirm_list_item, new ArrayList<StoreShoppingCartInfo>()) {
            @Override
            protected void convert(BaseAdapterHelper helper, final StoreShoppingCartInfo item) {
                TextView shopNameView = (TextView) helper.getView(R.id.shop_name_view);
                TextView isValidView = (TextView) helper.getView(R.id.is_valid_view);
                isValidView.setText("不可用");
                TextView carriageView = (TextView) helper.getView(R.id.carriage_view);
                float value = item.getFreight();
                // Float.toString then BigDecimal keeps the printed decimal digits, so a freight of
                // 5.25 stays 5.25, rounds HALF_UP to 5.3 and shows as "5.3".
                carriageView.setText(new BigDecimal(Float.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                final EditText remarkView = (EditText) helper.getView(R.id.remark_view);
                // Row views are reused, so the watcher attached on an earlier bind is kept in the
                // view's tag and removed before setText; otherwise setText would fire it and write
                // this row's text into the previous row's store.
                Object oldWatcher = remarkView.getTag(R.id.remark_view);
                if (oldWatcher instanceof TextWatcher) {
                    remarkView.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                // Restores the remark saved for this store, or clears text left over from the
                // reused view.
                String last = item.getRemark();
                if (!TextUtils.isEmpty(last)) {
                    remarkView.setText(last);
                } else {
                    remarkView.setText("");
                }
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes every edit straight into the model, which postCreateOrder reads
                        // when building notes.
                        item.setRemark(s.toString());
                    }
                };
                remarkView.addTextChangedListener(watcher);
                remarkView.setTag(R.id.remark_view, watcher);
                LinearListView discountListView = (LinearListView) helper.getView(R.id.discountListView);
                // A fresh discount adapter on every bind; setData ignores a null or empty list, so
                // such a store shows no discount rows.
                DiscountAdapter discountAdapter = new DiscountAdapter();
                discountListView.setAdapter(discountAdapter);
                discountAdapter.setData(item.getDiscountInfo());

                LinearListView linearListView = (LinearListView) helper.getView(R.id.LinearListView);
                linearListView.setOrientation(LinearLayout.VERTICAL);
                linearListView.setAdapter(new ShoppingAdapter(item.getShoppingCartInfos()));

                // Each bind issues a shop request; the name is set only when a response arrives
                // with at least one StoreInfo, and the first entry's name is used.
                GetShopInfo shopInfo = new GetShopInfo(item.getStoreId());
                HttpEngine.invoke(OrderConfirmActivity.this, shopInfo, new MyJsonCallback() {
                    @Override
                    public void onSuccess(MyResponse response, Call request, Response responseString) {
                        ShopInfo shopInfo = response.getShopInfo();
                        if (shopInfo != null) {
                            StoreInfo[] storeInfos = shopInfo.getStoreInfo();
                            if (storeInfos != null && storeInfos.length > 0) {
                                String shopName = storeInfos[0].getShopName();
                                shopNameView.setText(shopName);
                            }
                        }
                    }
                });


            }
        };
        mListView.setAdapter(mAdapter);
        // Fires before the cart extra is read; the response is handled asynchronously.
        getDefaultAddress();

        // Unchecked cast of the serialized extra. Without the extra the method stops here: no
        // rows, the total stays 0, and confirming the order does nothing past the address check.
        mStoreShoppingCartInfos = (List<StoreShoppingCartInfo>) getIntent().getSerializableExtra("storeShoppingCartInfo");
        if (mStoreShoppingCartInfos == null) {
            return;
        }
        for (StoreShoppingCartInfo shoppingCartInfo : mStoreShoppingCartInfos) {
            // Example: two stores with priceActual 20.0 and 15.5 and freight 5.0 and 0.0 give a
            // total of 40.5.
            total += shoppingCartInfo.getPriceActual() + shoppingCartInfo.getFreight();
        }
        // Same rounding as the row freight: one decimal, HALF_UP, applied to the float's shortest
        // decimal form.
        totalView.setText("￥" + new BigDecimal(Float.toString(total)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        mAdapter.addAll(mStoreShoppingCartInfos);
        mAdapter.notifyDataSetChanged();

    }


    /**
     * Fetches the address list with the mobile number and ticket stored in Prefs; a nonzero
     * response code changes nothing.
     */
    private void getDefaultAddress() {
        GetAddressList addressList = new GetAddressList(Prefs.with(this).read("mobileNum"), Prefs.with(this).read("ticket"));
        HttpEngine.invoke(this, addressList, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call request, Response responseString) {
                int code = response.getCode();
                if (code == 0) {
                    List<AddressInfo> addressInfos = response.getAddress();
                    if (addressInfos == null || defaultAdds != null) {
                        return;
                    }
                    // If several entries have isDefault 1, the last one wins; if none does,
                    // defaultAdds stays null and displayAddressViews returns without touching the
                    // header.
                    for (AddressInfo addressInfo : addressInfos) {
                        if (addressInfo.getIsDefault() == 1) {
                            defaultAdds = addressInfo;
                        }
                    }

                    displayAddressViews(defaultAdds);
                }
            }
        });
    }

    /**
     * A null address leaves the header as it is. The address line joins province, city, region and
     * street with no separators.
     */
    private void displayAddressViews(AddressInfo addressInfo) {
        if (addressInfo == null) {
            return;
        }
        recipientsNameView.setText(addressInfo.getName());
        recipientsTelView.setText(addressInfo.getMobile());
        String addressDetail = addressInfo.getProvinceName() + addressInfo.getCityName() + addressInfo.getRegionName() + addressInfo.getStreet();
        recipientsAddsView.setText(addressDetail);
    }

    /**
     * Address used for the order; null until the list request finds a default or the picker
     * returns one.
     */
    private AddressInfo defaultAdds = null;
    private void postCreateOrder() {
        // An order needs an address, so the toast prompts the user to pick one first.
        if (defaultAdds == null) {
            Toaster.toast("请选择地址");
            return;
        }
        if (mStoreShoppingCartInfos == null) {
            return;
        }
        // Collects every cart item id across all stores into one list, so a single order covers
        // all stores.
        List<Integer> shoppingCardIds = new ArrayList<Integer>();
        List<Note> notes = new ArrayList<Note>();
        for (StoreShoppingCartInfo storeShoppingCartinfo : mStoreShoppingCartInfos) {
            List<ShoppingCartInfo> shoppingCartInfos = storeShoppingCartinfo.getShoppingCartInfos();
            for (ShoppingCartInfo shoppingCartInfo : shoppingCartInfos) {
                shoppingCardIds.add(shoppingCartInfo.getId());
            }

            Note note = new Note();
            int shopId = storeShoppingCartinfo.getStoreId();
            String msg = storeShoppingCartinfo.getRemark();
            // Only stores with a non-empty remark get a Note, and the store id is set only in that
            // case.
            if (!TextUtils.isEmpty(msg)) {
                note.setStoreId(shopId);
                note.setMessage(msg);
                notes.add(note);
            }
        }

        CreateOrder createOrder = new CreateOrder(OrderConfirmActivity.this, shoppingCardIds, defaultAdds.getId(),notes);
        HttpEngine.invoke(this, createOrder, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call request, Response responseString) {
                int code = response.getCode();
                if (code == 0) {
                    // Sets the payment source type to 0 before PaymentActivity starts.
                    PaySourceType.setType(OrderConfirmActivity.this, 0);
                    //订单提交成功到支付界面
                    Intent intent = new IntentBuilder().context(OrderConfirmActivity.this).activity(PaymentActivity.class)
                            .extra("amount", total).extra("orderId", response.getOrderNo())
                    .extra("payFlag", 1).build();
                    // Passes the unrounded float total as amount, the server's order number as
                    // orderId and payFlag 1; finishing afterwards means back navigation cannot
                    // return to the submitted order.
                    startActivity(intent);
                    OrderConfirmActivity.this.finish();
                } else {
                    // Any nonzero code shows the server's error text and leaves the screen open
                    // for another try.
                    Toaster.toast(response.getError());
                }

            }
        });
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }


    /**
     * Lists one store's cart entries inside each row of the main list.
     */
    private class ShoppingAdapter extends BaseAdapter {
        private List<ShoppingCartInfo> mData = new ArrayList<ShoppingCartInfo>();

        public ShoppingAdapter(List<ShoppingCartInfo> data) {
            // Keeps the given list itself, so the empty default list is replaced.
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
            // Inflates a new view on every call and ignores convertView.
            View shopListView = OrderConfirmActivity.this.getLayoutInflater().inflate(R.layout.layout_shoping_text_list, null);
            ShoppingCartInfo shoppingCartInfo = mData.get(position);
            TextView commodityNameView = (TextView) shopListView.findViewById(R.id.commodity_name_view);
            commodityNameView.setText(shoppingCartInfo.getName() + "商品");
            TextView cPriceView = (TextView) shopListView.findViewById(R.id.commodity_price_view);
            int buyCount = shoppingCartInfo.getQty();
            // Shows the unit's actual price and the quantity, e.g. "￥12.5 x 2"; no line total is
            // computed.
            cPriceView.setText("￥" + shoppingCartInfo.getPriceActual() + " x " + buyCount);

            return shopListView;
        }
    }


    private class DiscountAdapter extends BaseAdapter {
        private List<DiscountInfo> mData = new ArrayList<DiscountInfo>();

        /**
         * A null or empty list keeps the previous data, which is empty for a new adapter;
         * notifyDataSetChanged runs either way.
         */
        public void setData(List<DiscountInfo> data) {
            if (ObjectUtils.isNotEmpty(data)) {
                mData = data;
            }
            notifyDataSetChanged();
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
            View shopListView = OrderConfirmActivity.this.getLayoutInflater().inflate(R.layout.layout_order_discount_list, null);
            TextView topicView = (TextView) shopListView.findViewById(R.id.activity_topic_view);
            TextView priceView = (TextView) shopListView.findViewById(R.id.discount_price_view);
            DiscountInfo discountInfo = mData.get(position);
            topicView.setText(discountInfo.getName());
            // Shows the discount's TiggerAmount with a minus sign in front.
            priceView.setText("-" + discountInfo.getTiggerAmount());

            return shopListView;
        }
    }

    private QuickAdapter<StoreShoppingCartInfo> mAdapter;
    private int storeId;
    private String last;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1010 carries a typed remark under "inputString". It is copied to every
        // store whose id equals storeId, and the rows are then rebound so the EditTexts show it.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            last = data.getStringExtra("inputString");
            for (StoreShoppingCartInfo storeShoppingCartInfo : mStoreShoppingCartInfos) {
                if (storeShoppingCartInfo.getStoreId() == storeId) {
                    storeShoppingCartInfo.setRemark(last);
                }
            }
            // replaceAll with the same list plus notify makes convert run again on the visible
            // rows.
            mAdapter.replaceAll(mStoreShoppingCartInfos);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 1003 && resultCode == RESULT_OK) {
            //走到这里的时候就是选择了一个新的地址
            defaultAdds = (AddressInfo) data.getSerializableExtra("addressInfo");
            // Overrides whatever the default-address request set; a later response from that
            // request leaves it.
            displayAddressViews(defaultAdds);

        }
    }
}
