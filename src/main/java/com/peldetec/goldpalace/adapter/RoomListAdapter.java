/*
 * Lists BeaconKey rooms sorted by the pinyin comparator, showing a tag on keys whose active flag
 * is set. Keys are flagged active in setData when their geo name matches an entry given earlier to
 * setSelected, so setSelected must come first for the tags to appear. isItemSelected answers from
 * the selected list by name, independently of the flags.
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
import com.peldetec.goldpalace.utils.KeyPinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tools.BeaconKey;

public class RoomListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<BeaconKey> mData = new ArrayList<>();
    /**
     * Compared only by geo name. Its keys are never displayed, only matched against the data.
     */
    private List<BeaconKey> mSelected = new ArrayList<>();
    private KeyPinyinComparator mComparator = new KeyPinyinComparator();


    public RoomListAdapter(Context ctx) {
        mContext = ctx;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    public void setData(List<BeaconKey> data) {
        mData.clear();
        if (ObjectUtils.isNotEmpty(data)) {
            mData.addAll(data);
        }
        //需要标记已经选中的门禁
        if (ObjectUtils.isNotEmpty(mSelected)) {
            for (BeaconKey key : mData) {
                for (BeaconKey selected : mSelected) {
                    if (selected.getGeoName().equals(key.getGeoName())) {
                        // Flags the caller's own key objects, since the list holds the same
                        // references. The flag is only ever set to true, so keys already active
                        // from earlier stay tagged.
                        key.setActive(true);
                    }
                }
            }
        }
        // Sorted after flagging, so the order does not depend on the flags.
        Collections.sort(mData, mComparator);
        notifyDataSetChanged();
    }

    public List<BeaconKey> getData() {
        // Returns the live internal list, so changes made through it show on the next redraw
        // without setData.
        return mData;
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
            convertView = mLayoutInflater.inflate(R.layout.layout_room_list_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name_view);
            holder.tagView = (ImageView) convertView.findViewById(R.id.item_tag_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BeaconKey key = mData.get(i);
        if (key.isActive()) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        holder.nameView.setText(key.getGeoName());
        return convertView;
    }

    /**
     * Does not re-flag or redraw. Only the next setData call applies the new selection to the
     * rows.
     */
    public void setSelected(ArrayList<BeaconKey> selected) {
        mSelected.clear();
        if (ObjectUtils.isNotEmpty(selected)) {
            mSelected.addAll(selected);
        }
    }

    public boolean isItemSelected(BeaconKey item) {
        for (BeaconKey key : mSelected) {
            if (key.getGeoName().equals(item.getGeoName())) {
                return true;
            }
        }
        return false;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView tagView;
    }
}
