/*
 * Feeds a RecyclerView with category cells, each made of an icon and a name. setData replaces the
 * contents, keeps no more than eight entries and refreshes the whole list. getData lets a caller
 * map a position back to its CategoryInfo. Each holder looks up its two views once, and
 * onBindViewHolder only fills them.
 */
package cn.mm.ecommerce.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.CategoryInfo;
import cn.mm.external.image.GlideUtils;
import cn.mm.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class CategoryRvAdapter extends RecyclerView.Adapter<CategoryRvAdapter.CategoryViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private List<CategoryInfo> mData = new ArrayList<>();

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    public CategoryRvAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<CategoryInfo> data) {
        // Clearing first means a null or empty argument leaves the adapter with no items, not
        // stale ones.
        mData.clear();
        if (ObjectUtils.isNotEmpty(data)) {
            // at most 8 categories are shown
            if (data.size() > 8) {
                // For example, 12 categories keep indexes 0 to 7; addAll copies them out of the
                // subList view into mData.
                List<CategoryInfo> subList = data.subList(0, 8);
                mData.addAll(subList);
            } else {
                mData.addAll(data);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * There is no bounds check, so position must be below getItemCount.
     */
    public CategoryInfo getData(int position){
        return mData.get(position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false applies the item layout's own layout params,
        // while leaving it to RecyclerView to attach the view.
        View view = mLayoutInflater.inflate(R.layout.layout_category_list_item,parent,false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryInfo info = mData.get(position);
        GlideUtils.loadImage(mContext,info.getIconId(),holder.iconView);
        holder.nameView.setText(info.getName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        private TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.category_icon_view);
            nameView = (TextView) itemView.findViewById(R.id.category_name_view);
        }
    }
}
