/*
 * Fetches one Shop for a POI id by posting {"poiId": ...} to "shop/getShopForPOI" and mapping the
 * response body onto Shop with fastjson. A null result means the call did not report success, or
 * the body was not JSON.
 */
package cn.mm.hkairport.map.invokeitem;

import cn.mm.hkairport.map.entity.Shop;
import cn.mm.lib.http.BaseInvokeItem;
import cn.mm.lib.http.data.CommonResult;
import cn.mm.json.JsonUtility;
import cn.mm.json.JsonWriter;

import com.alibaba.fastjson.JSON;

public class GetShopForPOI extends BaseInvokeItem<Shop> {
    public GetShopForPOI(String poiId) {
        setRelativeUrl("shop/getShopForPOI");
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
        // Only the result code SHOPI000 counts as success; any other code, or no CommonResult at
        // all, yields null rather than an exception.
        if (result != null && "SHOPI000".equals(result.getReCode())) {
            if (JsonUtility.isJson(body)) {
                return JSON.parseObject(body, Shop.class);
            }
        }
        return null;
    }
}
