/*
 * Defines the view side of the home screen: each show method receives one kind of content
 * (banners, index entries, activities, a daily AV item or recommended shops) for display.
 */
package cn.mm.kingee.home;

import cn.mm.ecommerce.dailyav.datamodel.DailyAV;
import cn.mm.ecommerce.shop.datamodel.RecommendShop;
import cn.mm.framework.mvp.BaseView;
import cn.mm.kingee.data.activity.HomeActivity;
import cn.mm.kingee.data.banner.Banner;
import cn.mm.kingee.data.index.Index;

import java.util.List;

public interface HomeContract {

    interface View extends BaseView {

        void showBanners(List<Banner> banners);

        void showIndex(List<Index> indices);

        void showActivities(List<HomeActivity> homeActivities);

        void showDailyAv(DailyAV dailyAV);

        void showRecommendShops(List<RecommendShop> recommendShops);
    }
}
