/*
 * Shows key applications as rows holding the joined project, building and room names, an
 * applicant-type label and a colored review-status label. setData copies the incoming list into
 * the adapter. getView maps each entry's numeric applicant type (11 to 14) and status (0 to 2) to
 * fixed labels, and the status also picks the text color.
 */
package com.peldetec.goldpalace.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mm.utils.ObjectUtils;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.datamodel.ONCPKeyApplyVO;

import java.util.ArrayList;
import java.util.List;

public class AuthListAdapter extends BaseAdapter {

    /**
     * Adapter-owned list; setData clears it and copies in the caller's entries, so the list view
     * reads only this copy.
     */
    private List<ONCPKeyApplyVO> mData=new ArrayList<>();
    private LayoutInflater mInflater;

    public AuthListAdapter(Context context) {
        mInflater=LayoutInflater.from(context);
    }

    public void setData(List<ONCPKeyApplyVO> datas){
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
        if (convertView==null){
            // Passing the parent with attachToRoot false lets the row's layout parameters be
            // resolved against the list without adding the row to it; the ListView attaches the
            // row itself.
            convertView= mInflater.inflate(R.layout.layout_auth_list_item,parent,false);
            // The holder constructor does the view lookups once for each inflated row.
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        ONCPKeyApplyVO vo = mData.get(position);
        String projectName = vo.getProjectName();//项目名称
        String buildingName =vo.getBuildingName();
        String roomName = vo.getRoomName();
        // Joined with no separator, so project A, building 3 and room 101 show as A3101.
        holder.titleView.setText(projectName+buildingName+roomName);//地址
        int applyUserType = vo.getApplyUserType();
        // Codes 11, 12, 13 and 14 each select one applicant label.
        switch (applyUserType){
            case 11://业主
                holder.typeView.setText("业主");
                break;
            case 12://家属
                holder.typeView.setText("家属");
                break;
            case 13://租户
                holder.typeView.setText("租户");
                break;
            case 14://其他
                holder.typeView.setText("其他");
                break;

        }

        int status=vo.getStatus();
        // Status 0, 1 and 2 each set both the label and a text color parsed from a hex string.
        switch (status){
            case 0:
                holder.statusView.setText("审核中");
                holder.statusView.setTextColor(Color.parseColor("#f66a4d"));
                break;
            case 1:
                holder.statusView.setText("已通过");
                holder.statusView.setTextColor(Color.parseColor("#00ac94"));
                break;

            case 2:
                holder.statusView.setText("不通过");
                holder.statusView.setTextColor(Color.parseColor("#ff0000"));
                break;
        }

        return convertView;
    }

    private class ViewHolder {

        public TextView titleView;//标题
        public TextView typeView;//申请类型
        public TextView statusView;//状态

        public ViewHolder(View itemView) {
            titleView=itemView.findViewById(R.id.textview_address);
            typeView=itemView.findViewById(R.id.textview_type);
            statusView=itemView.findViewById(R.id.textview_status);
        }

    }
}
