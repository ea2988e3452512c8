/*
 * Shows one image in a list row: the row layout comes from getLayoutResId, bindViews looks up the
 * image view once, and handleData loads the given image id into it through GlideUtils.
 */
package cn.mm.ecommerce.shop.shopdetail.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.image.GlideUtils;
import cn.mm.utils.ViewFinder;

import mm.cn.ecommerce.R;

public class ShopProductItem implements AdapterItem<String> {
  private Context mContext;

  private ViewFinder mViewFinder;
  private ImageView mImageView;


  public ShopProductItem(Context context){
    this.mContext = context;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.layout_shop_product_item;
  }

  @Override
  public void bindViews(View root) {
    mViewFinder = new ViewFinder(root);
    // The view is looked up only here, so handleData relies on bindViews having run on this row
    // first.
    mImageView = mViewFinder.imageView(R.id.iv_shop_product);
  }

  @Override
  public void setViews() {

  }

  @Override
  public void handleData(String imageId, int position) {
    GlideUtils.loadBossImage(mContext,imageId,mImageView);
  }
}
