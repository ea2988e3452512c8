/*
 * Sends the same POST to GetCurrentMapVersion with a JSON body holding only buildingId. Unlike the
 * raw-text variant, it parses the response JSON into a MapVersionData object with fastjson.
 */
package com.milatro.maps.invokeitem;

import cn.mm.lib.http.BaseInvokeItem;
import cn.mm.json.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.milatro.maps.datamodel.MapVersionData;

public class GetMapVersionItem extends BaseInvokeItem<MapVersionData> {

    public GetMapVersionItem(String buildingId) {
        setMethod(Method.POST);
        setRelativeUrl("GetCurrentMapVersion");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("buildingId").value(buildingId);
        writer.endObject();
        setRequestBody(writer.close());
    }

    @Override
    protected MapVersionData parseResult(String json) {
        return JSON.parseObject(json, MapVersionData.class);
    }
}
