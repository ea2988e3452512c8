/*
 * Backs a ViewPager header carousel in which each page shows one image id. setData replaces the
 * ids and refreshes the pager. instantiateItem inflates a page on demand, sizes its image to the
 * full screen width with a 750:355 height and adds the page to the container. Because the page
 * view itself is returned as the key, destroyItem can remove it directly and isViewFromObject is a
 * plain identity check.
 */
package cn.mm.ecommerce.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.mm.external.image.GlideUtils;
import cn.mm.external.widget.picker.DisplayUtils;
import cn.mm.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class DetailHeaderPagerAdapter extends PagerAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private List<Integer> mData = new ArrayList<>();


    public DetailHeaderPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    /**
     * Null or empty input leaves zero pages.
     */
    public void setData(List<Integer> data) {
        mData.clear();
        if (CollectionUtils.isNotEmpty(data)) {
            mData.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.layout_detail_pager_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView2);
        // The context must be an Activity for this cast; for example, with screenW 1080 the height
        // is 355 × 1.44 = 511.2, truncated to 511.
        int screenW = DisplayUtils.getScreenW((Activity) mContext);
        // keep the 750:355 aspect ratio at full screen width
        int height = (int) (355 * (screenW / 750F));
        // This cast requires the image's parent in layout_detail_pager_item to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = screenW;
        params.height = height;
        imageView.setLayoutParams(params);
        // The computed size is passed to the loader so the image matches the view's size.
        GlideUtils.loadImage(mContext, mData.get(position).intValue(), imageView, screenW, height);
        // The page has to be in the container before it is returned as the key.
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

}
