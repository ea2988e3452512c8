/*
 * Feeds a fixed two-entry share menu, each entry a label and an icon, to a list or grid view. The
 * isGrid flag picks the grid or list item layout when a row view is first created, and recycled
 * views reuse the ViewHolder stored in their tag.
 */
package cn.mm.ecommerce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mm.cn.ecommerce.R;

public class ShareAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private boolean isGrid;

	public ShareAdapter(Context context, boolean isGrid) {
		layoutInflater = LayoutInflater.from(context);
		this.isGrid = isGrid;
	}

	@Override
	public int getCount() {
		// Always two entries, one per share target bound in getView.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// There is no backing data list, so the position itself is returned as the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			if (isGrid) {
				convertView = layoutInflater.inflate(R.layout.share_grid_item,
						parent, false);
			} else {
				convertView = layoutInflater.inflate(R.layout.share_list_item,
						parent, false);
			}
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.text_view);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			convertView.setTag(holder);
		} else {
			// A reused view already holds its looked-up children in its tag, so no findViewById
			// calls repeat.
			holder = (ViewHolder) convertView.getTag();
		}

		parent.getContext();
		// Positions 0 and 1 each set their own label and icon; any other position leaves the view
		// as it was.
		switch (position) {
		case 0:
			holder.textView.setText("分享到微信好友");
			holder.imageView.setImageResource(R.drawable.icon_share_wx);
			break;
		case 1:
			holder.textView.setText("分享到朋友圈");
			holder.imageView.setImageResource(R.drawable.icon_share_moments);
			break;
		default:
			break;
		}

		return convertView;
	}

	static class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
}
