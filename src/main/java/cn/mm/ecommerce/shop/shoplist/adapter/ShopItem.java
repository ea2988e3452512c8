/*
 * Renders one Shop in a list row: bindViews looks up the logo, name and info views inside the row
 * layout, and handleData fills them, so bindViews must run on a row before handleData uses these
 * fields.
 */
package cn.mm.ecommerce.shop.shoplist.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.shop.datamodel.Shop;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.image.GlideUtils;
import cn.mm.utils.ViewFinder;

import mm.cn.ecommerce.R;

public class ShopItem implements AdapterItem<Shop> {
  private Context mContext;

  private ViewFinder mViewFinder;
  private ImageView logoIv;
  private TextView nameTv;
  private TextView infoTv;

  public ShopItem(Context context) {
    this.mContext = context;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.layout_shop_item;
  }

  @Override
  public void bindViews(View root) {
    mViewFinder = new ViewFinder(root);
    logoIv = mViewFinder.imageView(R.id.iv_shop_logo);
    nameTv = mViewFinder.textView(R.id.tv_shop_name);
    infoTv = mViewFinder.textView(R.id.tv_shop_info);
  }

  @Override
  public void setViews() {

  }

  @Override
  public void handleData(Shop shopInfo, int position) {
    // The logo value goes to GlideUtils with the context kept from the constructor.
    GlideUtils.loadBossImage(mContext,shopInfo.getShopLogo(),logoIv);
    nameTv.setText(shopInfo.getShopName());
    // The info line shows the shop type.
    infoTv.setText(shopInfo.getShopType());
  }
}
