/*
 * Backs a list view with PoiItem entries, showing each one's name from getNameByLanguage and its
 * floor name. The list can be replaced, appended to or cleared, and each change calls
 * notifyDataSetChanged so the view rereads getCount and getView. Rows are recycled through the
 * Holder stored in each view's tag.
 */
package cn.mm.hkairport.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mm.hkairport.R;

import com.milatro.maps.entity.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private List<PoiItem> history = new ArrayList<PoiItem>();
	private LayoutInflater inflater;
	private Context context;
	public SearchHistoryAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<PoiItem> data) {
		this.history = data;
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<PoiItem> data) {
		this.history.addAll(data);
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the held list in place, which also empties any list the caller passed to setData,
	 * since that same reference is kept.
	 */
	public void clear() {
		this.history.clear();
		this.notifyDataSetChanged();
	}

	public ArrayList<PoiItem> getData() {
		return (ArrayList<PoiItem>) history;
	}

	public int getCount() {
		return history.size();
	}

	public Object getItem(int position) {
		return history.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null convertView means there is no row to recycle, so the layout is inflated and its two
	 * text views are cached in a Holder tag; later calls with a recycled row skip findViewById.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
        	holder = new Holder();
        	convertView = inflater.inflate(R.layout.layout_search_listview_item, null);
        	holder.name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.shop_subtitle = (TextView) convertView.findViewById(R.id.shop_subtitle);
        	convertView.setTag(holder);
        }else {
        	holder = (Holder) convertView.getTag();
        }

		PoiItem poi = history.get(position);

		String name = poi.getNameByLanguage();
		holder.name.setText(name);
		holder.shop_subtitle.setText(poi.getFloor_name());
        return convertView;
	}
    class Holder {
        TextView name;
		TextView shop_subtitle;
    }
}
