/*
 * Builds a getShops request filtered to one floor, with an optional sort order, for the current
 * building.
 */
package cn.mm.ecommerce.shop.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;

public class GetShopListByFloorId extends HttpInvokeItem {
    public GetShopListByFloorId(int shopType, String floorId, int orderBy) {
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        // orderby is sent only for 0 or 1. Any other value, for example -1, leaves the key out of
        // the body entirely.
        if(orderBy == 0 || orderBy == 1){
            jsonWriter.name("orderby").value(orderBy);
        }
        // floorId is always sent as given, unlike GetShopListByOrderBy, which drops it for "all".
        jsonWriter.name("floorId").value(floorId);
        jsonWriter.name("shopType").value(shopType);
        jsonWriter.name("buildingId").value(Project.getInstance().getBuildingId());
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
        setRelativeUrl("getShops");
    }
}
