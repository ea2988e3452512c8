/*
 * Renders one recommended shop as a single image. bindViews must run first to find the image view,
 * and each handleData call then loads the shop's image into it.
 */
package cn.mm.kingee.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.mm.ecommerce.shop.datamodel.RecommendShop;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.image.GlideUtils;
import cn.mm.kingee.R;
import cn.mm.utils.ViewFinder;

public class RecommendShopItem implements AdapterItem<RecommendShop> {
    private Context mContext;

    private ViewFinder mViewFinder;
    private ImageView mImageView;

    public RecommendShopItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_recommend_shop_item;
    }

    @Override
    public void bindViews(View view) {
        mViewFinder = new ViewFinder(view);
        mImageView = mViewFinder.imageView(R.id.iv_recommend_shop);
    }

    @Override
    public void handleData(RecommendShop recommendShop, int i) {
        // Each call replaces the image in a reused row with this shop's image. No click handler is
        // set here.
        GlideUtils.loadBossImage(mContext, recommendShop.getImage(), mImageView);
    }

    @Override
    public void setViews() {

    }
}
