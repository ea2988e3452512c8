/*
 * Renders one ShopOrder row for a list adapter: bindViews looks up and keeps the single name label
 * from the inflated row layout, and handleData sets it to the order's name for each bound
 * position, so bindViews must run first on the same instance.
 */
package cn.mm.kingee.shop.shoplist.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.mm.ecommerce.shop.datamodel.ShopOrder;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.kingee.R;
import cn.mm.utils.ViewFinder;

public class ShopOrderItem implements AdapterItem<ShopOrder> {
    private Context mContext;
    private TextView nameTv;

    public ShopOrderItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_shop_select_order_item;
    }

    @Override
    public void bindViews(View root) {
        ViewFinder viewFinder = new ViewFinder(root);

        nameTv = viewFinder.textView(R.id.tv_shop_order_name);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(ShopOrder shopOrder, int position) {
        nameTv.setText(shopOrder.getName());
    }
}
