/*
 * Lists search-result POIs and highlights the search keyword inside each name. setData stores both
 * the results and the keyword, and that keyword stays in use until the next setData call. addData
 * appends more results that are highlighted with the same keyword. getView wraps the name in a
 * Spanny that colours each match, then gives the name view a link movement method while keeping it
 * unfocusable.
 */
package cn.mm.hkairport.map.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import cn.mm.lib.ObjectUtils;
import cn.mm.lib.Spanny;

import com.milatro.maps.entity.PoiItem;

import java.util.ArrayList;

public class NavigationSearchResultAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PoiItem> data = new ArrayList<PoiItem>();
	private String keyword = "";

	public NavigationSearchResultAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<PoiItem> data, String keyword) {
		this.data.clear();
		if (ObjectUtils.isNotEmpty(data)) {
			this.data.addAll(data);
		}
		// The keyword is stored even when the result list is null or empty, and it replaces any
		// earlier keyword.
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	/**
	 * The appended results share the keyword from the last setData call. data must not be null,
	 * because it is passed straight to addAll.
	 */
	public void addData(ArrayList<PoiItem> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() {
		this.data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes made by the caller bypass notifyDataSetChanged.
	 */
	public ArrayList<PoiItem> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			holder.image = (ImageView) convertView.findViewById(R.id.shop_pic);
			holder.name = (TextViewFixTouchConsume) convertView.findViewById(R.id.shop_name);
			holder.floorName = (TextView) convertView.findViewById(R.id.tv_floor_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		PoiItem item = data.get(position);
		holder.image.setImageResource(R.drawable.ic_search_position);
		holder.floorName.setText(item.getFloor_name());
		String name = item.getNameByLanguage();
		// 高亮名称中与关键字匹配的部分
		Spanny span = new Spanny(name).findAndSpan(keyword, new Spanny.GetSpan() {
			@Override
			public Object getSpan() {
				return new ForegroundColorSpan(Global.getResources().getColor(R.color.blue_bg));
			}

		});
		
		holder.name.setText(span);
		// setMovementMethod makes the TextView focusable. Turning focus back off lets the list row
		// still receive item clicks.
		holder.name.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		holder.name.setFocusable(false);
		return convertView;
	}

	/**
	 * Flips the case of each character. Lower-case and caseless characters go through toUpperCase,
	 * and the rest are lower-cased, so "aB1" becomes "Ab1". null or empty input gives "".
	 */
	private String changeLU(String str) {
		if (TextUtils.isEmpty(str))
			return "";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			String s = str.substring(i, i + 1);
			if (s.toLowerCase().equals(s))
				s = s.toUpperCase();
			else
				s = s.toLowerCase();
			buffer.append(s);
		}
		return buffer.toString();
	}

	class Holder {
		ImageView image;
		TextViewFixTouchConsume name;
		TextView floorName;
	}

}
