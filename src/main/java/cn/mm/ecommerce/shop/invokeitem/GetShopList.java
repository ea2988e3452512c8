/*
 * Builds the shop-list request for one category, posting shopType and the current building id to
 * getShops.
 */
package cn.mm.ecommerce.shop.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;

public class GetShopList extends HttpInvokeItem {
    public GetShopList(int shopType) {
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        // GetShopListByFloorId and GetShopListByOrderBy use the same getShops endpoint and add
        // floor and ordering fields to this body.
        jsonWriter.name("shopType").value(shopType);
        jsonWriter.name("buildingId").value(Project.getInstance().getBuildingId());
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
        setRelativeUrl("getShops");
    }
}
