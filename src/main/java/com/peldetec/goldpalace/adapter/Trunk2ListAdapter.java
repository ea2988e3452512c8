/*
 * Shows ONCPBuildingPO entries as a plain list of building names, one text row each. setData swaps
 * the contents and reset empties them, and both redraw the list.
 */
package com.peldetec.goldpalace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mm.utils.ObjectUtils;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.datamodel.ONCPBuildingPO;

import java.util.ArrayList;
import java.util.List;

public class Trunk2ListAdapter extends BaseAdapter {

    private List<ONCPBuildingPO> mData = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public Trunk2ListAdapter(Context ctx) {
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    public void setData(List<ONCPBuildingPO> data) {
        mData.clear();
        // A null or empty argument clears the list.
        if (ObjectUtils.isNotEmpty(data)) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_trunk_list_adapter, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.trunk_item_name_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ONCPBuildingPO building = mData.get(i);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        holder.nameView.setText("" + building.getBuildingName());
        return convertView;
    }

    /**
     * Empties the list and redraws, the same result as passing an empty list to setData.
     */
    public void reset() {
        mData.clear();
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView nameView;
    }
}
