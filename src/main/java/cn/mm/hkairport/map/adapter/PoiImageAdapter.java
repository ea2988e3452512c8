/*
 * Pages through a list of image strings for a POI. instantiateItem inflates a new page for each
 * position, asks GImageLoader to load that position's string into its ImageView with a default
 * drawable, and adds the page to the container. The page view itself is the key object, so
 * isViewFromObject compares identity and destroyItem removes that same view.
 */
package cn.mm.hkairport.map.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.mm.hkairport.R;
import cn.mm.lib.GImageLoader;

import com.google.common.collect.Lists;

import java.util.List;

public class PoiImageAdapter extends PagerAdapter {

	public Context mContext;
	public List<String> imageIds = Lists.newArrayList();

	public PoiImageAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Does not notify the pager, so the caller must call notifyDataSetChanged before the new count
	 * takes effect. imgs must not be null.
	 */
	public void setData(List<String> imgs) {
		imageIds.clear();
		imageIds.addAll(imgs);
	}

	@Override
	public int getCount() {

		return imageIds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only View keys are removed, which matches what instantiateItem returns.
		if (object instanceof View) {
			container.removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = View.inflate(mContext, R.layout.layout_poi_image_item,
				null);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.iv);

		GImageLoader.getInstance().displayImage(mContext, imageIds.get(position),
				R.drawable.default_head_img, imageView);
		container.addView(itemView);
		return itemView;
	}
}
