/*
 * Shows a list of strings in a picker list, each shown with a fixed prefix except the literal
 * entry "其他", plus an optional header image and a check mark on the selected row. The selection is
 * compared against the displayed text, so it must include the prefix.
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

public class NpPickerAdapter extends BaseAdapter {
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Empty means nothing selected. It must hold the prefixed text, because that is what getView
     * compares.
     */
    private String lastSelected = "";
    private String prefix = "";
    /**
     * Applies to every row alike. The image is shown or hidden together for all rows.
     */
    private boolean isShowHeaderImage = false;

    private LayoutInflater mInflater;

    public NpPickerAdapter(Context ctx, String prefix, boolean showImage) {
        mInflater = LayoutInflater.from(ctx);
        this.prefix = prefix;
        this.isShowHeaderImage = showImage;
    }

    public void setData(ArrayList<String> data) {
        mData.clear();
        // A null or empty argument clears the list.
        if (ObjectUtils.isNotEmpty(data)) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public String getLastSelected() {
        return lastSelected;
    }

    public void setLastSelected(String lastSelected) {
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
            convertView = mInflater.inflate(R.layout.layout_np_picker_list_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.picker_name_view);
            holder.headerImage =(ImageView)convertView.findViewById(R.id.imageView1);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.picker_selected_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String text = mData.get(i);
        // Only "其他" is shown without the prefix. For example, with prefix "A", entry "3" shows as
        // "A3", and a selection of "3" would mark nothing.
        if (!"其他".equals(text)) {
            text = prefix + text;
        }
        // Visibility is set on every bind, because recycled rows keep whatever state the previous
        // row left.
        if(isShowHeaderImage){
            holder.headerImage.setVisibility(View.VISIBLE);
        }else {
            holder.headerImage.setVisibility(View.GONE);
        }
        holder.nameView.setText(text);
        // Since "其他" is not prefixed, it matches a selection of "其他" directly, while every other
        // row needs prefix plus entry.
        if(ObjectUtils.isNotEmpty(lastSelected)&& lastSelected.equals(text)){
            holder.selectedView.setVisibility(View.VISIBLE);
        }else {
            holder.selectedView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView headerImage;
        ImageView selectedView;
    }
}
