/*
 * Fetches daily audio/video data over HTTP through HttpEngine.king88 and turns each reply into one
 * callback call. Each method sends one request object and treats a reply as usable only when its
 * reply code equals "KING88100" and the parsed payload is non-null; anything else, or a transport
 * error, ends in onDataNotAvailable. The three methods differ in how the reply is parsed: as a
 * paged list, as a raw string context parsed by hand, or through a typed JsonBossCallback.
 */
package cn.mm.ecommerce.dailyav;

import android.support.annotation.NonNull;

import cn.mm.ecommerce.dailyav.datamodel.DailyAV;
import cn.mm.ecommerce.dailyav.requestitem.GetDailyAV;
import cn.mm.ecommerce.dailyav.requestitem.GetDailyAVs;
import cn.mm.ecommerce.dailyav.requestitem.GetNewDailyAV;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.network.KingPageResponse;
import cn.mm.framework.network.Page;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Concrete implementation to load daily audio/video clips
 */
public class DailyAVRepository implements DailyAVDataSource {


    @Override
    public void loadDailyAVs(@NonNull final LoadDailyAVsCallback callback) {
        HttpEngine.king88(this, new GetDailyAVs(), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Parses the whole reply as a page response of DailyAV; because the variable uses
                // the raw KingPageResponse type, the list is unchecked at compile time.
                KingPageResponse dailyAVResponse = Convert.fromJson(s, new TypeToken<KingPageResponse<DailyAV>>() {
                }.getType());
                // The reply's context is the Page that holds the data list.
                Page page = dailyAVResponse.getContext();
                // A missing page yields a null list, which goes to onDataNotAvailable below; an
                // empty list is still non-null and counts as loaded.
                List dailyAVList = page == null ? null : page.getData();
                if (callback != null) {
                    if ("KING88100".equals(dailyAVResponse.getReCode()) && dailyAVList != null) {
                        callback.onDailyAVsLoaded(dailyAVList);
                    } else {
                        callback.onDataNotAvailable();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Lets the base StringCallback handle the error first, then reports the failure to
                // the caller.
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onDataNotAvailable();
                }
            }
        });
    }

    @Override
    public void getDailyAV(@NonNull final GetDailyAVCallback callback) {
        HttpEngine.king88(this, new GetNewDailyAV(), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Reads the envelope first; a null envelope or any other reply code stops here,
                // before the context is parsed.
                BossResponse bossResponse = Convert.fromBoss(s);
                if(bossResponse == null || !"KING88100".equals(bossResponse.getReCode())){
                    callback.onDataNotAvailable();
                    return;
                }
                // The envelope's context is parsed into one DailyAV; a null result falls through
                // to onDataNotAvailable.
                DailyAV dailyAV = Convert.fromJson(bossResponse.getContext(), DailyAV.class);
                if (callback != null) {
                    if ("KING88100".equals(bossResponse.getReCode()) && dailyAV != null) {
                        callback.onDailyAVLoaded(dailyAV);
                    } else {
                        callback.onDataNotAvailable();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onDataNotAvailable();
                }
            }
        });
    }

    @Override
    public void getDailyAV(int id, @NonNull final GetDailyAVCallback callback) {
        // JsonBossCallback delivers the payload already converted to DailyAV, and getBossResponse
        // exposes the envelope that carries the reply code.
        HttpEngine.king88(this, new GetDailyAV(id), new JsonBossCallback<DailyAV>() {

            @Override
            public void onSuccess(DailyAV dailyAV, Call call, Response response) {
                // Example: a matching code with a payload gives onDailyAVLoaded; a matching code
                // with a null payload, or any other code, gives onDataNotAvailable.
                if ("KING88100".equals(getBossResponse().getReCode())) {
                    if (dailyAV == null) {
                        if (callback != null) {
                            callback.onDataNotAvailable();
                        }
                    } else {
                        if (callback != null) {
                            callback.onDailyAVLoaded(dailyAV);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onDataNotAvailable();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onDataNotAvailable();
                }
            }
        });
    }
}
