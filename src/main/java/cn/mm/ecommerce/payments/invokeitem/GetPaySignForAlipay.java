/*
 * Builds the request that asks the server for an Alipay payment signature, posting a JSON object
 * whose only field is orderNo.
 */
package cn.mm.ecommerce.payments.invokeitem;

import android.text.TextUtils;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

/**
 * 获取支付签名
 */
public class GetPaySignForAlipay extends HttpInvokeItem{

    public GetPaySignForAlipay(String orderNo, String partnerNo) {
        setRelativeUrl("getPaySignForAlipay");

        JsonWriter jsonWriter = new JsonWriter();

        jsonWriter.beginObject();

        // TextUtils.isEmpty is true for null and for zero length, so the dash and partner number
        // are added only when one is given: orderNo "1001" with partnerNo "7" sends "1001-7".
        if(!TextUtils.isEmpty(partnerNo)) {
            jsonWriter.name("orderNo").value(orderNo+"-"+partnerNo);
        } else {
            jsonWriter.name("orderNo").value(orderNo);
        }

        jsonWriter.endObject();

        setRequestBody(jsonWriter.close());
    }
}
