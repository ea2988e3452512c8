/*
 * Builds a sorted getShops request for the current building, adding a floor filter and a position
 * only when they apply.
 */
package cn.mm.ecommerce.shop.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;

public class GetShopListByOrderBy extends HttpInvokeItem {
    public GetShopListByOrderBy(int shopType, int orderBy, String floorId, double x, double y) {
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        // orderby is always written here, whatever its value.
        jsonWriter.name("orderby").value(orderBy);
        // The value "all" means no floor filter, so floorId is omitted. For example, floorId "all"
        // with orderBy 0 sends only orderby, shopType and buildingId.
        if(!"all".equals(floorId)){
            jsonWriter.name("floorId").value(floorId);
        }
        // position is only sent when ordering by distance
        if(orderBy == 1){
            // x and y are written as JSON numbers, and only alongside orderby 1.
            jsonWriter.name("x").value(x);
            jsonWriter.name("y").value(y);
        }
        jsonWriter.name("shopType").value(shopType);
        jsonWriter.name("buildingId").value(Project.getInstance().getBuildingId());
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
        setRelativeUrl("getShops");
    }
}
