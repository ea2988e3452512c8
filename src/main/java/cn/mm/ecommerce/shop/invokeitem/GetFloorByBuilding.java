/*
 * Builds the floor-list request for the current building, sending the building id from the Project
 * singleton as buildingId to GetFloorByBuilding.
 */
package cn.mm.ecommerce.shop.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;

public class GetFloorByBuilding extends HttpInvokeItem {
    public GetFloorByBuilding(){
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        // The id is read at construction time, so the body carries whatever building is set at
        // that moment.
        jsonWriter.name("buildingId").value(Project.getInstance().getBuildingId());
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());

        setRelativeUrl("GetFloorByBuilding");
    }
}
