/*
 * Callback the presenter uses to hand a loaded category list to the screen.
 */
package cn.mm.kingee.shop.shopbusiness;

import cn.mm.ecommerce.shop.datamodel.ShopBusiness;
import cn.mm.framework.mvp.BaseView;

import java.util.List;

public interface ShopBusinessView extends BaseView {
    void showShopBusinessList(List<ShopBusiness> shops);
}
