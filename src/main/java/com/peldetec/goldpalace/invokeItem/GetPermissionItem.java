/*
 * Builds the request for the keys available to a user by posting the given userCode as JSON to
 * /lock/queryKeysForUser. UnLockingFragment sends it through HttpEngine.boss, whose callback
 * receives the parsed key list.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

import java.util.List;

import tools.BeaconKey;

public class GetPermissionItem extends HttpInvokeItem {

    private List<BeaconKey> accessKeyList;

    public GetPermissionItem(String userCode){
        setRelativeUrl("/lock/queryKeysForUser");

        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("userCode").value(userCode);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
    }

    public List<BeaconKey> getOutput(){
        return accessKeyList;
    }
}
