/*
 * Builds the parkingPaymentSign/1_0 request, posting a JSON object whose single orderNo field
 * identifies the order to sign.
 */
package cn.mm.ecommerce.payments.invokeitem;

import android.text.TextUtils;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class ParkingPaymentSign extends HttpInvokeItem{

    public ParkingPaymentSign(String orderNo, String partnerNo) {
        setRelativeUrl("parkingPaymentSign/1_0");

        JsonWriter jsonWriter = new JsonWriter();

        jsonWriter.beginObject();

        // A non-null, non-empty partnerNo is joined to orderNo with a dash. With no partner
        // number, the bare order number is sent.
        if(!TextUtils.isEmpty(partnerNo)) {
            jsonWriter.name("orderNo").value(orderNo+"-"+partnerNo);
        } else {
            jsonWriter.name("orderNo").value(orderNo);
        }

        jsonWriter.endObject();

        setRequestBody(jsonWriter.close());
    }
}
