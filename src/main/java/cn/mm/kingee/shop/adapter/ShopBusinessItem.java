/*
 * Renders one ShopBusiness in an adapter list. bindViews looks up the image, type icon and name
 * views in the inflated layout once. handleData then fills those views for each item, so it needs
 * bindViews to have run first.
 */
package cn.mm.kingee.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.shop.datamodel.ShopBusiness;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.kingee.R;
import cn.mm.utils.ViewFinder;

/**
 * 店铺业务item
 */

public class ShopBusinessItem implements AdapterItem<ShopBusiness> {

    private Context mContext;
    /**
     * Used only for the view lookups in bindViews.
     */
    private ViewFinder finder;

    private ImageView contentIv;// 内容图片
    private ImageView typeIv;// 类型
    private TextView nameTv;// 内容名称

    public ShopBusinessItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_shop_business_item;
    }

    @Override
    public void bindViews(View root) {
        finder = new ViewFinder(root);

        contentIv = finder.imageView(R.id.iv_shop_business_image);
        typeIv = finder.imageView(R.id.iv_shop_business_type);
        nameTv = finder.textView(R.id.tv_shop_business_name);
    }

    /**
     * No setup is needed beyond the lookups in bindViews.
     */
    @Override
    public void setViews() {

    }

    @Override
    public void handleData(ShopBusiness shopBusiness, int position) {
        // position is not used, so the views depend only on the data item.
        nameTv.setText(shopBusiness.getName());
        // getImage and getType are passed as drawable resource ids, not as image addresses.
        contentIv.setImageResource(shopBusiness.getImage());
        typeIv.setImageResource(shopBusiness.getType());
    }
}
