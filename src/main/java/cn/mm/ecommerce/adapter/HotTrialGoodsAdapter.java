/*
 * Feeds a RecyclerView of trial products for the home page. Each cell shows an image sized to fit
 * three per screen width, a short name capped at that width, and a remaining-stock percentage as
 * text and a progress bar. setData copies the given items into the adapter's own list in their
 * incoming order, and getData lets callers look up the item behind a position.
 */
package cn.mm.ecommerce.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.TrialInfo;
import cn.mm.external.adapter.OnRcvItemClickListener;
import cn.mm.external.image.GlideUtils;
import cn.mm.utils.CheckUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.NumericUtils;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

/**
 * 首页热卖商品试用
 */
public class HotTrialGoodsAdapter extends RecyclerView.Adapter<HotTrialGoodsAdapter.ViewHolder> {
    private Context mContext;
    private List<TrialInfo> mData;
    private LayoutInflater mInflater;
    private OnRcvItemClickListener mListener;

    /**
     * onBindViewHolder casts this context to Activity to read the screen width, so it must be an
     * Activity.
     */
    public HotTrialGoodsAdapter(Context mContext) {
        mData = new ArrayList<>();
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Clears and then copies, so later changes to the caller's list do not reach the adapter. Null
     * or empty input leaves no items.
     */
    public void setData(List<TrialInfo> data) {
        mData.clear();
        if (CheckUtils.isNotEmpty(data)) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public TrialInfo getData(int pos) {
        return mData.get(pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.shop_index_hot_trial_goods_cell, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.goodsPhotoIv = (ImageView) view.findViewById(R.id.iv_hot_trial_goods_photo);
        viewHolder.nameTv = (TextView) view.findViewById(R.id.tv_hot_trial_goods_name);
        viewHolder.progressTv = (TextView) view.findViewById(R.id.tv_hot_trial_goods_progress);
        viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb_hot_trial_goods_progress);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TrialInfo info = mData.get(position);
        // A total of stock plus sold at zero or below gives no base for a share, so the cell shows
        // 0% left.
        if (info.getStock() + info.getSale() <= 0) {
            holder.progressTv.setText("剩余0%");
            holder.progressBar.setProgress(0);
        } else {
            float percent = NumericUtils.percent(info.getSale(), info.getStock() + info.getSale());
            // 避免已售极少时显示100%，或接近售罄时显示0%
            if (percent > 0 && percent <= 1) {
                percent = 1;
            } else if (percent >= 99 && percent < 100) {
                percent = 99;
            }
            // Examples of the remaining share: a sold share of 1.5 gives 98. A share of 0.5 is
            // raised to 1 and gives 99. A share of 99.5 is lowered to 99 and gives 1. A share of
            // exactly 0 or 100 gives 100 or 0.
            int per = (int) (100 - percent);
            holder.progressTv.setText("剩余" + per + "%");
            holder.progressBar.setProgress(per);
        }
        int screenW = DisplayUtils.getScreenW((Activity) mContext);
        int padding = 20;
        int space = 10;
        int reWidth = 300;
        int reHeight = 220;
        // On a 1080-pixel screen, (1080 - 60) / 900 is about 1.133, so the image is 340 by 249.
        float scale = (screenW - padding - padding - space - space) / 900f;
        int width = (int) (reWidth * scale);
        int height = (int) (reHeight * scale);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.goodsPhotoIv.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        holder.goodsPhotoIv.setLayoutParams(layoutParams);
        GlideUtils.loadImage(mContext, info.getIconId(), holder.goodsPhotoIv, width, height, R.drawable.default_image_300_220);
        // Capping the name at the image width keeps each cell no wider than its picture.
        holder.nameTv.setMaxWidth(width);
        holder.nameTv.setText(info.getCommodityShortName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the cell's views, found once in onCreateViewHolder.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView goodsPhotoIv;
        public TextView nameTv;
        public TextView progressTv;
        public ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
