/*
 * Lists limited-time discount commodities in a RecyclerView. Each row shows an image, name,
 * original and current price, popularity, and a countdown to the item's expiry. Tapping a row
 * records popularity and opens the discount detail screen. The countdown's reference time comes
 * from setServerTime when set and from the device clock otherwise. It is read at bind time, so it
 * only affects rows bound after it changes.
 */
package cn.mm.ecommerce.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.activity.DiscountCommodityDetailActivity;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.tools.StatisticsManager;
import cn.mm.external.image.GlideUtils;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.CheckUtils;
import cn.mm.utils.ViewFinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mm.cn.ecommerce.R;

public class LimitedTimeOfferMoreAdapter extends RecyclerView.Adapter<LimitedTimeOfferMoreAdapter.ViewHolder> {
    private Context mContext;
    private List<CommodityInfo> mData;
    /**
     * Null until setServerTime is called. While it is null, each bind uses the device clock.
     */
    private Date serverTime;
    private LayoutInflater mInflater;

    public LimitedTimeOfferMoreAdapter(Context context) {
        mData = new ArrayList<>();
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Clears and then copies, so the caller's list stays separate. Null or empty input leaves no
     * rows.
     */
    public void setData(List<CommodityInfo> data) {
        mData.clear();
        if(CheckUtils.isNotEmpty(data)){
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so rows already shown keep their countdown text until they are
     * bound again.
     */
    public void setServerTime(Date date) {
        serverTime = date;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = mInflater.inflate(R.layout.layout_limited_time_offers_list_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(LimitedTimeOfferMoreAdapter.ViewHolder holder, int position) {
        final CommodityInfo commodityInfo = mData.get(position);
        GlideUtils.loadImage(mContext, commodityInfo.getIconId(), holder.mImageView);
        holder.nameView.setText(commodityInfo.getName());
        holder.originPriceView.setText("原价￥" + commodityInfo.getPrice());
        holder.priceView.setText("￥" + commodityInfo.getCurPrice());
        holder.favorView.setText("" + commodityInfo.getPopularity());
        // 优先以服务器时间计算剩余时间，没有则用本地时间
        if (serverTime != null) {
            // A positive difference is shown as a duration breakdown. Zero or less clears the
            // text, so expired items show no time.
            long diff = DateTimeUtility.getDateDiffInMilliSeconds(commodityInfo.getExpireTime(), serverTime);
            if (diff > 0) {
                holder.timeView.setText(DateTimeUtility.getDurationBreakdown(diff));
            } else {
                holder.timeView.setText("");
            }
        } else {
            long diff = DateTimeUtility.getDateDiffInMilliSeconds(commodityInfo.getExpireTime(), new Date());
            if (diff > 0) {
                holder.timeView.setText(DateTimeUtility.getDurationBreakdown(diff));
            } else {
                holder.timeView.setText("");
            }
        }
        // A new listener replaces the old one on every bind, so a recycled row opens the commodity
        // it now shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popularity is recorded by commodity id even when no Activity is available. The
                // detail screen needs an Activity to start from and is opened by the discount id
                // instead.
                StatisticsManager.addPopularity(mContext, commodityInfo.getId());
                if (mContext instanceof Activity) {
                    DiscountCommodityDetailActivity.startActivity((Activity) mContext, commodityInfo.getDiscountId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView mImageView;
        private TextView nameView;
        private TextView originPriceView;
        private TextView priceView;
        private TextView favorView;
        private TextView timeView;

        /**
         * Views are looked up once, when the holder is created, and reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ViewFinder vf = new ViewFinder(itemView);
            mImageView = vf.imageView(R.id.imageView2);
            nameView = vf.textView(R.id.textView);
            originPriceView = vf.textView(R.id.textView2);
            favorView = vf.textView(R.id.textView4);
            priceView = vf.textView(R.id.textView9);
            timeView = vf.textView(R.id.textView8);
        }
    }
}
