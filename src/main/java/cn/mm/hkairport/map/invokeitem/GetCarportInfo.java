/*
 * Builds the request for the "getCarportInfo/1_0" endpoint, sending the floor id as the JSON body
 * {"floorId": ...}; no result parsing is defined here.
 */
package cn.mm.hkairport.map.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetCarportInfo extends HttpInvokeItem {
    public GetCarportInfo(String floorId) {
        setRelativeUrl("getCarportInfo/1_0");

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("floorId").value(floorId);
        writer.endObject();

        setRequestBody(writer.close());
    }

}
