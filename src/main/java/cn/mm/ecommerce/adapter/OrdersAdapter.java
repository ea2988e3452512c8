/*
 * Lists orders as sections of a sectioned RecyclerView: each order gets a header with store,
 * number, time and status, one item row per commodity, and a footer with the total and
 * status-dependent action buttons. setData copies and sorts the orders, and the section callbacks
 * index that list by section number and each order's commodity list by position. User actions go
 * to an OnOrderButtonClickListener, which setOnOrderButtonClickListener must install before any
 * button is tapped, because every click handler calls it directly. The header's detail button
 * opens OrderDetailActivity with the order as an extra.
 */
package cn.mm.ecommerce.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.activity.OrderDetailActivity;
import cn.mm.ecommerce.datamodel.OrderDetailInfo;
import cn.mm.ecommerce.datamodel.OrderInfo;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.sectionrecyclerview.SectionedRecyclerViewAdapter;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mm.cn.ecommerce.R;

public class OrdersAdapter extends SectionedRecyclerViewAdapter<OrdersAdapter.OrderHeaderHolder,
        OrdersAdapter.OrderContentItemHolder,
        OrdersAdapter.OrderFooterHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept newest first by setData; section n shows mData.get(n).
     */
    private List<OrderInfo> mData = new ArrayList<>();
    private OnOrderButtonClickListener mOnOrderButtonClickListener;

    public OrdersAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents rather than the list reference, so a list obtained from getData keeps
     * reflecting the adapter. The comparator calls compareTo with the second order's creation time
     * first, which reverses the natural order, so of two orders the later-created one comes first.
     */
    public void setData(List<OrderInfo> data) {
        mData.clear();
        if (ObjectUtils.isNotEmpty(data)) {
            mData.addAll(data);
        }

        Collections.sort(mData, new Comparator<OrderInfo>() {

            @Override
            public int compare(OrderInfo o1, OrderInfo o2) {
                return o2.getCreationTime().compareTo(o1.getCreationTime());
            }
        });

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's backing list itself; changes made through it reach the bind callbacks
     * but are not shown until a notify method is called.
     */
    public List<OrderInfo> getData() {
        return mData;
    }

    @Override
    protected int getSectionCount() {
        return mData.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A null commodity list counts as zero item rows for that order.
        List<OrderDetailInfo> commodities = mData.get(section).getCommodities();

        return commodities == null ? 0 : commodities.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every order gets a footer, since the total and action buttons live there.
        return true;
    }

    @Override
    protected OrderHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's own size attributes
        // apply; RecyclerView attaches the view itself.
        View view = mInflater.inflate(R.layout.layout_order_header, parent, false);
        return new OrderHeaderHolder(view);
    }

    @Override
    protected OrderFooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_order_footer, parent, false);
        return new OrderFooterHolder(view);
    }

    @Override
    protected OrderContentItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_order_content_item, parent, false);
        return new OrderContentItemHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(OrderHeaderHolder holder, int section) {

        // Declared final so the click handler below can capture it.
        final OrderInfo orderInfo = mData.get(section);
        String storeName = orderInfo.getStoreName();
        // A null or empty store name falls back to a fixed store label.
        if (TextUtils.isEmpty(storeName)) {
            storeName = "彩虹百货";
        }
        holder.storeNameTv.setText(storeName);
        holder.orderNo.setText(orderInfo.getOrderNo());
        holder.createTime.setText(DateTimeUtility.getDateTimeString(orderInfo.getCreationTime()));
        // The listener captures this bind's order and is replaced on each bind, so a recycled
        // header opens the order it currently shows.
        holder.orderDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new IntentBuilder()
                        .extra("OrderInfo", orderInfo)
                        .context(mContext)
                        .activity(OrderDetailActivity.class)
                        .build());
            }
        });

        // Status codes 0 through 6 map to fixed labels; any other code leaves the status text
        // empty.
        String orderState = "";
        switch (orderInfo.getStatus()) {
            case 0:
                orderState = "待支付";
                break;
            case 1:
                orderState = "待发货";
                break;
            case 2:
                orderState = "待收货";
                break;
            case 3:
                orderState = "待评价";
                break;
            case 4:
                orderState = "交易关闭";
                break;
            case 5:
                orderState = "待审核";
                break;
            case 6:
                orderState = "交易成功";
                break;
        }
        holder.orderStatus.setText(orderState);
    }

    public void setOnOrderButtonClickListener(OnOrderButtonClickListener onOrderButtonClickListener) {
        this.mOnOrderButtonClickListener = onOrderButtonClickListener;
    }

    @Override
    protected void onBindSectionFooterViewHolder(OrderFooterHolder holder, int section) {
        final OrderInfo orderInfo = mData.get(section);
        Integer status = orderInfo.getStatus();

        // getPriceTotal is concatenated as is, so its own string form decides the decimals shown.
        holder.totalPriceTv.setText("总价 ¥" + orderInfo.getPriceTotal());
        // The detail text is hidden except on an unpaid order, where it reads "取消订单" and cancels it.
        holder.detailTv.setVisibility(View.INVISIBLE);
        // Set on every bind so a recycled footer cancels the order it now shows.
        holder.detailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mOnOrderButtonClickListener.onCancelThisOrder(v, orderInfo);
            }
        });
        // Only statuses 0 and 6 show the button, with actions pay and buy again. Statuses 1 to 5
        // hide it.
        switch (status) {
            case 0:
                holder.detailTv.setVisibility(View.VISIBLE);
                holder.detailTv.setText("取消订单");
                holder.orderBtn.setVisibility(View.VISIBLE);
                holder.orderBtn.setText("支付");
                // The pay handler is reattached each time status 0 is bound, so it carries this
                // footer's current order.
                holder.orderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnOrderButtonClickListener.onPayThisOrder(v, orderInfo);
                    }
                });
                break;
            case 1:
                holder.orderBtn.setVisibility(View.GONE);
                holder.orderBtn.setText("提醒发货");
                holder.orderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnOrderButtonClickListener.onNotifySendCommodity(v, orderInfo);
                    }
                });
                break;
            case 2:
                holder.orderBtn.setVisibility(View.GONE);
                break;
            case 3:
            {
                holder.orderBtn.setVisibility(View.GONE);
            }
                break;
            case 4:
            case 5:
            {
                holder.orderBtn.setVisibility(View.GONE);
            }
                break;
            // Status 6 offers re-ordering through onBuyThisAgain with the whole order.
            case 6:
                holder.orderBtn.setVisibility(View.VISIBLE);
                holder.orderBtn.setText("再来一单");
                holder.orderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnOrderButtonClickListener.onBuyThisAgain(v, orderInfo);
                    }
                });
                break;
        }
    }

    @Override
    protected void onBindItemViewHolder(OrderContentItemHolder holder, int section, int position) {
        final OrderInfo orderInfo = mData.get(section);
        // position comes from the count getItemCountForSection gave, so it lies within this
        // order's commodity list.
        final OrderDetailInfo orderDetailInfo = orderInfo.getCommodities().get(position);

        GlideUtils.loadImage(mContext, orderDetailInfo.getCommodityIcon(), holder.iconIv);
        holder.nameTv.setText(orderDetailInfo.getCommodityName());
        // Shows the actual amount with a currency sign; the quantity renders as, for example, "x
        // 2".
        holder.priceTv.setText("￥" + orderDetailInfo.getAmountActual());
        holder.amountTv.setText("x " + orderDetailInfo.getQuantity());

        if (!Strings.isNullOrEmpty(orderDetailInfo.getSpec())) {
            holder.specTv.setVisibility(View.VISIBLE);
            holder.specTv.setText("规格：" + orderDetailInfo.getSpec());
        } else {
            // Hiding and clearing the spec keeps a recycled row from showing the previous
            // commodity's spec.
            holder.specTv.setVisibility(View.GONE);
            holder.specTv.setText("");
        }

        // Only status 3 shows the add-comments button on each commodity row; the listener below is
        // attached for every status, but the button is gone for the others.
        if (Integer.valueOf(orderInfo.getStatus()) == 3) {
            holder.addCommentsBtn.setVisibility(View.VISIBLE);
        } else {
            holder.addCommentsBtn.setVisibility(View.GONE);
        }

        holder.addCommentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnOrderButtonClickListener.onAddComments(v, orderInfo, orderDetailInfo);
            }
        });
    }

    public class OrderHeaderHolder extends RecyclerView.ViewHolder {

        private TextView storeNameTv;

        private TextView orderStatus;
        private TextView orderNo;
        private TextView createTime;
        private TextView orderDetailBtn;

        /**
         * Views are looked up once per inflated header through ViewFinder, so binding only sets
         * text and listeners.
         */
        public OrderHeaderHolder(View itemView) {
            super(itemView);
            ViewFinder viewFinder = new ViewFinder(itemView);
            storeNameTv = viewFinder.find(R.id.tv_order_header_store_name);
            orderStatus = viewFinder.find(R.id.tv_order_header_order_status);
            orderNo = viewFinder.find(R.id.tv_order_header_order_no);
            createTime = viewFinder.find(R.id.tv_order_header_create_time);
            orderDetailBtn = viewFinder.textView(R.id.order_detail_btn);
        }
    }

    public class OrderContentItemHolder extends RecyclerView.ViewHolder {

        private ImageView iconIv;
        private TextView nameTv;
        private TextView priceTv;
        private TextView amountTv;
        private Button addCommentsBtn;
        private TextView specTv;

        public OrderContentItemHolder(View itemView) {
            super(itemView);
            ViewFinder viewFinder = new ViewFinder(itemView);
            iconIv = viewFinder.imageView(R.id.iv_order_commodity_icon);
            nameTv = viewFinder.textView(R.id.tv_order_commodity_name);
            priceTv = viewFinder.textView(R.id.tv_order_commodity_amount_actual);
            amountTv = viewFinder.textView(R.id.tv_order_commdity_quantity);
            addCommentsBtn = viewFinder.find(R.id.order_add_comment_btn);
            specTv = viewFinder.find(R.id.tv_spec);
        }
    }

    /**
     * orderBtn is the right-hand action button whose text and handler depend on status, and
     * detailTv is the cancel link.
     */
    public class OrderFooterHolder extends RecyclerView.ViewHolder {

        private TextView totalPriceTv;
        private Button orderBtn;
        private TextView detailTv;

        public OrderFooterHolder(View itemView) {
            super(itemView);
            ViewFinder viewFinder = new ViewFinder(itemView);
            orderBtn = viewFinder.find(R.id.tv_order_footer_right);
            totalPriceTv = viewFinder.find(R.id.tv_total_price);
            detailTv = viewFinder.find(R.id.order_detail_tv);
        }
    }

    /**
     * Callbacks for the order actions. This adapter calls cancel, pay, notify shipping, buy again
     * and add comments.
     */
    public interface OnOrderButtonClickListener {
        void onCancelThisOrder(View v, OrderInfo orderInfo);

        void onPayThisOrder(View v, OrderInfo orderInfo);

        void onNotifySendCommodity(View v, OrderInfo orderInfo);

        void onBuyThisAgain(View v, OrderInfo orderInfo);

        /**
         * Receives the specific commodity as well as its order, since comments are added per
         * commodity row.
         */
        void onAddComments(View v, OrderInfo orderInfo, OrderDetailInfo orderDetailInfo);
    }
}
