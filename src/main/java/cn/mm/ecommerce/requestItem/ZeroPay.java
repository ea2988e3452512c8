/*
 * Sends a zero-amount payment request to the path supplied by Urls, with a JSON body whose single
 * orderNo field joins the form number and suffix.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Urls;
import cn.mm.json.JsonWriter;

//0元支付接口
public class ZeroPay extends HttpInvokeItem {

    public ZeroPay(String orderIdSuffix, String formNo) {
        setRelativeUrl(Urls.getInstance().getZero_pay());
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        // The suffix is joined without an emptiness check; e.g. F7 and 2 give F7-2, and an empty
        // suffix gives F7-.
        writer.name("orderNo").value(formNo+"-"+orderIdSuffix);
        writer.endObject();
        setRequestBody(writer.close());
    }
}
