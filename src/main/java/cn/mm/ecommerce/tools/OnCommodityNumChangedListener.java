package cn.mm.ecommerce.tools;

import cn.mm.ecommerce.datamodel.ShoppingCartInfo;
import cn.mm.external.widget.HorizontalNumberPicker;

public interface OnCommodityNumChangedListener {
    /**
     * Reports a cart item's quantity change with its old count and its section and position.
     */
    void onCommodityNumChanged(HorizontalNumberPicker horizontalNumberPicker, int oldNum, ShoppingCartInfo shoppingCartInfo, int section, int position);
}
