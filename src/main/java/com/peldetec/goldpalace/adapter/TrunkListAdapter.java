/*
 * Shows City entries as a list of city names, with an optional fixed city always put first. The
 * fixed city is taken from the field each time setData runs, so setHardCodeCity has to be called
 * before setData to appear. reset also removes that city until the next setData.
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
import com.peldetec.goldpalace.datamodel.City;

import java.util.ArrayList;
import java.util.List;

public class TrunkListAdapter extends BaseAdapter {

    private List<City> mData = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    /**
     * Null means no fixed entry. When set, it is placed at index 0 on every setData.
     */
    private City first;

    public TrunkListAdapter(Context ctx) {
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    public void setData(List<City> data) {
        mData.clear();
        if(first!=null){
            // Added before the incoming data, so it stays first. If the data also contains this
            // city, it shows twice.
            mData.add(0,first);
        }
        if (ObjectUtils.isNotEmpty(data)) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setHardCodeCity(City city){
        // Only stores the city. The list does not change until setData is called again.
        first = city;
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
        City city = mData.get(i);
        // A null city name is shown as the text "null" because of the string concatenation.
        holder.nameView.setText("" + city.getCityName());
        return convertView;
    }

    public void reset() {
        // Removes the fixed first city as well, until the next setData.
        mData.clear();
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView nameView;
    }
}
