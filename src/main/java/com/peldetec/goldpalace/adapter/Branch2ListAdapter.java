/*
 * Turns a flat list of rooms into a floor-grouped list for a PinnedSectionListView. setData sorts
 * the rooms by numeric floor index, then inserts a header entry before the first room of each
 * floor. Header entries are ordinary ONCPRoomPO objects marked with TAG_SECTION in extend1;
 * getItemViewType reads that mark to report view type 1, and isItemViewTypePinned treats type 1 as
 * pinned. getView uses one layout for both kinds and toggles which of its two text views is
 * visible.
 */
package com.peldetec.goldpalace.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mm.utils.ObjectUtils;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.datamodel.ONCPRoomPO;
import com.peldetec.goldpalace.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Branch2ListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Marker written into extend1 of header entries; any entry whose extend1 starts with it counts
     * as a header.
     */
    public static final String TAG_SECTION = "section";
    private LayoutInflater mInflater;
    private List<ONCPRoomPO> mData = new ArrayList<>();

    //根据楼层突出悬浮展示 排序
    private Comparator<ONCPRoomPO> comparator = new Comparator<ONCPRoomPO>() {
        // Orders rooms by floor index parsed as an int, treating a null or empty index as floor 0;
        // a non-numeric index makes Integer.parseInt throw NumberFormatException out of setData.
        @Override
        public int compare(ONCPRoomPO o1, ONCPRoomPO o2) {
            String floorIndex1 = o1.getFloorIndex();
            String floorIndex2 = o2.getFloorIndex();
            String index1 =floorIndex1;
            String index2 =floorIndex2;
            if (TextUtils.isEmpty(floorIndex1)){
                index1="0";
            }

            if (TextUtils.isEmpty(floorIndex2)){
                index2="0";
            }

            int floor1 = Integer.parseInt(index1);
            int floor2=Integer.parseInt(index2);
            if (floor1 < floor2) {
                return -1;
            } else if (floor1 == floor2) {
                return 0;
            } else {
                return 1;
            }
        }
    };


    public Branch2ListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }


    public void setData(List<ONCPRoomPO> datas) {
        mData.clear();
        if (ObjectUtils.isNotEmpty(datas)) {
            mData.addAll(datas);
            // Collections.sort is stable, so rooms on the same floor keep their incoming order.
            // Sorting must come before addSectionsData, which needs each floor's rooms to be
            // adjacent.
            Collections.sort(mData, comparator);//根据楼层排序
            addSectionsData();
        }
        notifyDataSetChanged();
    }


    /**
     * Last real room seen by addSectionsData; each pass resets it first.
     */
    private ONCPRoomPO previousRoom;

    //根据楼层展示悬浮楼层、
    private void addSectionsData() {
        // Inserting a header at i shifts the current room to i + 1, where the next iteration meets
        // it again on the same floor and adds nothing. Floors 1, 1, 2 give header 1, room, room,
        // header 2, room.
        previousRoom = null;
        for (int i = 0; i < mData.size(); i++) {
            ONCPRoomPO po = mData.get(i);
            if (previousRoom == null || !TextUtils.equals(previousRoom.getFloorIndex(), po.getFloorIndex())) {
                // A header copies the floor index and floor name of the first room on its floor.
                ONCPRoomPO section = new ONCPRoomPO();
                section.setFloorIndex(po.getFloorIndex());
                section.setExtend1(TAG_SECTION);

                //此处取值为FloorIndex需要区分
                section.setFloorName(po.getFloorName());
                mData.add(i, section);
            }
            previousRoom = po;
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * Clears all rooms and headers and redraws an empty list.
     */
    public void reset() {
        mData.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getViewTypeCount() {
        // Rooms are type 0 and headers type 1; getItemViewType must stay within these two values.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ONCPRoomPO item = mData.get(position);
        String tags = item.getExtend1();
        if (ObjectUtils.isNotEmpty(tags) && tags.startsWith(TAG_SECTION)) {
            return 1;
        } else {
            return 0;
        }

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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_branch_2_list_item, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.branch_item_name_view);
            holder.sectionView = convertView.findViewById(R.id.branch_item_section_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ONCPRoomPO po = mData.get(position);

        int viewType = getItemViewType(position);
        // Both text views exist in every row, so visibility is set on both each time to undo
        // whatever a recycled row showed last.
        if (viewType == 1) {//楼层
            holder.nameView.setVisibility(View.GONE);
            holder.sectionView.setVisibility(View.VISIBLE);
            holder.sectionView.setText("" + po.getFloorIndex() + "层");
        } else {//房间

            holder.nameView.setVisibility(View.VISIBLE);
            holder.sectionView.setVisibility(View.GONE);
            holder.nameView.setText(po.getRoomName());
        }


        return convertView;
    }

    private class ViewHolder {
        public TextView nameView;
        public TextView sectionView;
    }
}
