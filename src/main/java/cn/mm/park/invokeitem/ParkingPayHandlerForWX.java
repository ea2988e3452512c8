/*
 * Sets only the relative URL parkingPayHandlerForWX/1_0; no request body is set here.
 */
package cn.mm.park.invokeitem;

import cn.mm.external.http.HttpInvokeItem;

public class ParkingPayHandlerForWX extends HttpInvokeItem {
	public ParkingPayHandlerForWX() {
		setRelativeUrl("parkingPayHandlerForWX/1_0");
	}
}
