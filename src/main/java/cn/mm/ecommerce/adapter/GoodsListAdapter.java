/*
 * Feeds a RecyclerView of product cells, each showing a photo, a short name, a full name, a
 * popularity count and a price. setData replaces the list and refreshes it. getData maps a
 * position back to its CommodityInfo for callers that handle item taps. The ViewHolder resolves
 * its views once, and onBindViewHolder copies fields from the matching CommodityInfo into them.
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
import cn.mm.external.image.GlideUtils;
import cn.mm.utils.CheckUtils;
import cn.mm.utils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Starts empty, so getItemCount is 0 before the first setData call.
     */
    private List<CommodityInfo> mData = new ArrayList<CommodityInfo>();

    public GoodsListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<CommodityInfo> list) {
        mData.clear();
        // A null or empty list clears the adapter rather than keeping the old items.
        if (CheckUtils.isNotEmpty(list)) {
            mData.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * There is no bounds check, so position must be below getItemCount.
     */
    public CommodityInfo getData(int position){
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the layout params of the cell's XML root are dropped, and the
        // LayoutManager supplies default params when the view is added.
        View view = mInflater.inflate(R.layout.goods_list_goods_cell,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommodityInfo info = mData.get(position);
        GlideUtils.loadImage(mContext,info.getIconId(),holder.iconView);
        holder.nameView.setText(info.getShortName());
        holder.contentView.setText(info.getName());
        // Concatenating with an empty string turns the value into text; passing a plain int to
        // setText would be read as a resource id.
        holder.favorNumView.setText("" + info.getPopularity());
        // The price is the string form of getCurPrice after a yuan sign, with no rounding or
        // formatting applied here.
        holder.priceView.setText("￥" + info.getCurPrice());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {

        private View mItemView;

        private ImageView iconView;

        private TextView nameView;

        private TextView contentView;

        private TextView priceView;

        private TextView favorNumView;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            ViewFinder viewFinder = new ViewFinder(itemView);
            iconView = viewFinder.imageView(R.id.iv_product_goods_photo);
            nameView = viewFinder.textView(R.id.tv_product_goods_name);
            contentView = viewFinder.textView(R.id.tv_product_goods_desc);
            favorNumView = viewFinder.textView(R.id.tv_product_goods_like_num);
            priceView = (TextView)viewFinder.find(R.id.tv_product_goods_price);
        }
    }
}
