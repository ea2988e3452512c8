/*
 * Builds an HTTP call to getCarportBySpace/1_0 with a one-field JSON body. The userLocation
 * argument is sent under the key geoName, not under its own name.
 */
package cn.mm.park.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetCarportBySpace extends HttpInvokeItem{

    public GetCarportBySpace(String userLocation) {
        setRelativeUrl("getCarportBySpace/1_0");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("geoName").value(userLocation);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
