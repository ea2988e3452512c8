/*
 * Builds the brand business request, posting a fixed projectId in the JSON body to
 * getBrandBusiness.
 */
package cn.mm.ecommerce.shop.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetShopBusiness extends HttpInvokeItem {
    public GetShopBusiness(){
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        // The project id is a literal here; it is not read from Project the way buildingId is in
        // the other requests.
        jsonWriter.name("projectId").value("PROJECT158CE494A1B");
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());

        setRelativeUrl("getBrandBusiness");
    }
}
