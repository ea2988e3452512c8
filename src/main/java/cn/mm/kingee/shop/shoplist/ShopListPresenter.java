/*
 * Presenter for the shop list screen: it owns a ShopDataRepository and a BannersRepository and
 * turns each load request from ShopListActivity into a data-source call. Each call's callback
 * pushes the result back through ShopListView. Every shop list load ends in showListView on
 * success; the floor and order variants clear the list through showEmpty on failure, and a failed
 * banner load falls back to an empty banner list. Floor and order choices are fetched on demand
 * and delivered to the view, which shows them as drop-downs.
 */
package cn.mm.kingee.shop.shoplist;

import cn.mm.ecommerce.shop.ShopDataRepository;
import cn.mm.ecommerce.shop.ShopDataSource;
import cn.mm.ecommerce.shop.datamodel.Floor;
import cn.mm.ecommerce.shop.datamodel.Shop;
import cn.mm.ecommerce.shop.datamodel.ShopOrder;
import cn.mm.framework.mvp.BasePresenter;
import cn.mm.kingee.data.banner.Banner;
import cn.mm.kingee.data.banner.BannersDataSource;
import cn.mm.kingee.data.banner.BannersRepository;

import com.google.common.collect.Lists;

import java.util.List;

public class ShopListPresenter implements BasePresenter {

    private ShopDataSource shopDataSource;

    private BannersDataSource bannersDataSource;

    private ShopListView mView;

    public ShopListPresenter(ShopListView view) {
        this.shopDataSource = new ShopDataRepository();
        this.bannersDataSource = new BannersRepository();
        this.mView = view;
    }

    public void loadBrandHomeBanners() {
        bannersDataSource.loadShopBanners(new BannersDataSource.LoadBannersCallback() {
            @Override
            public void onBannersLoaded(List<Banner> banners) {
                mView.showBanners(banners);
            }

            @Override
            public void onDataNotAvailable() {
                // Sends an empty list on failure, so the pager is reset to no pages instead of
                // keeping old banners.
                mView.showBanners(Lists.<Banner>newArrayList());
            }
        });
    }

    public void loadShopList(int type) {
        shopDataSource.loadShopList(type, new ShopDataSource.LoadShopListCallback() {
            @Override
            public void onShopListLoaded(List<Shop> shops) {
                mView.showListView(shops);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    /**
     * orderBy comes from the activity's mOrderBy, so a floor filter keeps the last chosen order.
     */
    public void loadShopListByFloorId(int type, String floorId, int orderBy) {
        shopDataSource.loadShopListByFloorId(type, floorId, orderBy, new ShopDataSource.LoadShopListCallback() {
            @Override
            public void onShopListLoaded(List<Shop> shops) {
                mView.showListView(shops);
            }

            @Override
            public void onDataNotAvailable() {
                mView.showEmpty();
            }
        });
    }

    /**
     * x and y are the caller's position for distance ordering and 0 for order 0; floorId may be
     * null when no floor has been chosen, or "all".
     */
    public void loadShopListByOrderBy(int type, int orderBy, String floorId, double x, double y) {
        shopDataSource.loadShopListByOrderBy(type, orderBy, floorId, x, y,new ShopDataSource.LoadShopListCallback() {
            @Override
            public void onShopListLoaded(List<Shop> shops) {
                mView.showListView(shops);
            }

            @Override
            public void onDataNotAvailable() {
                mView.showEmpty();
            }
        });
    }

    /**
     * Each floor-tab tap fetches the list again, and the result opens a new drop-down through
     * showSelectFloorView.
     */
    public void loadFloorList() {
        shopDataSource.loadFloorList(new ShopDataSource.LoadFloorListCallback() {
            @Override
            public void onFloorListLoaded(List<Floor> floorList) {
                mView.showSelectFloorView(floorList);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    /**
     * Like loadFloorList, each tap refetches the order choices, and the result opens a new
     * drop-down through showOrderView.
     */
    public void loadShopOrderList() {
        shopDataSource.loadShopOrderList(new ShopDataSource.LoadShopOrderListCallback() {
            @Override
            public void onShopOrderListLoaded(List<ShopOrder> shopOrderList) {
                mView.showOrderView(shopOrderList);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }
}
