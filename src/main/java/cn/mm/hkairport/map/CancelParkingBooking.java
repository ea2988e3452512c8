/*
 * Builds a request that cancels a parking booking. It targets the cancel-booking URL from Urls and
 * carries a JSON object body holding only userCode and lockId.
 */
package cn.mm.hkairport.map;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Urls;
import cn.mm.json.JsonWriter;

public class CancelParkingBooking extends HttpInvokeItem {
    public CancelParkingBooking(String userCode, String lockId) {
        setRelativeUrl(Urls.getInstance().getCancel_booking_park_url());

        JsonWriter mJsonWriter = new JsonWriter();
        mJsonWriter.beginObject();
            mJsonWriter.name("userCode").value(userCode);
            mJsonWriter.name("lockId").value(lockId);
        mJsonWriter.endObject();
        setRequestBody(mJsonWriter.close());
    }
}
