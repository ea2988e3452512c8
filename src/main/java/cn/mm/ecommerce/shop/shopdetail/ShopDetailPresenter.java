/*
 * Connects the shop detail screen to ShopDataRepository. Each public method starts one data-source
 * request for a shop id and turns its callback into calls on the view. The detail result is split
 * into one show* call per field, and each praise or collection request and its cancel maps success
 * and failure to the view's matching method. Apart from the view and the data source, the
 * presenter keeps no state; counts and toggle states live in the view.
 */
package cn.mm.ecommerce.shop.shopdetail;

import cn.mm.ecommerce.shop.ShopDataRepository;
import cn.mm.ecommerce.shop.ShopDataSource;
import cn.mm.ecommerce.shop.datamodel.ShopComment;
import cn.mm.ecommerce.shop.datamodel.ShopInfo;
import cn.mm.framework.mvp.BasePresenter;

import java.util.List;

public class ShopDetailPresenter implements BasePresenter {

    private ShopDetailView mView;
    private ShopDataSource shopDataSource;

    /**
     * Builds its own repository instead of receiving one.
     */
    public ShopDetailPresenter(ShopDetailView view) {
        mView = view;
        shopDataSource = new ShopDataRepository();
    }

    public void getShopDetail(String shopId) {
        // The loaded ShopInfo is split into separate view calls. showShare reuses the shop name as
        // the share title and the shop introduction as the description.
        shopDataSource.loadShopDetail(shopId, new ShopDataSource.GetShopDetailCallback() {
            @Override
            public void onShopDetailLoaded(ShopInfo shopInfo) {
                mView.showEnterOnlineBtn(shopInfo.isHasVirtual(), shopInfo.getVirtualShopId());
                mView.showShopName(shopInfo.getShopName());
                mView.showShopImage(shopInfo.getBannerImage());
                mView.showShopPraise(shopInfo.isPraise(), shopInfo.getPraiseNum());
                mView.showShopCollection(shopInfo.isCollection(), shopInfo.getCollectionNum());
                mView.showShopLogo(shopInfo.getShopLogo());
                mView.showShopType(shopInfo.getShopType());
                mView.showShopDistance(shopInfo.getDistance());
                mView.showShopProductList(shopInfo.getImageId());
                mView.showShopLocation(shopInfo.getAdd(), shopInfo.getPoiId());
                mView.showShopContact(shopInfo.getTel());
                mView.showShopTime(shopInfo.getShopHours());
                mView.showShopIntroduce(shopInfo.getShopInfo());
                mView.showShare(shopInfo.getSharePage(), shopInfo.getShopName(), shopInfo.getShopInfo());
            }

            // Nothing happens when the detail is unavailable. The views keep their layout
            // defaults, and the taps wired by the show* methods stay unset.
            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    public void getShopComments(String shopId) {
        shopDataSource.loadShopComments(shopId, new ShopDataSource.OnShopCommentsCallback() {
            @Override
            public void onShopCommentsLoaded(List<ShopComment> comments) {
                mView.showShopCommentsListView(comments);
            }

            @Override
            public void onDataNotAvailable() {
                // Null makes the view show its empty-comments state.
                mView.showShopCommentsListView(null);
            }
        });
    }

    /**
     * This and the three toggle methods below only forward the outcome; the view updates its own
     * count and icon.
     */
    public void praiseShop(String shopId) {
        shopDataSource.praiseShop(shopId, new ShopDataSource.OnPraiseShopCallback() {
            @Override
            public void onPraiseSuccess() {
                mView.showPraiseSuccess();
            }

            @Override
            public void onPraiseFailed() {
                mView.showPraiseFailed();
            }
        });
    }

    public void cancelPraiseShop(String shopId) {
        shopDataSource.cancelPraiseShop(shopId, new ShopDataSource.OnCancelPraiseShopCallback() {
            @Override
            public void onCancelPraiseSuccess() {
                mView.showCancelPraiseSuccess();
            }

            @Override
            public void onCancelPraiseFailed() {
                mView.showCancelPraiseFailed();
            }
        });
    }

    public void collectionShop(String shopId) {
        shopDataSource.collectionShop(shopId, new ShopDataSource.OnCollectionShopCallback() {
            @Override
            public void onCollectionSuccess() {
                mView.showCollectionSuccess();
            }

            @Override
            public void onCollectionFailed() {
                mView.showCollectionFailed();
            }
        });
    }

    public void cancelCollectionShop(String shopId) {
        shopDataSource.cancelCollectionShop(shopId, new ShopDataSource.OnCancelCollectionShopCallback() {
            @Override
            public void onCancelCollectionSuccess() {
                mView.showCancelCollectionSuccess();
            }

            @Override
            public void onCancelCollectionFailed() {
                mView.showCancelCollectionFailed();
            }
        });
    }
}
