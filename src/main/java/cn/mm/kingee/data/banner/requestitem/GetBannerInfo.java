/*
 * Builds the getBannerInfo request, whose body is a JSON object of the busi number and project id;
 * busi 1 with project id p gives {"busi":1,"projectId":"p"}.
 */
package cn.mm.kingee.data.banner.requestitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetBannerInfo extends HttpInvokeItem {

    public GetBannerInfo(int busi, String projectId) {
        setRelativeUrl("getBannerInfo");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("busi").value(busi);
        writer.name("projectId").value(projectId);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
