/*
 * Sends one door-lock log query over HTTP and reports the outcome through the Callback interface.
 * query wraps the entity in a QueryLockLogItem and passes it to HttpEngine.boss. It then forwards
 * the parsed result list to onSuccess, or signals onFailure.
 */
package com.peldetec.goldpalace.utils;

import android.content.Context;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.datamodel.QueryLockLogEntity;
import com.peldetec.goldpalace.datamodel.QueryLockLogResult;
import com.peldetec.goldpalace.invokeItem.QueryLockLogItem;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class Query {
    private Context mContext;

    public Query(Context context) {
        this.mContext = context;
    }

    public interface Callback {
        /**
         * 查询成功的回调
         */
        void onSuccess(List<QueryLockLogResult> resultList);

        /**
         * 查询失败的回调
         */
        void onFailure();
    }

    /**
     * 去查询门锁记录数据
     */
    public void query(QueryLockLogEntity lockLogEntity, Callback callback) {
        QueryLockLogItem queryLockLogItem = new QueryLockLogItem(lockLogEntity);
        HttpEngine.boss(mContext, queryLockLogItem, new JsonBossCallback<List<QueryLockLogResult>>() {
            @Override
            public void onSuccess(List<QueryLockLogResult> results, Call call, Response response) {
                // A null callback is allowed; the results are then dropped.
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // super.onError runs first; the network toast is shown only when a callback was
                // given, so with a null callback a failure is silent here.
                super.onError(call, response, e);

                if (callback != null) {
                    callback.onFailure();
                    Toaster.toast(R.string.network_disable);
                }
            }
        });
    }

}
