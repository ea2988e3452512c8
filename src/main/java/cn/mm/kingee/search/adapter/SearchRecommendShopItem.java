/*
 * Renders one recommended shop in a search page list. getLayoutResId names the layout, bindViews
 * looks up the image and name views inside the inflated root, and handleData fills them for each
 * Shop. bindViews has to run before handleData, because handleData writes to the views it stored.
 */
package cn.mm.kingee.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.shop.datamodel.Shop;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.image.GlideUtils;
import cn.mm.kingee.R;
import cn.mm.utils.ViewFinder;

/**
 * 搜索页面推荐店铺item
 *
 */
public class SearchRecommendShopItem implements AdapterItem<Shop> {


    private Context mContext;

    private ViewFinder mViewFinder;

    private ImageView mImageView;

    private TextView nameTv;//店铺名称

    public SearchRecommendShopItem(Context context) {
        mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_search_recommend_shop_item;
    }

    @Override
    public void bindViews(View root) {
        mViewFinder = new ViewFinder(root);
        mImageView = mViewFinder.imageView(R.id.iv_shop);
        nameTv = mViewFinder.textView(R.id.tv_shop_name);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(Shop shop, int position) {
        // A null or empty name sets "" explicitly so a reused item does not keep the previous
        // shop's name.
        if (!TextUtils.isEmpty(shop.getShopName())) {
            nameTv.setText(shop.getShopName());
        } else {
            nameTv.setText("");
        }
        // Loads the logo through Glide into the stored image view.
        GlideUtils.loadBossImage(mContext, shop.getShopLogo(), mImageView);
    }
}
