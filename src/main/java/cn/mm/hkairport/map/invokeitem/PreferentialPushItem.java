/*
 * Posts {"buildingId": ...} to "services/selectShopPrePush" and parses the returned offers into a
 * list of PreferentialPushEntity. The body is a JSON object whose "data" field holds the array, so
 * it is parsed in two steps.
 */
package cn.mm.hkairport.map.invokeitem;

import cn.mm.hkairport.map.entity.PreferentialPushEntity;
import cn.mm.lib.http.BaseInvokeItem;
import cn.mm.lib.http.data.CommonResult;
import cn.mm.json.JsonUtility;
import cn.mm.json.JsonWriter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class PreferentialPushItem extends BaseInvokeItem<List<PreferentialPushEntity>> {
    public PreferentialPushItem(String buildingId) {
        setMethod(Method.POST);
        setRelativeUrl("services/selectShopPrePush");

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("buildingId").value(buildingId);
        writer.endObject();

        setRequestBody(writer.close());
    }

    @Override
    protected List<PreferentialPushEntity> parseResult(String body) {
        CommonResult commonResult = getCommonResult();
        if (commonResult.getSuccess()) {
            // The "data" field is read back as a string and then parsed as an array, so it must
            // hold array JSON. For example, {"data":[{...},{...}]} gives a list of two entities.
            return JSON.parseArray(JsonUtility.parseJsonObject(body).optString("data"), PreferentialPushEntity.class);
        }
        // On failure the caller gets an empty list rather than null, so it can iterate without a
        // null check.
        return new ArrayList<>();
    }
}
