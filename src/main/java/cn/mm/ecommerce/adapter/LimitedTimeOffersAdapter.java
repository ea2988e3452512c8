/*
 * Feeds the home page's limited-time offer strip in a RecyclerView. Each cell shows an image sized
 * to fit three per screen width, a short name capped at that width, a countdown to expiry, and the
 * current price beside the struck-through original price. The countdown is measured from the time
 * given to setServerTime when one is set, otherwise from the device clock at bind time.
 * getServerTime and getData let callers read back that reference time and the item at a position.
 */
package cn.mm.ecommerce.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.external.adapter.OnRcvItemClickListener;
import cn.mm.external.image.GlideUtils;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.CheckUtils;
import cn.mm.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mm.cn.ecommerce.R;

/**
 * 首页限时优惠
 */
public class LimitedTimeOffersAdapter extends RecyclerView.Adapter<LimitedTimeOffersAdapter.ViewHolder> {
    private Context mContext;
    private List<CommodityInfo> mData;
    private LayoutInflater mInflater;
    private OnRcvItemClickListener mListener;
    /**
     * Null until setServerTime is called. While it is null, binds fall back to the device clock.
     */
    private Date serverTime;

    /**
     * onBindViewHolder casts this context to Activity to read the screen width, so it must be an
     * Activity.
     */
    public LimitedTimeOffersAdapter(Context mContext) {
        mData = new ArrayList<>();
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Clears and then copies into the adapter's own list. Null or empty input leaves no cells.
     */
    public void setData(List<CommodityInfo> data) {
        mData.clear();
        if (CheckUtils.isNotEmpty(data)) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so cells already shown keep their countdown until rebound.
     */
    public void setServerTime(Date time) {
        serverTime = time;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public CommodityInfo getData(int pos) {
        return mData.get(pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.shop_index_limited_time_offers_goods_cell, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.goodsPhotoIv = (ImageView) view.findViewById(R.id.iv_sale_goods_photo);
        viewHolder.nameTv = (TextView) view.findViewById(R.id.tv_sale_goods_name);
        viewHolder.remianView = (TextView) view.findViewById(R.id.remain_time_view);
        viewHolder.currentPV = (TextView) view.findViewById(R.id.current_price_view);
        viewHolder.priceView = (TextView) view.findViewById(R.id.price_view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CommodityInfo info = mData.get(position);
        int screenW = DisplayUtils.getScreenW((Activity) mContext);
        int padding = 20;
        int space = 10;
        int reWidth = 300;
        int reHeight = 220;
        // On a 1080-pixel screen, (1080 - 60) / 900 is about 1.133, giving a 340 by 249 image. The
        // cast below requires the image to sit in a LinearLayout.
        float scale = (screenW - padding - padding - space - space) / 900f;
        int width = (int) (reWidth * scale);
        int height = (int) (reHeight * scale);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.goodsPhotoIv.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        holder.goodsPhotoIv.setLayoutParams(layoutParams);
        GlideUtils.loadImage(mContext, info.getIconId(), holder.goodsPhotoIv, width, height, R.drawable.default_image_200_200);
        // Limiting the name to the image width keeps each cell as narrow as its picture.
        holder.nameTv.setMaxWidth(width);
        holder.nameTv.setText(info.getShortName());
        if (serverTime != null) {
            // A positive difference is shown as a duration breakdown. Zero or less leaves the
            // remaining-time view empty.
            long diff = DateTimeUtility.getDateDiffInMilliSeconds(info.getExpireTime(), serverTime);
            if (diff > 0) {
                holder.remianView.setText(DateTimeUtility.getDurationBreakdown(diff));
            } else {
                holder.remianView.setText("");
            }
        } else {
            long diff = DateTimeUtility.getDateDiffInMilliSeconds(info.getExpireTime(), new Date());
            if (diff > 0) {
                holder.remianView.setText(DateTimeUtility.getDurationBreakdown(diff));
            } else {
                holder.remianView.setText("");
            }
        }
        holder.currentPV.setText("￥" + info.getCurPrice());
        holder.priceView.setText("￥" + info.getPrice());
        // The strike-through flag is added to the existing paint flags. Reapplying it on each bind
        // gives the same result.
        holder.priceView.getPaint().setFlags(holder.priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the cell's views, which onCreateViewHolder fills after constructing the holder.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView goodsPhotoIv;
        public TextView nameTv;
        public TextView remianView;
        public TextView currentPV;
        public TextView priceView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
