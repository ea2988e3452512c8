/*
 * Posts the user code stored in Prefs under user_code as a JSON body to /king88/toMyBonusTicket;
 * the constructor takes no arguments.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.LogUtils;
import cn.mm.utils.Prefs;

public class TransferUserFlag extends HttpInvokeItem {

    public TransferUserFlag() {
        setRelativeUrl("/king88/toMyBonusTicket");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        // When no code is stored, the empty default is logged and sent as is.
        String userCode = Prefs.with(Global.getContext()).read("user_code", "");
        LogUtils.d("UserCode", "用户编码===" + userCode);
        writer.name("userCode").value(userCode);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
