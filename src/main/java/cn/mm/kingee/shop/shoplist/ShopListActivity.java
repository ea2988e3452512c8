/*
 * Screen listing the shops of one business type, with a banner pager above and two tabs that
 * filter the list by floor or reorder it. onCreate reads the type from the launching intent, asks
 * ShopListPresenter for banners and the full list, and registers a receiver that keeps the latest
 * position from location broadcasts. Tapping a tab asks the presenter for floor or order choices,
 * which come back through showSelectFloorView or showOrderView as a drop-down. Picking a choice
 * starts another load whose result lands in showListView or showEmpty. The chosen floor id and
 * order value are kept in fields, so each later load combines both.
 */
package cn.mm.kingee.shop.shoplist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.ecommerce.shop.datamodel.Floor;
import cn.mm.ecommerce.shop.datamodel.Shop;
import cn.mm.ecommerce.shop.datamodel.ShopOrder;
import cn.mm.ecommerce.shop.datamodel.ShopType;
import cn.mm.ecommerce.shop.shopdetail.ShopDetailActivity;
import cn.mm.ecommerce.shop.shoplist.adapter.ShopItem;
import cn.mm.external.adapter.CommonPagerAdapter;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.kingee.R;
import cn.mm.kingee.data.banner.Banner;
import cn.mm.kingee.data.banner.adapter.BannerItem;
import cn.mm.kingee.shop.shoplist.widget.SelectFloorPopupWin;
import cn.mm.kingee.shop.shoplist.widget.SelectOrderPopupWin;
import cn.milatro.data.NPLocalPoint;

import com.google.common.collect.Lists;
import com.milatro.maps.manager.service.LocationService;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

/**
 * 商家列表，可根据楼层和排序 获取某类商家列表
 */
public class ShopListActivity extends BaseActivity implements ShopListView {

    private Activity mActivity;
    /**
     * Business type taken from the SHOP_TYPE extra, or 0 when the extra is absent; it is passed to
     * every list load.
     */
    private int shopType;
    private String title = "";
    private ShopListPresenter mPreseter;

    private CommonToolbar commonToolbar;
    private TextView floorNameTv;
    private TextView orderByTv;
    private CommonPagerAdapter<Banner> bannerAdapter;
    private CommonRcvAdapter adapter;

    private RelativeLayout selectFloorRl;
    private RelativeLayout orderByRl;

    //位置更新接收的广播
    private LocationReceiver locationReceiver;
    //自己的当前位置
    private NPLocalPoint locationPoint;
    /**
     * Id of the last floor picked, null until a floor is chosen; it is sent with order-based loads
     * and can hold "all".
     */
    private String mFloorId;

