/*
 * Connects the list view to the data source: it builds its own DailyAVRepository and forwards a
 * loaded list to the view's showDailyAVs.
 */
package cn.mm.ecommerce.dailyav;

import cn.mm.ecommerce.dailyav.datamodel.DailyAV;

import java.util.List;

public class DailyAVListPresenter {

    private DailyAVListView mView;
    private DailyAVDataSource dailyAVDataSource;

    public DailyAVListPresenter(DailyAVListView mView) {
        this.mView = mView;
        dailyAVDataSource = new DailyAVRepository();
    }

    /**
     * Load daily audio/video information from the data source
     */
    public void loadDailyAVs() {
        // Only a successful load reaches the view; onDataNotAvailable does nothing here, so this
        // presenter never calls showNoDailyAVs.
        dailyAVDataSource.loadDailyAVs(new DailyAVDataSource.LoadDailyAVsCallback() {
            @Override
            public void onDailyAVsLoaded(List<DailyAV> dailyAVList) {
                mView.showDailyAVs(dailyAVList);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }
}
