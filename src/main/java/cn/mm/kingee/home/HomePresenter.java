/*
 * Feeds the home view by pulling each kind of content from its own data source and forwarding the
 * result to the matching show method. The constructor requires a non-null view and creates one
 * repository per content kind. After that, the five load methods are independent and can be called
 * in any order. Each one answers through its own callback, so results may reach the view in any
 * order. Only banners have a failure path that updates the view; failures from the other sources
 * leave the view unchanged.
 */
package cn.mm.kingee.home;

import cn.mm.ecommerce.dailyav.DailyAVDataSource;
import cn.mm.ecommerce.dailyav.DailyAVRepository;
import cn.mm.ecommerce.dailyav.datamodel.DailyAV;
import cn.mm.ecommerce.shop.ShopDataRepository;
import cn.mm.ecommerce.shop.ShopDataSource;
import cn.mm.ecommerce.shop.datamodel.RecommendShop;
import cn.mm.framework.mvp.BasePresenter;
import cn.mm.kingee.data.activity.ActivitiesDataSource;
import cn.mm.kingee.data.activity.ActivitiesRepository;
import cn.mm.kingee.data.activity.HomeActivity;
import cn.mm.kingee.data.banner.Banner;
import cn.mm.kingee.data.banner.BannersDataSource;
import cn.mm.kingee.data.banner.BannersRepository;
import cn.mm.kingee.data.index.Index;
import cn.mm.kingee.data.index.IndexDataRepository;
import cn.mm.kingee.data.index.IndexDataSource;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public class HomePresenter implements BasePresenter {

    private HomeContract.View mView;
    private BannersDataSource bannersDateSource;
    private IndexDataSource indexDataSource;
    private ActivitiesDataSource activitiesDataSource;
    private DailyAVDataSource dailyAVDataSource;
    private ShopDataSource shopDataSource;

    public HomePresenter(HomeContract.View view) {
        // Preconditions.checkNotNull throws NullPointerException with this message on null, so
        // later callbacks can use mView without a check.
        mView = Preconditions.checkNotNull(view, "view cannot be null");

        bannersDateSource = new BannersRepository();
        indexDataSource = new IndexDataRepository();
        activitiesDataSource = new ActivitiesRepository();
        dailyAVDataSource = new DailyAVRepository();
        shopDataSource = new ShopDataRepository();
    }

    public void loadBanners() {
        // This always loads the king banner set; a failed or rejected request still gives the view
        // one update.
        bannersDateSource.loadKingBanners(new BannersDataSource.LoadBannersCallback() {
            @Override
            public void onBannersLoaded(List<Banner> banners) {
                mView.showBanners(banners);
            }

            @Override
            public void onDataNotAvailable() {
                // An empty list rather than null is passed, so the view can treat a failure as
                // zero banners.
                mView.showBanners(Lists.<Banner>newArrayList());
            }
        });
    }

    public void loadIndex() {
        // IndexDataRepository calls back synchronously, so showIndex runs before loadIndex
        // returns.
        indexDataSource.loadIndex(new IndexDataSource.LoadIndexCallback() {
            @Override
            public void onIndexLoaded(List<Index> indices) {
                mView.showIndex(indices);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    public void loadActivities() {
        activitiesDataSource.loadActivities(new ActivitiesDataSource.LoadActivitiesCallback() {
            @Override
            public void onActivitiesLoaded(List<HomeActivity> homeActivities) {
                mView.showActivities(homeActivities);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    public void getDailyAV() {
        // Uses the no-argument getDailyAV, unlike BannerItem, which looks up an entry by id.
        dailyAVDataSource.getDailyAV(new DailyAVDataSource.GetDailyAVCallback() {
            @Override
            public void onDailyAVLoaded(DailyAV dailyAV) {
                mView.showDailyAv(dailyAV);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    public void loadRecommendShops() {
        shopDataSource.loadRecommendShops(new ShopDataSource.LoadRecommendShopsCallback() {
            @Override
            public void onRecommendShopsLoaded(List<RecommendShop> recommendShops) {
                mView.showRecommendShops(recommendShops);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }
}
