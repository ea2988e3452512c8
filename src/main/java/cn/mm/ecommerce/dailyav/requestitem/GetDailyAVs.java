/*
 * Builds the list request sent to getDailyAVs, asking for page 1 with a page size of 9999, both
 * written as long values in a JSON body.
 */
package cn.mm.ecommerce.dailyav.requestitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetDailyAVs extends HttpInvokeItem {

    public GetDailyAVs() {
        super();
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("pageNo").value(1L);
        jsonWriter.name("pageSize").value(9999L);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
        setRelativeUrl("getDailyAVs");
    }
}
