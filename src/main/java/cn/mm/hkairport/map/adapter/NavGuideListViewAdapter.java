/*
 * Feeds a list that mixes floor header rows with numbered route-step rows. Entries that are
 * NPFloorHint instances show a floor name. All other entries show an arrow, the hint text and a
 * step number that skips floor rows. setData rebuilds indexMap, which maps each position to its
 * step index, and getView reads it. setCurrentIndex picks the step index to highlight, and the
 * highlight only shows when rows are next redrawn.
 */
package cn.mm.hkairport.map.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.hkairport.map.entity.NPFloorHint;
import cn.mm.lib.ObjectUtils;
import cn.milatro.mapsdk.route.NPDirectionalHint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分步导航指引信息适配器
 */
public class NavGuideListViewAdapter extends BaseAdapter {

	private int current = 0;
	private Context mContext;
	private ArrayList<NPDirectionalHint> mData = new ArrayList<>();
	/**
	 * Maps a list position to its zero-based step index, with -1 for floor rows. setData
	 * overwrites entries but never clears the map, so keys past the current size can remain,
	 * although getView only asks for positions below getCount.
	 */
	private HashMap<Integer, Integer> indexMap = new HashMap<>();
	private LayoutInflater mInflater;
	/**
	 * Holds a step index, not a list position. It is compared with indexMap values, so the default
	 * 0 highlights the first route step.
	 */
	int currentIndex = 0;

	public NavGuideListViewAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<NPDirectionalHint> hints) {
		mData.clear();
		if (ObjectUtils.isNotEmpty(hints)) {
			mData.addAll(hints);
		}
		// For the entries [floor, hint, hint, floor, hint], the map becomes {0:-1, 1:0, 2:1, 3:-1,
		// 4:2}, and the rows are numbered 1, 2 and 3.
		int index = 0;
		// 楼层项不计序号，路线项依次编号
		for (int i = 0; i < mData.size(); i++) {
			if (getItemViewType(i) == TYPE_FLOOR) {
				indexMap.put(i, -1);
			} else if (getItemViewType(i) == TYPE_ROUTE) {
				indexMap.put(i, index);
				index++;
			}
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

	/**
	 * The two types match TYPE_FLOOR and TYPE_ROUTE. Because of this, the list only hands back a
	 * convertView of the same type, and the holder casts in getView depend on that.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private static final int TYPE_FLOOR = 0;

	private static final int TYPE_ROUTE = 1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		NPDirectionalHint data = (NPDirectionalHint) getItem(position);
		if (convertView == null) {
			if (type == TYPE_FLOOR) {
				convertView = mInflater.inflate(
						R.layout.layout_nav_guide_index_list_item, null);
				convertView.setTag(new FloorViewHolder(convertView));
			} else {
				convertView = mInflater.inflate(
						R.layout.layout_nav_guide_list_hint_item, null);
				convertView.setTag(new RouteViewHolder(convertView));
			}
		}
		if (type == TYPE_FLOOR) {
			FloorViewHolder floorHolder = (FloorViewHolder) convertView
					.getTag();
			NPFloorHint floorRoutePart = (NPFloorHint) data;
			floorHolder.floorView.setText(floorRoutePart.getFloorName());
		} else {
			RouteViewHolder routeHolder = (RouteViewHolder) convertView
					.getTag();
			// The colours and background are reset before the highlight check because a recycled
			// row may still carry the selected style.
			routeHolder.indexView.setTextColor(Color.BLACK);
			routeHolder.indexView.setBackgroundResource(R.drawable.list_hint_text_view_bg);
			routeHolder.nameView.setText(data.getDirectionString());
			// The step index is added to 1 before the string is appended, so step index 2 shows
			// "3".
			routeHolder.indexView.setText(indexMap.get(position)+1+"");
			routeHolder.hint = data;
			// The Integer from the map is unboxed for the comparison. Floor rows never reach this
			// point, so the -1 entries are never compared.
			if(currentIndex==indexMap.get(position)){
				routeHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.blue_bg));
				routeHolder.indexView.setTextColor(Color.WHITE);
				routeHolder.indexView.setBackgroundResource(R.drawable.list_hint_text_view_selected_bg);
			}else{
				routeHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.bar_title_text_shadow));
				routeHolder.indexView.setTextColor(Color.BLACK);
				routeHolder.indexView.setBackgroundResource(R.drawable.list_hint_text_view_bg);
			}
			
			NPDirectionalHint.NPRelativeDirection direction = data.getRelativeDirection();
			switch (direction) {
			case NPLeftForward:
			case NPLeftBackward:
			case NPTurnLeft:
				routeHolder.navIcon
						.setImageResource(R.drawable.icon_guide_direction_left);
				break;
			case NPRightForward:
			case NPRightBackward:
			case NPTurnRight:
				routeHolder.navIcon
						.setImageResource(R.drawable.icon_guide_direction_right);
				break;
			case NPStraight:
				routeHolder.navIcon
						.setImageResource(R.drawable.icon_guide_direction_up);
				break;
			}
		}

		return convertView;
	}

	/**
	 * Counts non-floor entries at positions 0 to p inclusive, giving a 1-based step number. With
	 * the entries [floor, hint, hint], p = 2 gives 2. An empty list gives 0.
	 */
	private int getIndex(int p) {
		int index = 0;
		if (ObjectUtils.isNotEmpty(mData)) {
			int length = mData.size();
			for (int i = 0; i < length; i++) {
				if (i > p) {
					break;
				}
				if (getItemViewType(i) != TYPE_FLOOR) {
					index++;
				}
			}
		}
		return index;
	}

	@Override
	public int getItemViewType(int position) {
		NPDirectionalHint hint = mData.get(position);
		// A null entry is not an NPFloorHint, so it is typed as a route row.
		if (hint != null && hint instanceof NPFloorHint) {
			return TYPE_FLOOR;
		} else {
			return TYPE_ROUTE;
		}
	}

	class FloorViewHolder {
		TextView floorView;

		public FloorViewHolder(View convertView) {
			floorView = (TextView) convertView.findViewById(R.id.floor_name);
		}
	}

	/**
	 * Keeps the bound hint so that code holding a row's tag can get it back through
	 * getNPDirectionalHint.
	 */
	public class RouteViewHolder {
		TextView nameView;
		ImageView navIcon;
		TextView indexView;
		NPDirectionalHint hint = null;

		public RouteViewHolder(View convertView) {
			nameView = (TextView) convertView
					.findViewById(R.id.route_guide_distance_tips);
			indexView = (TextView) convertView
					.findViewById(R.id.route_hint_index_view);
			navIcon = (ImageView) convertView.findViewById(R.id.iv_guide_direction);
		}

		public NPDirectionalHint getNPDirectionalHint() {
			return hint;
		}
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller has to refresh the list before the new
	 * highlight appears.
	 */
	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

}
