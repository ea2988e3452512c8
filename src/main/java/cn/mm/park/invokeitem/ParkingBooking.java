/*
 * Builds an HTTP call to parkingBooking/1_0 with a JSON body of userCode, lockId and bookingDate.
 */
package cn.mm.park.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

import java.util.Date;

public class ParkingBooking extends HttpInvokeItem {
	public ParkingBooking(String userCode, String lockId, Date date) {
		setRelativeUrl("parkingBooking/1_0");
		JsonWriter jWriter = new JsonWriter();
		jWriter.beginObject();
		jWriter.name("userCode").value(userCode);
		jWriter.name("lockId").value(lockId);
		// The Date goes straight to JsonWriter.value, so its wire format is whatever that writer
		// produces for a Date.
		jWriter.name("bookingDate").value(date);
		jWriter.endObject();
		this.setRequestBody(jWriter.close());
	}
}
