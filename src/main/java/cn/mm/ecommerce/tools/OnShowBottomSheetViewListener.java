/*
 * A callback that receives a row's view and its cart item.
 */
package cn.mm.ecommerce.tools;

import android.view.View;

import cn.mm.ecommerce.datamodel.ShoppingCartInfo;

public interface OnShowBottomSheetViewListener {
    void onBottomSheetShown(View convertView, ShoppingCartInfo commodity);
}
