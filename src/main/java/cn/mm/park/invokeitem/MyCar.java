/*
 * Builds an HTTP call to car/myCar whose JSON body holds just the userCode. This path lacks the
 * 1_0 suffix its siblings use.
 */
package cn.mm.park.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class MyCar extends HttpInvokeItem{
	public MyCar(String userCode) {
		setRelativeUrl("car/myCar");
		JsonWriter jWriter = new JsonWriter();
		jWriter.beginObject();
		jWriter.name("userCode").value(userCode);
		jWriter.endObject();
		this.setRequestBody(jWriter.close());
	}
}
