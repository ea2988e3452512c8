/*
 * Binds a list of Floor items to the rows of the floor popup and recycles row views through a
 * ViewHolder stored in the view tag. setData replaces the adapter's own copy of the list, and
 * SelectFloorPopupWindow then calls notifyDataSetChanged. Each row shows the floor name, a marker
 * and black or grey text for its selected state, plus a formatted result count when that count is
 * nonzero.
 */
package cn.mm.hkairport.widget.PopupWindow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.hkairport.widget.PopupWindow.model.Floor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SelectFloorListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<Floor> mFloors = new ArrayList<>();

    public SelectFloorListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies into an internal list, so later changes to the caller's list are not seen; a null
     * list makes addAll throw NullPointerException.
     */
    public void setData(List<Floor> list) {
        mFloors.clear();
        mFloors.addAll(list);
    }

    @Override
    public int getCount() {
        return mFloors.size();
    }

    @Override
    public Floor getItem(int position) {
        return mFloors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row must be inflated; otherwise the cached holder is
        // reused and every field below is reset, because a recycled row keeps the previous floor's
        // state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_select_floor_popup_window_item, null);

            holder.selectedFloorIv = (ImageView) convertView.findViewById(R.id.iv_floor_selected);
            holder.floorNameTv = (TextView) convertView.findViewById(R.id.tv_floor_name);
            holder.resultNumTv = (TextView) convertView.findViewById(R.id.tv_search_result_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Floor floor = mFloors.get(position);

        // Selected floors get black text and unselected ones grey.
        if (floor.isSelected()) {
            holder.floorNameTv.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.floorNameTv.setTextColor(Color.parseColor("#808080"));
        }

        // INVISIBLE rather than GONE keeps floor names aligned whether or not the marker shows.
        holder.selectedFloorIv.setVisibility(floor.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.floorNameTv.setText(floor.getFloorName());

        String searchResultFormat = mContext.getString(R.string.seleted_floor_search_result);

        // A null or zero count hides the label with GONE; otherwise the count is passed as an
        // Integer to String.format with the seleted_floor_search_result pattern.
        if (floor.getResultNum() != null && Integer.valueOf(floor.getResultNum()) != 0) {
            holder.resultNumTv.setVisibility(View.VISIBLE);

            holder.resultNumTv.setText(String.format(searchResultFormat, Integer.valueOf(floor.getResultNum())));

        } else {
            holder.resultNumTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    class SortByIndex implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Floor itemFirst = (Floor) o1;
            Floor itemSecond = (Floor) o2;
            if (itemFirst.getFloorNumber() < itemSecond.getFloorNumber())
                return 1;
            else
                return 0;
        }
    }

    /**
     * Holds the three row children found on inflate, so binding a recycled row needs no further
     * findViewById calls.
     */
    public class ViewHolder {

        public ImageView selectedFloorIv;
        public TextView floorNameTv;
        public TextView resultNumTv;
    }
}
