/*
 * Contract the presenter uses to draw the shop detail page: one method per shop field, the two
 * toggle seeds, and a success and a failure callback for each praise or collection request and its
 * cancel.
 */
package cn.mm.ecommerce.shop.shopdetail;

import cn.mm.ecommerce.shop.datamodel.ShopComment;
import cn.mm.framework.mvp.BaseView;

import java.util.List;

public interface ShopDetailView extends BaseView {
    void showShopName(String shopName);

    void showShopImage(String shopImage);

    void showShopLogo(String shopLogo);

    void showEnterOnlineBtn(boolean hasVirtualShop, String virtualShopId);

    void showShopPraise(boolean isPraise, int praiseNum);

    void showShopCollection(boolean isCollection, int collectionNum);

    void showPraiseSuccess();

    void showPraiseFailed();

    void showCancelPraiseSuccess();

    void showCancelPraiseFailed();

    void showCollectionSuccess();

    void showCollectionFailed();

    void showCancelCollectionSuccess();

    void showCancelCollectionFailed();

    void showShopType(String shopType);

    void showShopDistance(String shopDistance);

    /**
     * Receives a comma-separated string of product ids, not a list; null or empty means the shop
     * has no products to show.
     */
    void showShopProductList(String topProducts);

    void showShopLocation(String add, String poiId);

    void showShopContact(String tel);

    void showShopTime(String shopHours);

    void showShopIntroduce(String shopInfo);

    void showShopCommentsListView(List<ShopComment> comments);

    void showShare(String sharePage, String shopName, String shopInfo);
}
