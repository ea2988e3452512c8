/*
 * Feeds BeaconKey permissions to a RecyclerView, ordered into three groups, each sorted by the
 * pinyin comparator. A row shows the key's name (or "门锁" when empty), a permanent or start-to-end
 * validity text built from string resources, a gate or unit icon chosen by lock type, and a
 * divider hidden on the last row. setData and clear change the list but never notify the
 * RecyclerView, so the caller must request a redraw after them. A click passes the bound key to
 * the listener.
 */
package com.peldetec.goldpalace.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.time.DateTimeUtility;
import cn.mm.utils.ObjectUtils;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.interfaces.OnListFragmentInteractionListener;
import com.peldetec.goldpalace.utils.KeyPinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tools.BeaconKey;

/**
 * {@link RecyclerView.Adapter} that can display a {@link BeaconKey} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class PermissionRecyclerViewAdapter extends
        RecyclerView.Adapter<PermissionRecyclerViewAdapter.ViewHolder> {

    private final List<BeaconKey> mValues = new ArrayList<>();
    private final OnListFragmentInteractionListener mListener;
    private KeyPinyinComparator comparator = new KeyPinyinComparator();
    /**
     * Used only to read the string resources for the validity text.
     */
    private Context mContext;

    public PermissionRecyclerViewAdapter(Context contxt, OnListFragmentInteractionListener listener) {
        mListener = listener;
        this.mContext = contxt;
    }

    /**
     * Sorting happens only when data is non-empty. A null or empty argument just leaves an empty
     * list.
     */
    public void setData(List<BeaconKey> data) {
        mValues.clear();
        if (ObjectUtils.isNotEmpty(data)) {
            mValues.addAll(data);
            sort();
        }
    }

    /**
     * 排序规则：Geacon_kjx 型号在前，lockType 为 1 的其次，其余在后
     */
    public void sort() {
        // The group names say nothing about the content: the first group holds the model
        // "Geacon_kjx", the second holds lockType 1, and the third holds everything else,
        // including a null lockType.
        List<BeaconKey> connectedLocalKeys = new ArrayList<>();
        List<BeaconKey> barriers = new ArrayList<>();
        List<BeaconKey> localKeys = new ArrayList<>();
        //遍历排序
        for (BeaconKey key : mValues) {
            if ("Geacon_kjx".equals(key.getModel())) {
                connectedLocalKeys.add(key);
            } else {
                Integer type = key.getLockType();
                if (type != null && type == 1) {
                    barriers.add(key);
                } else {
                    localKeys.add(key);
                }
            }
        }
        // Each group is sorted on its own and then appended, so a group's order never mixes with
        // another's. For example, a lockType 1 key named "A" still follows a "Geacon_kjx" key
        // named "Z".
        mValues.clear();
        Collections.sort(connectedLocalKeys, comparator);
        mValues.addAll(connectedLocalKeys);
        Collections.sort(barriers, comparator);
        mValues.addAll(barriers);
        Collections.sort(localKeys, comparator);
        mValues.addAll(localKeys);
    }


    /**
     * Empties the data without notifying, like setData.
     */
    public void clear() {
        mValues.clear();
    }

    @Override
    public PermissionRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_permission_item, parent, false);
        return new PermissionRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PermissionRecyclerViewAdapter.ViewHolder holder, int
            position) {
        holder.mItem = mValues.get(position);
        String geoName = mValues.get(position).getGeoName();
        if (TextUtils.isEmpty(geoName)) {
            geoName = "门锁";
        }
        holder.mIdView.setText(geoName);

        String content = "";
        // Type 1 gives the permanent text, and type 2 gives "start至end" formatted to the minute.
        // Any other value leaves the content empty, though it is still placed into the surrounding
        // format string.
        switch (holder.mItem.getAuthorizedType()) {
            case 1:
                content = mContext.getString(R
                        .string.permission_main_list_item_content_format_permanent);
                break;
            case 2:
                String dateTimeStart = holder.mItem.getStartDate();
                Date dateItemStart = DateTimeUtility.covertStringToDate(dateTimeStart);
                dateTimeStart = DateTimeUtility.getDateTimeString(dateItemStart, "yyyy/MM/dd " +
                        "HH:mm");

                String dateTimeEnd = holder.mItem.getEndDate();
                Date dateItemEnd = DateTimeUtility.covertStringToDate(dateTimeEnd);
                dateTimeEnd = DateTimeUtility.getDateTimeString(dateItemEnd, "yyyy/MM/dd HH:mm");
                content = dateTimeStart + "至" + dateTimeEnd;
                break;
        }
        String format = mContext.getString(R.string
                .permission_main_list_item_format_content);
        holder.mContentView.setText(String.format(format, content));

        // Only the list's final row drops its divider. Visibility is set both ways because holders
        // are recycled.
        if (position == mValues.size() - 1) {
            holder.itemDivider.setVisibility(View.GONE);
        } else {
            holder.itemDivider.setVisibility(View.VISIBLE);
        }

        Integer lockType = holder.mItem.getLockType();
        // The same lockType 1 test that builds the second sort group picks the gate icon. Every
        // other key, including one with a null lockType, gets the unit icon.
        if (lockType != null && lockType == 1) {
            holder.iconView.setImageResource(R.mipmap.ic_gate);
        } else {
            holder.iconView.setImageResource(R.mipmap.ic_unit);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public final ImageView iconView;
        public final View itemDivider;
        public BeaconKey mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            iconView = (ImageView) view.findViewById(R.id.permission_icon);
            mIdView = (TextView) view.findViewById(R.id.permission_title);
            mContentView = (TextView) view.findViewById(R.id.content);
            itemDivider = view.findViewById(R.id.item_divider);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
