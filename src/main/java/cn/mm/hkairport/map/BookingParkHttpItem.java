/*
 * Builds a parking booking request. It points the invoke item at the booking URL from Urls and
 * sets a JSON object body holding userCode, lockId and bookingDate as passed in.
 */
package cn.mm.hkairport.map;

import android.content.Context;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Urls;
import cn.mm.json.JsonWriter;

public class BookingParkHttpItem extends HttpInvokeItem {
    public BookingParkHttpItem(Context context, String userCode, String lockId, String bookingDate) {
        setRelativeUrl(Urls.getInstance().getBooking_park_url());

        JsonWriter mJsonWriter = new JsonWriter();
        mJsonWriter.beginObject();
            mJsonWriter.name("userCode").value(userCode);
            mJsonWriter.name("lockId").value(lockId);
            mJsonWriter.name("bookingDate").value(bookingDate);
        mJsonWriter.endObject();
        // The result of close() becomes the request body, so this has to run after endObject has
        // closed the object.
        setRequestBody(mJsonWriter.close());
    }
}
