/*
 * Builds the list rows for one route part's step-by-step hints. Each row shows a 1-based step
 * number, an arrow chosen from the hint's relative direction, and the hint text. The route part
 * and floor number are set once in the constructor, and setData replaces only the hints. The last
 * row works differently: it looks at the route part's next part and appends the floor number to be
 * reached, or shows an arrival message when there is no next part.
 */
package cn.mm.hkairport.map.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.milatro.mapsdk.route.NPDirectionalHint;
import cn.milatro.mapsdk.route.NPRoutePart;

import java.util.ArrayList;
import java.util.List;

/**
 * 分步导航指引信息适配器
 */
public class NavGuideListAdapter extends BaseAdapter {

	private Context mContext;
	private List<NPDirectionalHint> mRouteGuides = new ArrayList<>();
	private NPRoutePart mCurrentRoutePart;
	private int mCurrentFloorNumber;

	public NavGuideListAdapter(Context context, NPRoutePart currentRoutePart,
			int currentFloor) {
		mContext = context;
		mCurrentRoutePart = currentRoutePart;
		mCurrentFloorNumber = currentFloor;
	}

	/**
	 * Copies the hints into the adapter's own list, so later changes to the caller's list are not
	 * seen until setData is called again. hints must not be null, because addAll is called on it
	 * without a check.
	 */
	public void setData(List<NPDirectionalHint> hints) {
		mRouteGuides.clear();
		mRouteGuides.addAll(hints);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mRouteGuides.size();
	}

	@Override
	public Object getItem(int position) {
		return mRouteGuides.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row looks up its three views and stores them in a ViewHolder tag.
		// A recycled row reuses that holder, so every field set below must be set again for each
		// position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.layout_nav_guide_list_item, null);
			holder.stepNumberTv = (TextView) convertView
					.findViewById(R.id.tv_guide_step_number);
			holder.guideDirectionIv = (ImageView) convertView
					.findViewById(R.id.iv_guide_direction);
			holder.stepTipsTv = (TextView) convertView
					.findViewById(R.id.route_guide_distance_tips);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NPDirectionalHint directionalHint = mRouteGuides.get(position);

		holder.stepNumberTv.setText(String.valueOf(position + 1));
		NPDirectionalHint.NPRelativeDirection type = directionalHint.getRelativeDirection();
		// Forward and backward variants share the plain left or right arrow. A direction with no
		// case here leaves the icon as the reused view last had it.
		switch (type) {
		case NPLeftForward:
		case NPLeftBackward:
		case NPTurnLeft:
			holder.guideDirectionIv
					.setImageResource(R.drawable.icon_guide_direction_left);
			break;
		case NPRightForward:
		case NPRightBackward:
		case NPTurnRight:
			holder.guideDirectionIv
					.setImageResource(R.drawable.icon_guide_direction_right);
			break;
		case NPStraight:
			holder.guideDirectionIv
					.setImageResource(R.drawable.icon_guide_direction_up);
			break;
		}
		// 如果是当前步导航数据的最后一条，则需要显示跨楼层的信息
		if (position == (mRouteGuides.size() - 1)) {
			NPRoutePart nextRoutePart = mCurrentRoutePart.getNextPart();
			// A null next part means this part ends the whole route, so a fixed arrival message
			// replaces the hint text.
			if (nextRoutePart != null) {
				int nextNumberFloor = nextRoutePart.getMapInfo()
						.getFloorNumber();
				if (nextNumberFloor > mCurrentFloorNumber) {
					holder.stepTipsTv.setText(directionalHint
							.getDirectionString() + "。然后到达"+nextNumberFloor+"楼");
				} else {
					holder.stepTipsTv.setText(directionalHint
							.getDirectionString() +"。然后到达"+ nextNumberFloor+"楼");
				}
			} else {
				holder.stepTipsTv.setText("请按照导航指示。即将抵达终点");
			}
		} else {
			holder.stepTipsTv.setText(directionalHint.getDirectionString());
		}
		return convertView;
	}

	public class ViewHolder {
		TextView stepNumberTv;
		ImageView guideDirectionIv;
		TextView stepTipsTv;
	}

}
