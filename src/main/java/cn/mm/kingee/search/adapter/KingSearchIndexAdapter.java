/*
 * Shows up to eight ShopBusiness entries in a RecyclerView, each as an icon taken from a drawable
 * resource id plus a name. setData replaces the adapter's own list and refreshes the whole view.
 * onCreateViewHolder inflates one item layout and caches its two views in a CategoryViewHolder,
 * which onBindViewHolder then fills from the entry at that position.
 */
package cn.mm.kingee.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.shop.datamodel.ShopBusiness;
import cn.mm.kingee.R;
import cn.mm.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 国王搜索(分类适配器)
 *
 */
public class KingSearchIndexAdapter extends RecyclerView.Adapter<KingSearchIndexAdapter.CategoryViewHolder> {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private List<ShopBusiness> mData = new ArrayList<>();

    public KingSearchIndexAdapter(Context context){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The list is cleared before the input is checked, so null or empty input leaves the grid
     * empty. Input longer than eight is cut to its first eight entries (12 in gives 8 shown), and
     * the elements are copied into mData.
     */
    public void setData(List<ShopBusiness> data){
        mData.clear();
        if(ObjectUtils.isNotEmpty(data)){
            if(data.size() > 8){
                data = data.subList(0, 8);//截取数据
            }
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public ShopBusiness getItem(int position){
        return mData.get(position);
    }

    /**
     * 程序可以调用这个方法来获得ViewHolder的对象，大多时候我们都是返回一个与自定义ViewHolder相关联的对象
     */
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; passing parent
        // still lets the layout's own layout params apply.
        View view = mLayoutInflater.inflate(R.layout.layout_king_search_index_item, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * 在这个函数里面，我们要做的就是“绑定”数据到我们的ViewHolder中。
     */
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        ShopBusiness business = mData.get(position);
        // getImage is used as a drawable resource id, not a URL.
        holder.iconView.setImageResource(business.getImage());
        holder.nameView.setText(business.getName());
    }


    /**
     * 返回数据项的数目
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 分类项ViewHolder
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        private TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
