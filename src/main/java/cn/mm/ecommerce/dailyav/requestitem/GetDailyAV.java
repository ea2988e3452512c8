/*
 * Builds the request for one daily audio/video entry: relative URL getDailyAV, with a JSON object
 * body whose single field id holds the given number.
 */
package cn.mm.ecommerce.dailyav.requestitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetDailyAV extends HttpInvokeItem {

    public GetDailyAV(int id) {
        super();
        setRelativeUrl("getDailyAV");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("id").value(id);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
