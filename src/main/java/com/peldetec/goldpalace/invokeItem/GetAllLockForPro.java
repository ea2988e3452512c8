/*
 * Builds a lock/getAllLockForPro request with the project id as the JSON body. It is the only
 * request here that sets a cache mode: with OkGo's IF_NONE_CACHE_REQUEST, a cached answer is used
 * when present and the network only otherwise.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

import com.lzy.okgo.cache.CacheMode;

//根据项目id获取 小区下所有锁
public class GetAllLockForPro extends HttpInvokeItem {

    public GetAllLockForPro(String projectId) {
        setRelativeUrl("lock/getAllLockForPro");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("projectId").value(projectId);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
        setCacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
    }
}
