/*
 * Declares the contract for loading shop data and for collecting and praising a shop. Every method
 * returns void and reports its outcome through a callback argument. Each load method passes its
 * result to a loaded method or calls onDataNotAvailable. Each action calls a success or a failed
 * method. Collecting and praising each have a separate cancel call with its own callback type, so
 * neither is a single toggle.
 */
package cn.mm.ecommerce.shop;

import android.support.annotation.NonNull;

import cn.mm.ecommerce.shop.datamodel.Floor;
import cn.mm.ecommerce.shop.datamodel.RecommendShop;
import cn.mm.ecommerce.shop.datamodel.Shop;
import cn.mm.ecommerce.shop.datamodel.ShopBusiness;
import cn.mm.ecommerce.shop.datamodel.ShopComment;
import cn.mm.ecommerce.shop.datamodel.ShopInfo;
import cn.mm.ecommerce.shop.datamodel.ShopOrder;

import java.util.List;

public interface ShopDataSource {
    /**
     * Single-object result; every other load callback here delivers a list.
     */
    interface GetShopDetailCallback {
        void onShopDetailLoaded(ShopInfo shopInfo);

        void onDataNotAvailable();
    }

    interface LoadShopBusinessListCallback {
        void onShopBusinessListLoaded(List<ShopBusiness> shopBusinessList);

        void onDataNotAvailable();
    }

    interface LoadShopListCallback {
        void onShopListLoaded(List<Shop> shopList);

        void onDataNotAvailable();
    }

    interface LoadFloorListCallback {
        void onFloorListLoaded(List<Floor> floorList);

        void onDataNotAvailable();
    }

    interface LoadShopOrderListCallback {
        void onShopOrderListLoaded(List<ShopOrder> shopOrderList);

        void onDataNotAvailable();
    }

    interface OnShopCommentsCallback {
        void onShopCommentsLoaded(List<ShopComment> shopComments);

        void onDataNotAvailable();
    }

    interface LoadRecommendShopsCallback{
        void onRecommendShopsLoaded(List<RecommendShop> shops);
        void onDataNotAvailable();
    }

    /**
     * The shop detail arrives as one ShopInfo, or onDataNotAvailable is called when none can be
     * given.
     */
    void loadShopDetail(String shopId, @NonNull GetShopDetailCallback callback);

    void loadShopBusinessList(@NonNull LoadShopBusinessListCallback callback);

    /**
     * Unfiltered list for a shop type. loadShopListByOrderBy and loadShopListByFloorId take the
     * same shopType first and report through the same LoadShopListCallback, so one callback
     * implementation can serve all three.
     */
    void loadShopList(int shopType, @NonNull LoadShopListCallback callback);

    /**
     * Same shop type as loadShopList, with extra filters; x and y are passed through as doubles.
     */
    void loadShopListByOrderBy(int shopType, int orderBy, String floorId, double x, double y, @NonNull LoadShopListCallback callback);

    /**
     * Argument order here is floorId then orderBy, the reverse of loadShopListByOrderBy.
     */
    void loadShopListByFloorId(int shopType, String floorId, int orderBy, @NonNull LoadShopListCallback callback);

    void loadShopComments(String shopId, OnShopCommentsCallback callback);

    void loadFloorList(@NonNull LoadFloorListCallback callback);

    void loadRecommendShops(@NonNull LoadRecommendShopsCallback callback);

    void loadShopOrderList(@NonNull LoadShopOrderListCallback callback);


    interface OnCollectionShopCallback {

        void onCollectionSuccess();

        void onCollectionFailed();
    }

    interface OnCancelCollectionShopCallback {

        void onCancelCollectionSuccess();

        void onCancelCollectionFailed();
    }

    /**
     * Paired with cancelCollectionShop. Each reports through its own callback type, with one
     * method for success and one for failure.
     */
    void collectionShop(String shopId, OnCollectionShopCallback callback);

    void cancelCollectionShop(String shopId, OnCancelCollectionShopCallback callback);

    interface OnPraiseShopCallback {

        void onPraiseSuccess();

        void onPraiseFailed();
    }

    interface OnCancelPraiseShopCallback {

        void onCancelPraiseSuccess();

        void onCancelPraiseFailed();
    }

    /**
     * Paired with cancelPraiseShop and shaped like the collection pair: one call to add, one to
     * undo, each with its own success and failure callback.
     */
    void praiseShop(String shopId, OnPraiseShopCallback callback);

    void cancelPraiseShop(String shopId, OnCancelPraiseShopCallback callback);

}
