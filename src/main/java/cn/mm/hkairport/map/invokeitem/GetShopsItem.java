/*
 * Asks "shop/getShops" for the shops at a POI id and keeps only the first one returned. The body
 * is treated as a JSON array; a wrong result code, a body that is not JSON, or an empty array all
 * yield null.
 */
package cn.mm.hkairport.map.invokeitem;

import cn.mm.hkairport.map.entity.Shop;
import cn.mm.lib.http.BaseInvokeItem;
import cn.mm.lib.http.data.CommonResult;
import cn.mm.json.JsonUtility;
import cn.mm.json.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

public class GetShopsItem extends BaseInvokeItem<Shop> {
    public GetShopsItem(String poiId) {
        setRelativeUrl("shop/getShops");
        setMethod(Method.POST);
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("poiId").value(poiId);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
    }

    @Override
    protected Shop parseResult(String body) {
        CommonResult result = getCommonResult();
        // This endpoint signals success with SHOPI010, not SHOPI000.
        if (result != null && "SHOPI010".equals(result.getReCode())) {
            if (JsonUtility.isJson(body)) {
                // Any further elements are ignored; for example, an array of three shops returns
                // the Shop built from element 0.
                JSONArray ary = JSONArray.parseArray(body);
                if (ary.size() > 0) {
                    return JSON.parseObject(ary.get(0).toString(), Shop.class);
                }
            }
        }
        return null;
    }
}
