/*
 * Shows a list of Index entries, each as an icon and a name, backed by a private list that setData
 * replaces wholesale. onCreateViewHolder inflates one row layout, and CategoryViewHolder caches
 * its two views so onBindViewHolder can fill them by position.
 */
package cn.mm.kingee.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.kingee.data.index.Index;
import cn.mm.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.CategoryViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Index> mData;

    public IndexAdapter(Context context) {
        mData = new ArrayList<>();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    /**
     * Entries are copied into mData, so later changes to the caller's list are not seen. For
     * example, 10 entries are cut to indices 0 to 7 and the other two are dropped. When
     * ObjectUtils.isNotEmpty rejects the input, the adapter is left empty. notifyDataSetChanged
     * runs in both cases, so old rows are cleared.
     */
    public void setData(List<Index> data) {
        mData.clear();
        if (ObjectUtils.isNotEmpty(data)) {
            // 最多加入8个记录
            if (data.size() > 8) {
                data = data.subList(0, 8);
            }
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_category_list_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // position ranges from 0 to getItemCount() - 1, which is the size of mData.
        Index category = mData.get(position);
        holder.iconView.setImageResource(category.getResId());
        holder.nameView.setText(category.getName());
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
