/*
 * Feeds a list of BeaconKey entries to a list widget, one row per key showing its geo name, with a
 * check mark on rows whose name matches the remembered selection. setData swaps in a new list and
 * redraws. setLastSelected only stores the key, so the caller has to trigger a redraw for the mark
 * to move.
 */
package com.peldetec.goldpalace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.utils.ObjectUtils;

import com.lzy.goldpalace.R;

import java.util.ArrayList;
import java.util.List;

import tools.BeaconKey;

public class LockerListAdapter extends BaseAdapter {

    private ArrayList<BeaconKey> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Matched by geo name rather than by reference, so a key from another list with the same name
     * still marks its row. While this is null, no row is marked.
     */
    private BeaconKey lastSelected = null;

    public LockerListAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
    }

    public void setData(List<BeaconKey> data) {
        mData.clear();
        // A null or empty argument leaves the list empty, so the widget shows no rows.
        if (ObjectUtils.isNotEmpty(data)) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public BeaconKey getLastSelected() {
        return lastSelected;
    }

    public void setLastSelected(BeaconKey lastSelected) {
        this.lastSelected = lastSelected;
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
            // Row views are built only when the widget has none to recycle, and the holder is
            // stored as the view's tag so later calls skip the lookups.
            convertView = mInflater.inflate(R.layout.layout_np_picker_list_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.picker_name_view);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.picker_selected_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BeaconKey key = mData.get(i);
        holder.nameView.setText(key.getGeoName());
        // Every row whose geo name equals the selection is marked, so duplicate names give several
        // checked rows.
        if (lastSelected != null && lastSelected.getGeoName().equals(key.getGeoName())) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView selectedView;
    }
}
