/*
 * Feeds a sticky-header RecyclerView with trial products. setData keeps only sale types 1 and 2,
 * puts every type-1 item before every type-2 item, and stores the result in mData, which every
 * other method reads by position. Each row shows an image, name, original price, popularity, a
 * type label, and the remaining-stock percentage as both text and a progress bar. getHeaderId
 * returns the sale type, so the header library groups neighbouring rows of one type. Because
 * setData makes each type contiguous, each type gets one header, and onBindHeaderViewHolder labels
 * it from the row's type.
 */
package cn.mm.ecommerce.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.TrialInfo;
import cn.mm.external.image.GlideUtils;
import cn.mm.utils.CheckUtils;
import cn.mm.utils.NumericUtils;
import cn.mm.utils.ViewFinder;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

/**
 * 产品试用列表adapter
 */
public class GoodsTrialListAdapter extends RecyclerView.Adapter<GoodsTrialListAdapter.TrialHolder> implements StickyRecyclerHeadersAdapter<GoodsTrialListAdapter.TrialHeadHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, so it is set when the first holder is created,
     * before any bind uses it to load images.
     */
    private Context mContext;
    private List<TrialInfo> mData;

    public GoodsTrialListAdapter() {
        mData = new ArrayList<>();
    }

    @Override
    public TrialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View root = LayoutInflater.from(mContext).inflate(R.layout.goods_trial_list_cell, parent, false);
        TrialHolder trialHolder = new TrialHolder(root);
        ViewFinder vf = new ViewFinder(root);
        trialHolder.iconView = vf.imageView(R.id.imageView2);
        trialHolder.nameView = vf.textView(R.id.textView);
        trialHolder.priceView = vf.textView(R.id.textView2);
        trialHolder.typeView = vf.textView(R.id.textView3);
        trialHolder.favorNumView = vf.textView(R.id.textView4);
        trialHolder.progressText = vf.textView(R.id.textView5);
        trialHolder.mProgressBar = (ProgressBar) vf.find(R.id.progressBar);
        return trialHolder;
    }

    /**
     * Replaces the whole list, and null or empty input leaves it empty. Within each type the
     * incoming order is kept. For example, types [2, 1, 3, 1] become [1, 1, 2], and the type-3
     * item is dropped.
     */
    public void setData(List<TrialInfo> data) {
        mData.clear();
        if (CheckUtils.isNotEmpty(data)) {
            // 免费试用排在前，付邮试用排在后，其他类型不显示
            List<TrialInfo> mfData = new ArrayList<>();
            List<TrialInfo> payfData = new ArrayList<>();
            for (TrialInfo trialInfo : data) {
                switch (trialInfo.getSaleType()) {
                    case 1:
                        mfData.add(trialInfo);
                        break;
                    case 2:
                        payfData.add(trialInfo);
                        break;
                }
            }
            mData.addAll(mfData);
            mData.addAll(payfData);
        }
        notifyDataSetChanged();
    }

    /**
     * The position indexes the filtered and regrouped list, not the list passed to setData.
     */
    public TrialInfo getData(int pos) {
        return mData.get(pos);
    }

    @Override
    public void onBindViewHolder(TrialHolder holder, int position) {
        TrialInfo info = mData.get(position);
        GlideUtils.loadImage(mContext, info.getIconId(), holder.iconView, R.drawable.default_image_300_220);
        holder.nameView.setText(info.getCommodityName());
        holder.priceView.setText("原价 ￥" + info.getPrice());
        holder.favorNumView.setText("" + info.getPopularity());
        // Types other than 1 and 2 would get an empty label, but setData has already dropped them.
        String typeStr = "";
        switch (info.getSaleType()) {
            case 1:
                typeStr = "免费试用";
                break;
            case 2:
                typeStr = "付邮试用";
                break;
        }
        holder.typeView.setText(typeStr);
        // A total of stock plus sold at zero or below gives no base for a share, so the row shows
        // 0% remaining and an empty bar.
        if (info.getStock() + info.getSale() <= 0) {
            holder.progressText.setText("剩余:0%");
            holder.mProgressBar.setProgress(0);
        } else {
            float percent = NumericUtils.percent(info.getSale(), info.getStock() + info.getSale());
            // 避免已售极少时显示100%，或接近售罄时显示0%
            if (percent > 0 && percent <= 1) {
                percent = 1;
            } else if (percent >= 99 && percent < 100) {
                percent = 99;
            }
            // per is the remaining share, and the cast truncates. A sold share of 37.8 shows 62. A
            // share of 0.4 is raised to 1 and shows 99, so any sale is visible. A share of 99.6 is
            // lowered to 99 and shows 1, so the item does not look sold out. Exactly 0 or 100
            // passes through and shows 100 or 0.
            int per = (int) (100 - percent);
            holder.progressText.setText("剩余:" + per + "%");
            holder.mProgressBar.setProgress(per);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Neighbouring rows with equal ids share one sticky header. This depends on setData having
        // made each sale type contiguous.
        return mData.get(position).getSaleType();
    }

    @Override
    public TrialHeadHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_list_view_header, parent, false);
        TrialHeadHolder trialHeadHolder = new TrialHeadHolder(inflate);
        trialHeadHolder.tv = (TextView) inflate.findViewById(R.id.tv1);
        return trialHeadHolder;
    }

    @Override
    public void onBindHeaderViewHolder(TrialHeadHolder holder, int position) {
        TrialInfo info = mData.get(position);
        TextView tv = holder.tv;
        // Any type other than 1 gets the postage-paid label. After setData, only type 2 reaches
        // that branch.
        if (info.getSaleType() == 1) {
            tv.setText("免费试用");
        } else {
            tv.setText("付邮试用");
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row's views, found once in onCreateViewHolder, so binding does no view lookups.
     */
    public class TrialHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public TextView nameView;

        public TextView priceView;

        public TextView typeView;

        public TextView favorNumView;

        public TextView progressText;

        public ProgressBar mProgressBar;

        public TrialHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the header's single label view, set in onCreateHeaderViewHolder.
     */
    public class TrialHeadHolder extends RecyclerView.ViewHolder {
        public TextView tv;

        public TrialHeadHolder(View itemView) {
            super(itemView);
        }
    }
}
