/*
 * Shows past search POIs. Each row has a fixed history icon, the POI's name for the current
 * language and its floor name, and falls back to empty text when either value is empty. The
 * adapter owns its list: setData replaces it, where null or empty input gives an empty list;
 * addData appends; clearData empties it. Each of these refreshes the view afterwards. getData
 * returns the internal list itself rather than a copy.
 */
package cn.mm.hkairport.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.lib.ObjectUtils;

import com.milatro.maps.entity.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class NavigationSearchHistoryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<PoiItem> mData = new ArrayList<PoiItem>();

	public NavigationSearchHistoryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(ArrayList<PoiItem> data) {
		mData.clear();
		if (ObjectUtils.isNotEmpty(data)) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike setData, this passes data to addAll without an emptiness check, so data must not be
	 * null.
	 */
	public void addData(ArrayList<PoiItem> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	public void clearData() {
		mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * The cast holds because mData is created as an ArrayList and never reassigned. Changes the
	 * caller makes through this reference do not trigger a refresh.
	 */
	public ArrayList<PoiItem> getData() {
		return (ArrayList<PoiItem>) mData;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.layout_navigation_search_listview_item, null);
			holder.shopPic = (ImageView) convertView.findViewById(R.id.shop_pic);
			holder.name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.floorName = (TextView) convertView.findViewById(R.id.tv_floor_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The icon is set for every position, so recycled rows always show the history image.
		holder.shopPic.setImageResource(R.drawable.ic_search_history);
		PoiItem item = mData.get(position);
		String name = item.getNameByLanguage();
		String floorName = item.getFloor_name();
		// Empty text is set explicitly so that a recycled row does not keep the previous POI's
		// name or floor.
		if (!TextUtils.isEmpty(name)) {
			holder.name.setText(name);
		} else {
			holder.name.setText("");
		}
		if (!TextUtils.isEmpty(floorName)) {
			holder.floorName.setText(floorName);
		} else {
			holder.floorName.setText("");
		}
		return convertView;
	}

	class Holder {
		ImageView shopPic;
		TextView name;
		TextView floorName;
	}

}
