/*
 * Builds a POST request to the GetCurrentMapVersion endpoint with the JSON body {"buildingId":
 * ...}. It hands back the response text unchanged, leaving any parsing to the caller.
 */
package com.milatro.maps.invokeitem;

import cn.mm.lib.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetCurrentMapVersionItem extends HttpInvokeItem<String> {

    public GetCurrentMapVersionItem(String buildingId) {
        setMethod(Method.POST);
        setRelativeUrl("GetCurrentMapVersion");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("buildingId").value(buildingId);
        writer.endObject();
        setRequestBody(writer.close());
    }

    @Override
    protected String deserializeResult(String result) {
        return result;
    }
}
