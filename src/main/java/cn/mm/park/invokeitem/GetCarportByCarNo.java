/*
 * Builds an HTTP call to the relative endpoint getCarportByCarNo/1_0 whose JSON body holds one
 * field, carCode, taken from the argument.
 */
package cn.mm.park.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetCarportByCarNo extends HttpInvokeItem {
	public GetCarportByCarNo(String carCode) {
		setRelativeUrl("getCarportByCarNo/1_0");
		JsonWriter jWriter = new JsonWriter();
		jWriter.beginObject();
		jWriter.name("carCode").value(carCode);
		jWriter.endObject();
		this.setRequestBody(jWriter.close());
	}
}
