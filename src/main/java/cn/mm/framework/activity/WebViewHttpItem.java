package cn.mm.framework.activity;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

/**
 * Asks the server for the address of a web page of the user, e.g. {"userCode":"A1"}.
 */
public class WebViewHttpItem extends HttpInvokeItem {
    public WebViewHttpItem(String relativeUrl, String userCode) {
        setRelativeUrl(relativeUrl);
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("userCode").value(userCode);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
    }
}
