/*
 * Loads home activity items asynchronously, reporting either the list or data-unavailability
 * through a callback.
 */
package cn.mm.kingee.data.activity;

import android.support.annotation.NonNull;

import java.util.List;

public interface ActivitiesDataSource {
    interface LoadActivitiesCallback {
        void onActivitiesLoaded(List<HomeActivity> tasks);

        void onDataNotAvailable();
    }

    void loadActivities(@NonNull LoadActivitiesCallback callback);
}
