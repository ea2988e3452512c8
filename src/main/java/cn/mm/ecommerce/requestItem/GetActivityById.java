/*
 * Builds the getActivityById JSON request for one activity. The request always includes a userCode
 * field.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

import com.google.common.base.Strings;

public class GetActivityById extends HttpInvokeItem{

    public GetActivityById(String _activityId){
        setRelativeUrl("getActivityById");
        JsonWriter jsonWriter  =new JsonWriter();
        jsonWriter.beginObject();
        String userCode = Prefs.with(Global.getContext()).read("user_code");
        // Guava's isNullOrEmpty covers both a missing and an empty stored code. In either case the
        // DeviceUtils device id is sent in its place, so userCode is never left out.
        if(!Strings.isNullOrEmpty(userCode)){
            jsonWriter.name("userCode").value(userCode);
        }else{
            //如果没有登陆的话，查询详情的时候也要给个值
            jsonWriter.name("userCode").value(DeviceUtils.getDeviceId(Global.getContext()));
        }
        jsonWriter.name("id").value(_activityId);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
    }
}
