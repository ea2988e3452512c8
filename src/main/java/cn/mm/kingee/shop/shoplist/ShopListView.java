/*
 * Callbacks ShopListPresenter uses to push banners, shop lists, drop-down choices or an empty
 * state into the shop list screen.
 */
package cn.mm.kingee.shop.shoplist;

import cn.mm.ecommerce.shop.datamodel.Floor;
import cn.mm.ecommerce.shop.datamodel.Shop;
import cn.mm.ecommerce.shop.datamodel.ShopOrder;
import cn.mm.kingee.data.banner.Banner;

import java.util.List;

public interface ShopListView {

    void showBanners(List<Banner> banners);

    void showListView(List<Shop> shops);

    void showSelectFloorView(List<Floor> floorList);

    void showOrderView(List<ShopOrder> shopOrderList);

    void showEmpty();
}
