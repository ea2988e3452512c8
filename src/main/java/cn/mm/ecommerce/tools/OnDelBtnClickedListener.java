/*
 * A callback that receives the cart item to delete with its section and position.
 */
package cn.mm.ecommerce.tools;

import cn.mm.ecommerce.datamodel.ShoppingCartInfo;

/**
 * 删除商品
 */
public interface OnDelBtnClickedListener {
    public void onDelBtnClicked(ShoppingCartInfo shoppingCartInfo, int section, int position);
}
