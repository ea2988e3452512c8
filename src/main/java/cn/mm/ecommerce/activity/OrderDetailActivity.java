/*
 * Shows one order's details, starting from an OrderInfo passed in the "OrderInfo" extra. onCreate
 * fills the delivery number, company, pay and delivery times and notes straight from that extra.
 * getOrderDetail then asks the server by order number and fills the order number, totals, freight,
 * recipient, creation time and the commodity rows. Each commodity row takes its colour from the
 * extra's commodity list, and tapping a row opens the detail screen for its type. A grid of
 * recommended commodities loads separately through getGuessLikes, and tapping one opens its
 * commodity page.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.adapter.GuessLikeAdapter;
import cn.mm.ecommerce.datamodel.AddressInfo;
import cn.mm.ecommerce.datamodel.Commodity;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.OrderDetail;
import cn.mm.ecommerce.datamodel.OrderDetailInfo;
import cn.mm.ecommerce.datamodel.OrderInfo;
import cn.mm.ecommerce.requestItem.GetOrderDetail;
import cn.mm.ecommerce.requestItem.GetRecommendCommodity;
import cn.mm.external.LinearList.LinearLayoutForListView;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.widget.MGridView;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.Date;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Holds this activity for use inside the row click listener.
     */
    private Activity mActivity;

    private LinearLayoutForListView mListView;
    private TextView recipientsNameView, recipientsTelView, recipientsAddsView;
    private TextView orderNumTv, totalView, distributeView, payTimeTv, deliveryTimeTv;
    private TextView createTimeTv, deliveryNubTv, deliveryCompanyTv;
    private QuickAdapter<Commodity> mQuickAdapter;
    private MGridView mMGridView;
    private GuessLikeAdapter mGuessLikeAdapter;
    private TextView remarkView;


    /**
     * Taken from the intent. It is required, since onCreate reads it without a null check and
     * getOrderDetail uses its order number.
     */
    private OrderInfo orderInfo;
    private AddressInfo defaultAdds = null;


    @Override
    public void initToolbar(Toolbar toolbar) {
        // Assumes the toolbar supplied by BaseActivity is a CommonToolbar; any other type fails
        // the cast.
        CommonToolbar commonToolbar = (CommonToolbar)toolbar;
        commonToolbar.setTitle("订单详情");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.layout_order_detail_activity);
        ViewFinder finder = new ViewFinder(this);

        recipientsNameView = finder.textView(R.id.recipientsNameView);
        recipientsTelView = finder.textView(R.id.recipientsTelView);
        recipientsAddsView = finder.textView(R.id.recipientsAddsView);
        orderNumTv = finder.textView(R.id.order_number_tv);
        distributeView = finder.textView(R.id.distribution_price_view);
        totalView = finder.textView(R.id.total_view);
        createTimeTv = finder.textView(R.id.create_time_tv);
        deliveryNubTv = finder.textView(R.id.courier_number_tv);
        deliveryCompanyTv = finder.textView(R.id.express_company_tv);
        payTimeTv = finder.textView(R.id.pay_time_tv);
        deliveryTimeTv = finder.textView(R.id.delivery_time_tv);
        remarkView = finder.textView(R.id.remark_view_1);
        // No click handler is set on the address here, and its arrow is hidden.
        finder.imageView(R.id.arrow_image_view).setVisibility(View.INVISIBLE);
        finder.textView(R.id.address_views_title).setText("收货地址");


        mListView = (LinearLayoutForListView)finder.find(R.id.commodity_list_view);
        mMGridView = (MGridView)finder.find(R.id.guess_like_view);
        mGuessLikeAdapter = new GuessLikeAdapter(this);
        mMGridView.setAdapter(mGuessLikeAdapter);
        mMGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items from GuessLikeAdapter are cast to CommodityInfo, whose id opens the
                // commodity page.
                CommodityInfo commodityInfo = (CommodityInfo) parent.getAdapter().getItem(position);
                CommodityDetailActivity.startActivity(OrderDetailActivity.this, commodityInfo.getId());
            }
        });
        getGuessLikes();

        orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
        // nullToEmpty shows an empty field when the order has no delivery number or company.
        deliveryNubTv.setText(Strings.nullToEmpty(orderInfo.getDeliveryNub()));
        deliveryCompanyTv.setText(Strings.nullToEmpty(orderInfo.getDeliveryCompany()));
        // A missing time shows a blank field instead of a formatted date.
        Date paytime = orderInfo.getPayTime();
        if (paytime != null) {
            payTimeTv.setText(DateTimeUtility.getDateTimeString(paytime));
        } else {
            payTimeTv.setText("");
        }

        Date deliveryTime = orderInfo.getDeliveryTime();
        if (deliveryTime != null) {
            deliveryTimeTv.setText(DateTimeUtility.getDateTimeString(deliveryTime));
        } else {
            deliveryTimeTv.setText("");
        }

        String remark = orderInfo.getNotes();
        if (!TextUtils.isEmpty(remark)) {
            remarkView.setText(remark);
        } else {
            remarkView.setText("");
        }

        // Created without data; getOrderDetail fills it with the server's commodity list.
        mQuickAdapter = new QuickAdapter<Commodity>(this, R.layout.layout_order_detail_commodity_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, Commodity item) {
                TextView commodityNameView = (TextView) helper.getView(R.id.commodity_name_v);
                commodityNameView.setText(item.getCommodityName());
                TextView pricecommodityView = (TextView) helper.getView(R.id.commodity_price_v);
                pricecommodityView.setText("￥" + item.getAmountActual());
                TextView originalPrice = (TextView) helper.getView(R.id.commodity_price_v1);
                originalPrice.setText("￥" + item.getAmount());
                // ORs the strike-through flag into the existing paint flags, so any flags already
                // set stay set.
                originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                TextView qtyTv = (TextView) helper.getView(R.id.commodity_qty_v);
                qtyTv.setText("x" + item.getQuantity());

                ImageView iconImage = (ImageView) helper.getView(R.id.commodity_icon_view);

                TextView specView = (TextView)helper.getView(R.id.commodity_model_content_v);
                StringBuilder sb = new StringBuilder();
                // Spec text is specName alone, or specName, " - " and spec when spec is non-empty;
                // e.g. "Size" and "L" give "Size - L".
                sb.append(item.getSpecName()).append(TextUtils.isEmpty(item.getSpec()) ? "" : " - " + item.getSpec());
                specView.setText(sb.toString());

                TextView descView = (TextView) helper.getView(R.id.commodity_category_tv);
                // The colour comes from the intent's OrderInfo, not from the fetched detail. The
                // first entry with the same commodity id sets it, and with no match the text is
                // left unchanged.
                List<OrderDetailInfo> orderDetailInfos = orderInfo.getCommodities();
                for (OrderDetailInfo orderDetailInfo : orderDetailInfos) {
                    if (orderDetailInfo.getCommodityId() == item.getCommodityId()) {
                        String color = orderDetailInfo.getColor();
                        descView.setText(color);
                        break;
                    }
                }

                GlideUtils.loadImage(OrderDetailActivity.this, item.getCommodityIcon(), iconImage);

            }
        };
        mListView.setAdapter(mQuickAdapter);
        mListView.setOnLinearItemClickListener(new LinearLayoutForListView.OnLinearItemClickListener() {
            @Override
            public void onLinearItemClicked(int index, View view) {
                Commodity commodity = mQuickAdapter.getItem(index);
                // Type 1 opens by commodityId; types 3, 4 and 5 open the trial, group-buying and
                // discount screens by relativeId; any other type does nothing.
                switch (commodity.getType()) {
                    case 1:
                        //商品
                        CommodityDetailActivity.startActivity(mActivity, commodity.getCommodityId());
                        break;
                    case 3:
                        //试用商品
                        TrialCommodityDetailActivity.startActivity(mActivity, commodity.getRelativeId());
                        break;
                    case 4:
                        //团购商品
                        GroupBuyingDetailActivity.startActivity(mActivity, commodity.getRelativeId());
                        break;
                    case 5:
                        //促销商品
                        DiscountCommodityDetailActivity.startActivity(mActivity, commodity.getRelativeId());
                        break;
                }

            }
        });
        getOrderDetail();
        getGuessLikes();
    }


    /**
     * Looks up the order by the number from the intent extra. A response without an OrderDetail
     * leaves the fields set in onCreate and an empty commodity list.
     */
    private void getOrderDetail() {
        GetOrderDetail getOrderDetail = new GetOrderDetail(orderInfo.getOrderNo());
        HttpEngine.invoke(this, getOrderDetail, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call request, Response responseString) {
                OrderDetail orderDetail = response.getOrderDetail();
                if (orderDetail != null) {
                    orderNumTv.setText(orderDetail.getOrderNo());
                    totalView.setText("￥" + orderDetail.getPriceTotal());
                    float freight = orderDetail.getFreight();
                    distributeView.setText("￥" + freight);
                    // replaceAll swaps in the fetched commodities, and the colour lookup in
                    // convert matches them against the intent's list.
                    mQuickAdapter.replaceAll(orderDetail.getCommodities());
                    //收件人，地址，电话，创建时间
                    recipientsNameView.setText(orderDetail.getName());
                    recipientsTelView.setText(orderDetail.getMobile());
                    recipientsAddsView.setText(orderDetail.getAddress());
                    createTimeTv.setText(DateTimeUtility.getDateTimeString(orderDetail.getCreationTime()));
                }
            }
        });
    }


    /**
     * Each response hands its commodity list to GuessLikeAdapter.setData. onCreate calls this both
     * before and after reading the order.
     */
    private void getGuessLikes() {
        GetRecommendCommodity recommendCommodity = new GetRecommendCommodity();
        HttpEngine.invoke(this, recommendCommodity, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call request, Response responseString) {
                List<CommodityInfo> commodityInfos = response.getCommodities();
                mGuessLikeAdapter.setData(commodityInfos);
            }
        });
    }
}