    /**
     * Order value last picked in the order drop-down; floor loads send it, so picking a floor
     * after an order keeps that order.
     */
    private int mOrderBy = 3;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mPreseter = new ShopListPresenter(this);
        setContentView(R.layout.activity_shop_list);
        // initView must run before the loads below because the view callbacks write into the
        // adapters it creates. getData must run before loadShopList, or shopType would stay 0
        // instead of coming from the intent.
        initView();
        getData();
        mPreseter.loadBrandHomeBanners();
        mPreseter.loadShopList(shopType);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("milatro.intent.action.location");
        locationReceiver = new LocationReceiver();
        // Registered here and unregistered in onDestroy; locationPoint stays null until a success
        // broadcast arrives.
        registerReceiver(locationReceiver, intentFilter);
    }

    private void getData() {
        shopType = getIntent().getIntExtra("SHOP_TYPE", 0);
        title = ShopType.getShopBusinessName(shopType);
        // commonToolbar must already have been set through initToolbar when this runs, or this
        // line throws.
        commonToolbar.setTitle(title);
    }

    private void initView() {
        ViewPager bannerVP = (ViewPager) findViewById(R.id.vp_shop_banner);
        // The banner and shop adapters both start with null data and are filled later by
        // showBanners and showListView.
        bannerAdapter = new CommonPagerAdapter<Banner>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new BannerItem(mActivity);
            }
        };
        bannerVP.setAdapter(bannerAdapter);
        bannerVP.setCurrentItem(0);
        PageIndicator bannersIndicator = (PageIndicator) findViewById(R.id.shop_banner_indicator);
        bannersIndicator.setViewPager(bannerVP);
        floorNameTv = (TextView) findViewById(R.id.tv_floor_name);
        orderByTv = (TextView) findViewById(R.id.tv_order_by);

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_shop_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonRcvAdapter<Shop>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new ShopItem(mActivity);
            }
        };
        rv.setAdapter(adapter);
        rv.addOnItemTouchListener(new RVHItemClickListener(mActivity, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int adapterPosition) {
                // This list has no header, so the adapter position indexes the data list directly.
                Shop shop = (Shop) adapter.getData().get(adapterPosition);
                Intent intent = new Intent(mActivity, ShopDetailActivity.class);
                intent.putExtra("SHOP_ID", shop.getShopId());
                startActivity(intent);
            }
        }));

        selectFloorRl = (RelativeLayout) findViewById(R.id.rl_shop_select_floor);
        orderByRl = (RelativeLayout) findViewById(R.id.rl_shop_order_by);
        selectFloorRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab turns white at once, but the drop-down only appears when the presenter
                // delivers the floor list.
                mPreseter.loadFloorList();
                selectFloorRl.setBackgroundColor(Color.WHITE);
                orderByRl.setBackgroundColor(Color.parseColor("#EAEAEA"));
            }
        });
        orderByRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreseter.loadShopOrderList();
                selectFloorRl.setBackgroundColor(Color.parseColor("#EAEAEA"));
                orderByRl.setBackgroundColor(Color.WHITE);
            }
        });
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void showBanners(List<Banner> banners) {
        bannerAdapter.setData(banners);
        bannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showListView(List<Shop> shops) {
        adapter.setData(shops);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSelectFloorView(List<Floor> floorList) {
        final SelectFloorPopupWin popupWin = new SelectFloorPopupWin(this);
        popupWin.setData(floorList);
        // Anchored under the same tab bar as the order drop-down.
        popupWin.showAsDropDown(findViewById(R.id.ll_shop_select));
        popupWin.setOnSelectFloor(new SelectFloorPopupWin.OnSelectFloor() {
            @Override
            public void onSelect(Floor floor) {
                popupWin.dismiss();
                floorNameTv.setText(floor.getFloorName());
                mFloorId = floor.getFloorId();
                // The "all" entry reloads the unfiltered list and ignores the current order. Any
                // other floor reloads with that floor id and mOrderBy.
                if ("all".equals(floor.getFloorId())) {
                    mPreseter.loadShopList(shopType);
                } else {
                    mPreseter.loadShopListByFloorId(shopType, floor.getFloorId(), mOrderBy);
                }
            }
        });
        // Resets both tabs to #EAEAEA whenever the drop-down closes.
        popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectFloorRl.setBackgroundColor(Color.parseColor("#EAEAEA"));
                orderByRl.setBackgroundColor(Color.parseColor("#EAEAEA"));
            }
        });
    }

    @Override
    public void showOrderView(List<ShopOrder> shopOrderList) {
        final SelectOrderPopupWin popupWin = new SelectOrderPopupWin(this);
        popupWin.setData(shopOrderList);
        popupWin.showAsDropDown(findViewById(R.id.ll_shop_select));
        popupWin.setOnSelectFloor(new SelectOrderPopupWin.OnSelectFloor() {
            @Override
            public void onSelect(ShopOrder shopOrder) {
                popupWin.dismiss();
                orderByTv.setText(shopOrder.getName());
                mOrderBy = shopOrder.getOrderBy();
                // Order 0 is sent with zero coordinates. Order 1 needs the last broadcast position
                // and shows an empty list when none is known; for example, choosing it before any
                // successful location broadcast empties the list. Other values only update the
                // label and mOrderBy without reloading.
                if (shopOrder.getOrderBy() == 0) {
                    mPreseter.loadShopListByOrderBy(shopType, shopOrder.getOrderBy(),
                            mFloorId, 0f, 0f);
                } else if (shopOrder.getOrderBy() == 1) {//距离排序
                    if (locationPoint != null) {
                        mPreseter.loadShopListByOrderBy(shopType, shopOrder.getOrderBy(), mFloorId,
                                locationPoint.getX(), locationPoint.getY());
                    } else {
                        showEmpty();
                    }
                }
            }
        });
        popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectFloorRl.setBackgroundColor(Color.parseColor("#EAEAEA"));
                orderByRl.setBackgroundColor(Color.parseColor("#EAEAEA"));
            }
        });
    }

    @Override
    public void showEmpty() {
        // Uses a fresh empty list rather than null, so the tap handler's getData call still
        // returns a list.
        adapter.setData(Lists.<Shop>newArrayList());
        adapter.notifyDataSetChanged();
    }

    /**
     * 位置更新的广播
     */
    private class LocationReceiver extends BroadcastReceiver {

        /**
         * Runs for each broadcast matching the filter action registered in onCreate.
         */
        @Override
        public void onReceive(Context context, Intent data) {
            // 判断位置更新类型
            int type = LocationService.getUpdateLocationCode(data);
            // Only a success code stores a point. A failure clears it, so distance ordering then
            // shows an empty list, and heading updates leave locationPoint unchanged.
            switch (type) {
                case LocationService.LocationCode.UpdateLocationSuccess: {
                    // 地图位置更新，获取当前位置信息
                    locationPoint = LocationService.getUpdateLocationPoint(data);
                }
                break;

                case LocationService.LocationCode.UpdateLocationFailed: {
                    // 当前位置找不到
                    locationPoint = null;
                }
                break;

                case LocationService.LocationCode.UpdateDeviceHeading: {
                    // 地图旋转更新，获取当前地图旋转角度
                    LocationService.getMapDegree(data);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers the case where onCreate never reached the registration.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
    }
}
