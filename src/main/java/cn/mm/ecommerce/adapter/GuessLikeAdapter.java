/*
 * Backs a BaseAdapter list of recommended commodities. Each row shows an image scaled for a
 * two-column layout, plus the name, current price and popularity. Row views are reused through the
 * convertView tag, so view lookups happen only when a row is first inflated.
 */
package cn.mm.ecommerce.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.external.image.GlideUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class GuessLikeAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<CommodityInfo> mData;


    /**
     * getView casts this context to Activity to read the screen width, so it must be an Activity.
     */
    public GuessLikeAdapter(Context context) {
        mData = new ArrayList<CommodityInfo>();
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show here.
     * It must not be null, since getCount calls size() on it.
     */
    public void setData(List<CommodityInfo> data) {
        mData = data;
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
        // The position doubles as the row id, so ids are stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its views are cached in a ViewHolder kept as the view's tag.
        // A recycled row reads that holder back instead of searching again.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_guess_like_item, null);
            holder = new ViewHolder();
            ViewFinder vf = new ViewFinder(convertView);
            holder.imageView = vf.imageView(R.id.guess_like_image_view);
            holder.nameView = vf.textView(R.id.guess_like_name_view);
            holder.priceView = vf.textView(R.id.guess_like_price_view);
            holder.fovorView = vf.textView(R.id.guess_like_favor_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommodityInfo binfo = mData.get(position);
        // 按屏幕宽度等比缩放300x220的图片，两列显示
        int screenW = DisplayUtils.getScreenW((Activity) mContext);
        int padding = 20;
        int space = 10;
        int reWidth = 300;
        int reHeight = 220;
        // On a 1080-pixel screen, 1080 - 40 - 20 = 1020 remains, so scale is 1.7 and the image is
        // 510 by 374.
        float scale = (screenW - padding - padding - space - space) / 600f;
        int width = (int) (reWidth * scale);
        int height = (int) (reHeight * scale);
        // The cast requires the image to sit in a LinearLayout. The same width and height go to
        // Glide so the loaded bitmap matches the view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        holder.imageView.setLayoutParams(layoutParams);
        GlideUtils.loadImage(mContext, binfo.getIconId(), holder.imageView, width, height);
        holder.nameView.setText(binfo.getName());
        holder.priceView.setText("￥" + binfo.getCurPrice());
        holder.fovorView.setText("" + binfo.getPopularity());
        return convertView;
    }

    /**
     * Caches one row's views, stored as the row's tag.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView priceView;
        TextView fovorView;
    }
}
