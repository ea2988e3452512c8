/*
 * Lists lock-open log entries. Each row shows a 1-based sequence number, the time of day of the
 * opening and the lock name. setData replaces the held entries and clearData empties them, both
 * redrawing the list; getView reuses recycled rows through the holder kept in their tag.
 */
package com.peldetec.goldpalace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mm.time.DateTimeUtility;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.datamodel.QueryLockLogResult;

import java.util.ArrayList;
import java.util.List;

public class LockLogAdapter extends BaseAdapter {

    private Context mContext;
    private List<QueryLockLogResult> mResultList = new ArrayList<>();

    public LockLogAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<QueryLockLogResult> resultList) {
        // The argument must not be null: addAll throws NullPointerException on null, and by then
        // the old entries are already cleared.
        mResultList.clear();
        mResultList.addAll(resultList);
        notifyDataSetChanged();
    }

    public void clearData(){
        mResultList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_lock_log_list_item, null);
            viewHolder.indexTv = convertView.findViewById(R.id.tv_lock_index);
            viewHolder.timeTv = convertView.findViewById(R.id.tv_lock_time);
            viewHolder.nameTv = convertView.findViewById(R.id.tv_lock_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QueryLockLogResult logResult = mResultList.get(position);
        // Numbering is 1-based and follows list order, so position 0 shows 1 whatever the entry
        // holds.
        viewHolder.indexTv.setText(String.valueOf(position + 1));
        // The open date is converted from milliseconds and formatted as hours, minutes and seconds
        // only, so the day is not shown.
        String time = DateTimeUtility.getDateTimeString(DateTimeUtility.covertMilliSecondsToDate(logResult.getOpenDate()), "HH:mm:ss");
        viewHolder.timeTv.setText(time);
        viewHolder.nameTv.setText(logResult.getGeoName());
        return convertView;
    }

    class ViewHolder {
        public TextView indexTv;
        public TextView timeTv;
        public TextView nameTv;
    }
}
