/*
 * Shows one project name per row from a list of ONCPProjectPO that setData copies into the
 * adapter; getView reuses recycled rows through a ViewHolder kept in each row's tag.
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
import com.peldetec.goldpalace.datamodel.ONCPProjectPO;

import java.util.ArrayList;
import java.util.List;

public class BranchListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<ONCPProjectPO> mData = new ArrayList<>();


    public BranchListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }


    /**
     * A null or empty argument leaves the list empty; the list view is told to redraw either way.
     */
    public void setData(List<ONCPProjectPO> datas) {
        mData.clear();
        if (ObjectUtils.isNotEmpty(datas)) {
            mData.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the rows, the same result as calling setData with an empty list.
     */
    public void reset() {
        mData.clear();
        notifyDataSetChanged();
    }




    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row inflates the layout and looks up the name view; a recycled row takes the
        // holder from its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_branch_list_adapter, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.branch_item_name_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ONCPProjectPO po = mData.get(position);
        // Prefixing an empty string turns the name into a String before setText.
        holder.nameView.setText(""+po.getProjectName());

        return convertView;
    }

    private class ViewHolder {
        public TextView nameView;//项目名称
    }
}
