/*
 * Builds a lock/selectLockOpenPage request whose JSON body holds only the caller's projectId; no
 * user code is sent with it.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

//根据项目获取项目名称(选择小区)
public class SelectLockOpenPage extends HttpInvokeItem {
    public SelectLockOpenPage(String projectId) {
        setRelativeUrl("lock/selectLockOpenPage");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("projectId").value(projectId);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
    }
}
