package cn.mm.ecommerce.tools;

import cn.mm.ecommerce.datamodel.ShoppingCartInfo;
import cn.mm.external.widget.HorizontalNumberPicker;

public interface OnCommodityNumChangedListener {
    /**
     * Reports a cart item's quantity change with its old and new counts.
     */
    void onCommodityNumChanged(HorizontalNumberPicker horizontalNumberPicker, int position, ShoppingCartInfo shoppingCartInfo, int oldNum, int newNum);
}
