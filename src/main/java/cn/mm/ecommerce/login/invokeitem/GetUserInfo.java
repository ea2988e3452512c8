/*
 * Builds the GetUserInfo request as a JSON body that always holds userCode.
 */
package cn.mm.ecommerce.login.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetUserInfo extends HttpInvokeItem {

    private String tag = "";

    public GetUserInfo(String userCode, boolean userInfoFlg) {
        setRelativeUrl("GetUserInfo");

        JsonWriter writer = new JsonWriter();

        writer.beginObject();

        writer.name("userCode").value(userCode);
        // userInfoFlg is added with the value true only when the flag is set; when the flag is
        // false, the key is left out entirely rather than sent as false.
        if(userInfoFlg)
            writer.name("userInfoFlg").value(true);

        writer.endObject();

        setRequestBody(writer.close());
    }

    public String getTag() {

        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
