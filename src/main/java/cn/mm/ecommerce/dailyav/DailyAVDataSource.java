/*
 * Defines the asynchronous contract for fetching daily audio/video entries: every call returns
 * nothing and reports later through a callback, either with data or with onDataNotAvailable.
 */
package cn.mm.ecommerce.dailyav;

import android.support.annotation.NonNull;

import cn.mm.ecommerce.dailyav.datamodel.DailyAV;

import java.util.List;

public interface DailyAVDataSource {

    interface LoadDailyAVsCallback {

        void onDailyAVsLoaded(List<DailyAV> dailyAVList);

        void onDataNotAvailable();

    }

    interface GetDailyAVCallback {

        void onDailyAVLoaded(DailyAV dailyAV);

        void onDataNotAvailable();

    }

    void loadDailyAVs(@NonNull final LoadDailyAVsCallback callback);

    /**
     * Takes no id; the repository implementation sends a separate request for it.
     */
    void getDailyAV(@NonNull final GetDailyAVCallback callback);

    void getDailyAV(int id, @NonNull final GetDailyAVCallback callback);

}
