/*
 * Binds one commodity into a home-page hot-sell cell through the AdapterItem contract. bindViews
 * caches the cell's views in fields, and handleData, which reads those fields, fills them for a
 * position, so bindViews must run first. The image is sized from the screen width, larger for the
 * first two positions than for the rest, followed by the short name, current price and popularity.
 */
package cn.mm.ecommerce.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.image.GlideUtils;
import cn.mm.utils.DisplayUtils;

import mm.cn.ecommerce.R;

public class HomeHotSellAdapterItem implements AdapterItem<CommodityInfo> {
    private ImageView mImageView;
    private TextView nameView;
    private TextView priceView;
    private TextView favorView;
    private View rootView;

    private Context mContext;

    /**
     * handleData casts this context to Activity to read the screen width, so it must be an
     * Activity.
     */
    public HomeHotSellAdapterItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_home_hot_sell_item;
    }

    @Override
    public void bindViews(View root) {
        this.rootView = root;
        mImageView = (ImageView) this.rootView.findViewById(R.id.iv_hot_sell_photo);
        nameView = (TextView) this.rootView.findViewById(R.id.tv_hot_sell_goods_name);
        priceView = (TextView) this.rootView.findViewById(R.id.tv_hot_sell_goods_progress);
        favorView = (TextView) this.rootView.findViewById(R.id.home_favor_view);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommodityInfo model, int position) {
        int screenW = DisplayUtils.getScreenW((Activity) mContext);
        int padding = 20;
        int space = 10;
        int reWidth = 300;
        int reHeight = 220;
        float scale;
        // 前两项按两列缩放，其余按三列缩放
        if(position <= 1){
            scale = (screenW - padding - padding - space - space) / 600f;
        }else{
            scale = (screenW - padding - padding - space - space) / 900f;
        }
        int width = (int) (reWidth * scale);
        int height = (int) (reHeight * scale);
        // The cast requires the image's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mImageView.setLayoutParams(layoutParams);
        // Glide gets the computed size so the bitmap matches the view, and a placeholder shows
        // until it loads.
        GlideUtils.loadImage(mContext, model.getIconId(), mImageView, width, height, R.drawable.default_image_300_220);
        nameView.setText(model.getShortName());
        priceView.setText("￥" + model.getCurPrice());
        favorView.setText("" + model.getPopularity());
    }
}
