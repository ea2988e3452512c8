/*
 * Adapts a list of ShopIndexCategory entries through MMBaseAdapter, each cell showing an image
 * resource and a name. It supplies the cell layout, finds the cell's two views into a
 * CategoryHolder, and fills them from the category at the given position; the list and inflater
 * come from the base class as dataList and mInflater.
 */
package cn.mm.ecommerce.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.model.ShopIndexCategory;
import cn.mm.framework.adapter.MMBaseAdapter;

import java.util.ArrayList;

import mm.cn.ecommerce.R;

public class ShopIndexCategoryAdapter extends MMBaseAdapter {

    public ShopIndexCategoryAdapter(Context context, ArrayList<ShopIndexCategory> dateList) {
        super(context, dateList);
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.shop_index_category_cell, null);
    }

    @Override
    public int getViewTypeCount() {
        // All cells share one layout, so only one view type is reported.
        return 1;
    }

    public int getItemVIewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    protected CellHolder createCellHolder(View cell) {
        CategoryHolder holder = new CategoryHolder();
        holder.photoIv = (ImageView) cell.findViewById(R.id.iv_shop_index_category_photo);
        holder.name = (TextView) cell.findViewById(R.id.tv_shop_index_category_name);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, CellHolder holder) {
        // Elements are cast back to ShopIndexCategory, the type the constructor takes, and the
        // image is set from a resource id rather than loaded from a URL.
        ShopIndexCategory shopIndexCategory = (ShopIndexCategory) dataList.get(position);
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        categoryHolder.photoIv.setImageResource(shopIndexCategory.getImageResId());
        categoryHolder.name.setText(shopIndexCategory.getName());
        return convertView;
    }

    protected class CategoryHolder extends CellHolder {
        public ImageView photoIv;
        public TextView name;
    }
}
