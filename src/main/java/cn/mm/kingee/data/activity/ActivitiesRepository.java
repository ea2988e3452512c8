/*
 * Fetches recommended activities over the boss HTTP call and hands them to the callback as
 * HomeActivity entries of at most two activities each. A result counts as loaded only when the
 * response code is SHOPACT100, isSuccess holds and at least one activity came back; every other
 * outcome, including request errors, is reported through onDataNotAvailable.
 */
package cn.mm.kingee.data.activity;

import android.support.annotation.NonNull;

import cn.mm.ecommerce.datamodel.Activity;
import cn.mm.ecommerce.requestItem.GetRecommendActivitiesItem;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.utils.Global;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ActivitiesRepository implements ActivitiesDataSource {
    @Override
    public void loadActivities(@NonNull final LoadActivitiesCallback callback) {
        HttpEngine.boss(this, new GetRecommendActivitiesItem(Global.getContext(), 0, 1, 1),
                new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw response string is decoded into a BossResponse before its code
                        // is checked.
                        BossResponse bossResponse = Convert.fromBoss(s);
                        // Any other response code returns early and is reported as
                        // onDataNotAvailable.
                        if (!"SHOPACT100".equals(bossResponse.getReCode())) {
                            if (callback != null) {
                                callback.onDataNotAvailable();
                            }
                            return;
                        }
                        List<HomeActivity> homeActivities = new ArrayList<>();
                        // With code SHOPACT100 but isSuccess false, the list stays empty and is
                        // reported below as not available.
                        if (bossResponse.isSuccess()) {
                            // The TypeToken carries the generic List<Activity> type, which a plain
                            // class literal cannot express.
                            List<Activity> activities =
                                    (List<Activity>) Convert.fromJson(bossResponse.getContext(), new TypeToken<List<Activity>>() {
                                    }.getType());
                            // 每两个活动组成一个首页条目
                            for (int i = 0; i < activities.size();i+=2){
                                List<Activity> subactivities = new ArrayList<>();
                                subactivities.add(activities.get(i));
                                // Pairs by index: five activities give entries [0,1], [2,3] and
                                // [4], so an odd count leaves a single-activity last entry.
                                if(i+1 < activities.size()){
                                    subactivities.add(activities.get(i+1));
                                }
                                HomeActivity homeActivity = new HomeActivity();
                                homeActivity.setActivities(subactivities);
                                homeActivities.add(homeActivity);
                            }
                        }
                        if (callback != null) {
                            // Zero activities yields no entries and is reported as unavailable,
                            // never as an empty loaded list.
                            if (0 == homeActivities.size()) {
                                callback.onDataNotAvailable();
                            } else {
                                callback.onActivitiesLoaded(homeActivities);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The parent handler runs first; the caller then sees a failed request the
                        // same way as an empty or rejected response.
                        super.onError(call, response, e);
                        if (callback != null) {
                            callback.onDataNotAvailable();
                        }
                    }
                });
    }
}
