/*
 * Builds an HTTP call to registerCar/1_0 whose JSON body holds imageId, userCode and carCode, in
 * that order.
 */
package cn.mm.park.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class RegisterCar extends HttpInvokeItem {
	public RegisterCar(String useCode, String carCode, String imageId) {
		setRelativeUrl("registerCar/1_0");
		JsonWriter jWriter = new JsonWriter();
		jWriter.beginObject();
		jWriter.name("imageId").value(imageId);
	    // The useCode argument is sent under the key userCode.
	    jWriter.name("userCode").value(useCode);
	    jWriter.name("carCode").value(carCode);
		jWriter.endObject();
		this.setRequestBody(jWriter.close());
	}
}
