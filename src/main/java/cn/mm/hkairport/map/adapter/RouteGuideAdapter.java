/*
 * Turns a route result into pager pages. For each route part, in order, there is one page per
 * directional hint, followed by one message page. That page either names the floor of the next
 * part or, for the last part, shows a follow instruction. A PollyLine holds each page's floor
 * number, message and hint, where the hint is null on message pages. indexMap records 1 for hint
 * pages and 0 for message pages, so that a page position can be turned into a hint-only step
 * count. setData also sets mLastPollyLine to the second page.
 */
package cn.mm.hkairport.map.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.lib.ObjectUtils;
import cn.milatro.mapsdk.route.NPDirectionalHint;
import cn.milatro.mapsdk.route.NPRoutePart;
import cn.milatro.mapsdk.route.NPRouteResult;

import java.util.ArrayList;
import java.util.List;

public class RouteGuideAdapter extends PagerAdapter {

	private Context mContext;
	private List<PollyLine> mData = new ArrayList<>();
	private LayoutInflater mInflater;
	private PollyLine mLastPollyLine;
	/**
	 * Maps a page position to 1 for a hint page or 0 for a message page. setData overwrites
	 * entries without clearing the map.
	 */
	private ArrayMap<Integer, Integer> indexMap = new ArrayMap<>();

	public RouteGuideAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns null only when there is no data. A step outside 0 to size-1 on a non-empty list
	 * throws.
	 */
	public PollyLine getData(int step) {
		if (mData.size() != 0) {
			return mData.get(step);
		} else {
			return null;
		}
	}

	public List<PollyLine> getData() {
		return mData;
	}

