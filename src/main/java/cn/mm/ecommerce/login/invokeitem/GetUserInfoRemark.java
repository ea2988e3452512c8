/*
 * Builds the GetUserInfoRemark request with the same body shape as GetUserInfo: userCode is always
 * present, and userInfoFlg is true only when requested.
 */
package cn.mm.ecommerce.login.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetUserInfoRemark extends HttpInvokeItem {

    private String tag = "";

    public GetUserInfoRemark(String userCode, boolean userInfoFlg) {

        setRelativeUrl("GetUserInfoRemark");

        JsonWriter writer = new JsonWriter();

        writer.beginObject();

        writer.name("userCode").value(userCode);
        // A false flag leaves the key out instead of sending false.
        if (userInfoFlg)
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
