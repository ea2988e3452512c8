/*
 * Renders one Floor row for a list adapter: getLayoutResId names the row layout, bindViews looks
 * up and keeps the name and type labels from the inflated root, and handleData then writes the
 * floor's name and type into them, so bindViews has to run before handleData on the same instance.
 */
package cn.mm.kingee.shop.shoplist.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.mm.ecommerce.shop.datamodel.Floor;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.kingee.R;
import cn.mm.utils.ViewFinder;

public class ShopFloorItem implements AdapterItem<Floor> {
    private Context mContext;
    private TextView nameTv;
    private TextView typeTv;

    public ShopFloorItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_shop_select_floor_item;
    }

    @Override
    public void bindViews(View root) {
        ViewFinder viewFinder = new ViewFinder(root);

        nameTv = viewFinder.textView(R.id.tv_shop_floor_name);
        typeTv = viewFinder.textView(R.id.tv_shop_floor_type);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(Floor floor, int position) {
        nameTv.setText(floor.getFloorName());
        typeTv.setText(floor.getFloorType());
    }
}
