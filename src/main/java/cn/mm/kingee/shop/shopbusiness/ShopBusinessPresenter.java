/*
 * Presenter for the category list: it creates its own ShopDataRepository, fetches the shop
 * business list from it, and hands a successful result to the view it was built with.
 */
package cn.mm.kingee.shop.shopbusiness;

import cn.mm.ecommerce.shop.ShopDataRepository;
import cn.mm.ecommerce.shop.ShopDataSource;
import cn.mm.ecommerce.shop.datamodel.ShopBusiness;
import cn.mm.framework.mvp.BasePresenter;

import java.util.List;

public class ShopBusinessPresenter implements BasePresenter {

    private ShopDataSource shopDataSource;
    private ShopBusinessView mView;

    public ShopBusinessPresenter(ShopBusinessView view) {
        this.mView = view;
        shopDataSource = new ShopDataRepository();
    }

    public void loadShopBusinessList() {
        shopDataSource.loadShopBusinessList(new ShopDataSource.LoadShopBusinessListCallback() {
            @Override
            public void onShopBusinessListLoaded(List<ShopBusiness> shops) {
                // Passes the loaded list unchanged; the fragment sets it as its adapter data and
                // refreshes the list.
                mView.showShopBusinessList(shops);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

}
