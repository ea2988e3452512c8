/*
 * Shows a user's favorites as product cells with an image, short name, full name, popularity count
 * and price. setData copies the given list and refreshes the view, and onBindViewHolder picks the
 * display values from whichever product record a Favorite carries. A Favorite may hold a plain
 * commodity, a trial, a discounted commodity or a group entry, and the bind step reads them in
 * that order.
 */
package cn.mm.ecommerce.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.Favorite;
import cn.mm.ecommerce.datamodel.GroupInfo;
import cn.mm.ecommerce.datamodel.TrialInfo;
import cn.mm.external.image.GlideUtils;
import cn.mm.utils.CheckUtils;
import cn.mm.utils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class MyFavoriteShopListAdapter
        extends RecyclerView.Adapter<MyFavoriteShopListAdapter.ViewHolder> {

    private Context mContext;
    private List<Favorite> mData = new ArrayList<>();
    private LayoutInflater mInflater;

    public MyFavoriteShopListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list have no effect
     * until setData runs again; when the emptiness check rejects the list, the adapter shows no
     * rows.
     */
    public void setData(List<Favorite> list) {
        mData.clear();
        if (CheckUtils.isNotEmpty(list)) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the favorite at an adapter position; an index outside 0 to getItemCount() minus one
     * throws.
     */
    public Favorite getData(int position) {
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.goods_list_goods_cell, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Favorite data = mData.get(position);

        // These defaults apply when the Favorite carries no product record: icon id 0, empty
        // names, popularity 0 and price 0, which shows as "0" and "￥0.0".
        int iconId = 0;
        String shortName = "";
        String name = "";
        float curPrice = 0;
        int popularity = 0;

        // Each later non-null record overwrites the values set before it, so precedence is group,
        // then discount, then trial, then plain commodity; a Favorite with both commodityInfo and
        // groupInfo shows the group's name and price.
        CommodityInfo commodityInfo = data.getCommodityInfo();
        if (commodityInfo != null) {
            iconId = commodityInfo.getIconId();
            shortName = commodityInfo.getShortName();
            name = commodityInfo.getName();
            popularity = commodityInfo.getPopularity();
            curPrice = commodityInfo.getCurPrice();
        }

        TrialInfo trialInfo = data.getTrialInfo();
        if (trialInfo != null) {
            iconId = trialInfo.getIconId();
            shortName = trialInfo.getCommodityShortName();
            name = trialInfo.getCommodityName();
            popularity = trialInfo.getPopularity();
            curPrice = trialInfo.getCurPrice();
        }

        CommodityInfo discountCommodities = data.getDiscountCommodities();
        if(discountCommodities != null) {
            iconId = discountCommodities.getIconId();
            shortName = discountCommodities.getShortName();
            name = discountCommodities.getName();
            popularity = discountCommodities.getPopularity();
            curPrice = discountCommodities.getCurPrice();
        }

        GroupInfo groupInfo = data.getGroupInfo();
        if(groupInfo != null){
            iconId = groupInfo.getIconId();
            shortName = groupInfo.getCommodityShortName();
            name = groupInfo.getCommodityName();
            popularity = groupInfo.getPopularity();
            curPrice = groupInfo.getCurPrice();
        }

        GlideUtils.loadImage(mContext, iconId, holder.iconView);
        holder.nameView.setText(shortName);
        holder.contentView.setText(name);
        holder.favorNumView.setText(String.valueOf(popularity));
        // String.valueOf on a float always gives at least one decimal, so a price of 12.5 reads
        // "￥12.5" and 12 reads "￥12.0".
        holder.priceView.setText("￥" + String.valueOf(curPrice));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Finds the five cell views once when the cell is inflated; mItemView keeps the root view.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private TextView contentView;
        private TextView favorNumView;
        private TextView priceView;
        private View mItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView  = itemView;
            ViewFinder viewFinder = new ViewFinder(itemView);
            iconView = viewFinder.imageView(R.id.iv_product_goods_photo);
            nameView = viewFinder.textView(R.id.tv_product_goods_name);
            contentView = viewFinder.textView(R.id.tv_product_goods_desc);
            favorNumView = viewFinder.textView(R.id.tv_product_goods_like_num);
            priceView = viewFinder.find(R.id.tv_product_goods_price);
        }
    }
}
