/*
 * Shows indoor search results as list rows with a fixed location icon, the item name with matches
 * of the current keyword colored, and the floor name. setData copies the results into the
 * adapter's own list and stores the keyword in the same call, so highlighting follows the keyword
 * passed with the rows. clear drops the rows but keeps the last keyword.
 */
package cn.mm.hkairport.map.adapter;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.hkairport.widget.TextViewFixTouchConsume;
import cn.mm.lib.Global;
import cn.mm.lib.Spanny;

import com.milatro.maps.entity.PoiItem;

import java.util.ArrayList;

public class SearchIndoorAdapter extends BaseAdapter {
	private ArrayList<PoiItem> data = new ArrayList<PoiItem>();
	private String keyword = "";
	private LayoutInflater inflater;
	private Context context;
	public SearchIndoorAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies into the internal list instead of keeping the argument, so callers may reuse or
	 * change their list afterwards without affecting the rows shown.
	 */
	public void setData(ArrayList<PoiItem> data, String keyword) {
		this.data.clear();
		this.data.addAll(data);
		this.keyword = keyword;
		this.notifyDataSetChanged();
	}

	public void clear() {
		this.data.clear();
		this.notifyDataSetChanged();
	}

	public ArrayList<PoiItem> getData() {
		return data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
        	holder = new Holder();
        	convertView = inflater.inflate(R.layout.layout_search_listview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.shop_pic);
        	holder.name = (TextViewFixTouchConsume) convertView.findViewById(R.id.shop_name);
			holder.shop_subtitle = (TextView) convertView.findViewById(R.id.shop_subtitle);
        	convertView.setTag(holder);
        }else {
        	holder = (Holder) convertView.getTag();
        }

		PoiItem poi = data.get(position);


		holder.image.setImageResource(R.drawable.ic_search_position);

		String name = poi.getNameByLanguage();
		// highlight the search keyword inside the name
		Spanny spanny = new Spanny(name)
				.findAndSpan(keyword, new Spanny.GetSpan() {
					// Returns a new span on each call, since a single span object can mark only
					// one range in a text.
					@Override
					public Object getSpan() {
						return new ForegroundColorSpan(Global.getResources().getColor(R.color.blue_bg));
					}
				});
		holder.name.setText(spanny);
		holder.shop_subtitle.setText(poi.getFloor_name());
		// Keeps the name view from taking focus so taps on the row still reach the list's item
		// click handling.
		holder.name.setFocusable(false);
        return convertView;
	}
    static class Holder {
		ImageView image;
        TextViewFixTouchConsume name;
		TextView shop_subtitle;
    }
}
