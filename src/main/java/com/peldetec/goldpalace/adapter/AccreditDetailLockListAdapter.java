/*
 * Binds a list of BeaconKey entries to rows that show a lock name and an access-period label.
 * setData copies the given list into the adapter's own list and refreshes the view. getView reuses
 * a recycled row through its ViewHolder tag, then rewrites both text fields from the entry at that
 * position, choosing the period text by the entry's authorized type.
 */
package com.peldetec.goldpalace.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mm.time.DateTimeUtility;
import cn.mm.utils.ObjectUtils;

import com.lzy.goldpalace.R;

import java.util.ArrayList;
import java.util.List;

import tools.BeaconKey;

public class AccreditDetailLockListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Adapter-owned list that setData refills; the caller's list is never kept, so adding to or
     * removing from it later does not reach the adapter until setData runs again.
     */
    private List<BeaconKey> mData=new ArrayList<>();
    private Context mContext;


    public AccreditDetailLockListAdapter(Context context) {
        mContext=context;
        mLayoutInflater=LayoutInflater.from(context);
    }

    /**
     * A null or empty argument leaves the adapter empty; notifyDataSetChanged runs either way so
     * the attached list redraws.
     */
    public void setData(List<BeaconKey> datas){
        mData.clear();
        if (ObjectUtils.isNotEmpty(datas)){
            mData.addAll(datas);
        }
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

        ViewHolder holder=null;
        // Only a new row is inflated and has its two text views looked up; a recycled row takes
        // the holder stored in its tag.
        if(convertView==null){
            convertView=mLayoutInflater.inflate(R.layout.layout_accredit_detail_lock_list_item,null);
            holder=new ViewHolder();
            holder.mLockName=convertView.findViewById(R.id.lock_name_view);
            holder.mDateTime= convertView.findViewById(R.id.lock_date_view);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        BeaconKey item = mData.get(position);
        String geoName = item.getGeoName();
        holder.mLockName.setText(geoName);
        // Types 1, 2 and 3 each set the date text; any other value leaves it empty.
        holder.mDateTime.setText("");
        int  authorizedType = item.getAuthorizedType();//权限类型
        if (authorizedType==1){//永久
            holder.mDateTime.setText("永久");
        }else if (authorizedType==2){//按有效期
            String endDate = item.getEndDate();//查询每个门锁的有效期
            // An empty end date leaves the row's date text empty.
            if (!TextUtils.isEmpty(endDate)) {
                // The end-date string is parsed to a Date, then reformatted as a year-month
                // string.
                String yearMonthString = DateTimeUtility.getYearMonthString(DateTimeUtility.covertStringToDate(endDate));
                holder.mDateTime.setText(yearMonthString);
            }
        }else if (authorizedType==3){//按次
         // Shows the use count followed by the count suffix, so a use count of 5 gives 5次.
         holder.mDateTime.setText(item.getUseNum()+"次");
        }

        return convertView;
    }

    private class ViewHolder{
        TextView mLockName;
        TextView mDateTime;
    }
}