	/**
	 * True while another page follows. With 5 pages, step 3 gives true and step 4 gives false.
	 */
	public boolean hasNext(int step) {
		if (mData.size() > step + 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the index of the first page whose hint has the same start and end points as dir.
	 * Message pages are skipped because their hint is null. An empty list or no match gives -1.
	 * dir must not be null.
	 */
	public int getCurrentStep(NPDirectionalHint dir) {
		if (ObjectUtils.isNotEmpty(mData)) {
			for (PollyLine pollyLine : mData) {
				NPDirectionalHint currentDir = pollyLine.directionalHint;
				if (currentDir != null) {
					if (currentDir.getStartPoint().equals(dir.getStartPoint())
							&& currentDir.getEndPoint().equals(
									dir.getEndPoint())) {
						return mData.indexOf(pollyLine);
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Counts the hint pages at positions 0 to position, minus one. For pages [hint, hint, msg,
	 * hint, msg], position 3 gives 2, and the message page at 2 gives 1, which is the step index
	 * of the hint before it.
	 */
	public int getCurrentStep(int position) {
		int len = 0;
		for (int i = 0; i <= position; i++) {
			if (indexMap.get(i) == 1) {
				len++;
			}
		}
		return len - 1;
	}

	/**
	 * Does the same count as getCurrentStep(int), but checks each PollyLine's hint instead of
	 * indexMap. With no data, the result is -1.
	 */
	public int convertIndex(int position) {
		int len = 0;
		if (ObjectUtils.isNotEmpty(mData)) {
			int length = mData.size();
			for (int i = 0; i < length; i++) {
				if (i > position) {
					break;
				}
				if (mData.get(i).getDirectionalHint() != null) {
					len++;
				}
			}
		}
		return len - 1;
	}

	public void setLastPollyLine(PollyLine poll) {
		mLastPollyLine = poll;
	}

	public PollyLine getLastPollyLine() {
		return mLastPollyLine;
	}

	public void setData(NPRouteResult npRouteResult) {
		mData.clear();
		if (null != npRouteResult) {
			List<NPRoutePart> rpArray = npRouteResult.getAllRoutePartArray();
			if (ObjectUtils.isNotEmpty(rpArray)) {
				// Counts every page added, hint or message, so each position in indexMap lines up
				// with its place in mData.
				int index = 0;
				for (NPRoutePart routePart : rpArray) {
					// Every page from this part, including the message page, records this part's
					// floor number.
					int currentFloor = routePart.getMapInfo().getFloorNumber();
					List<NPDirectionalHint> directionalHints = npRouteResult
							.getRouteDirectionalHint(routePart);
					for (NPDirectionalHint dh : directionalHints) {
						PollyLine pollyLine = new PollyLine(currentFloor, "",
								dh);
						mData.add(pollyLine);
						indexMap.put(index, 1);
						index++;
					}
					NPRoutePart nextRoute = routePart.getNextPart();

					if (nextRoute != null) {
						int nextFolor = nextRoute.getMapInfo().getFloorNumber();
						// Formats the floor message from the lift string and the next part's floor
						// number.
						String msg = String
								.format(getString(R.string.route_guide_adapter_go_through_floor),
										getString(R.string.route_guide_adapter_lift),
										nextFolor);
						PollyLine pollyLine = new PollyLine(currentFloor, msg,
								null);
						mData.add(pollyLine);
						indexMap.put(index, 0);
						index++;
					} else {
						String msg = getString(R.string.route_guide_adapter_follow);
						PollyLine pollyLine = new PollyLine(currentFloor, msg,
								null);
						mData.add(pollyLine);
						indexMap.put(index, 0);
						index++;
					}
				}
			}
		}
		// Two or more pages make the second page the last-PollyLine reference, and fewer leave it
		// null. This happens after every setData call, including one with a null result.
		mLastPollyLine = null;

		if (mData.size() > 1) {
			mLastPollyLine = mData.get(1);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PollyLine poll = mData.get(position);
		NPDirectionalHint dir = poll.directionalHint;
		// Each page is inflated fresh rather than reused. It is tagged with its PollyLine so that
		// callers can find the page's data from the view.
		View view = mInflater.inflate(R.layout.route_guide_cell, null);
		TextView textView = (TextView) view
				.findViewById(R.id.route_guide_distance_tips);
		ImageView direction = (ImageView) view
				.findViewById(R.id.iv_guide_direction);
		if (dir != null) {

			textView.setText(dir.getDirectionString());
			NPDirectionalHint.NPRelativeDirection type = dir
					.getRelativeDirection();
			switch (type) {
			case NPLeftForward:
			case NPLeftBackward:
			case NPTurnLeft:
				direction
						.setImageResource(R.drawable.icon_guide_direction_left);
				break;
			case NPRightForward:
			case NPRightBackward:
			case NPTurnRight:
				direction
						.setImageResource(R.drawable.icon_guide_direction_right);
				break;
			case NPStraight:
				direction
						.setImageResource(R.drawable.icon_guide_direction_up);
				break;
			}
		} else {
			// Message pages show only their text, and the arrow icon keeps its layout default.
			textView.setText(poll.msg);
		}
		view.setTag(poll);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private String getString(int id) {
		return mContext.getString(id);
	}

	/**
	 * True for any step of 1 or more, meaning a page exists before it.
	 */
	public boolean hasLast(int step) {

		if (step - 1 >= 0) {
			return true;
		}
		return false;

	}

	/**
	 * floorIndex holds the floor number of the route part the page came from, not a position in
	 * the list.
	 */
	public class PollyLine {
		private int floorIndex;
		private String msg;
		private NPDirectionalHint directionalHint;

		public PollyLine(int floorIndex, String msg,
				NPDirectionalHint directionalHint) {
			super();
			this.floorIndex = floorIndex;
			this.msg = msg;
			this.directionalHint = directionalHint;
		}

		public int getFloorIndex() {
			return floorIndex;
		}

		public void setFloorIndex(int floorIndex) {
			this.floorIndex = floorIndex;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public NPDirectionalHint getDirectionalHint() {
			return directionalHint;
		}

		public void setDirectionalHint(NPDirectionalHint directionalHint) {
			this.directionalHint = directionalHint;
		}
	}

}
