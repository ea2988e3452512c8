/*
 * Builds a request to king88/getintegralToStockAsJson. Its JSON body is built from six fields of a
 * CreditsCouponUserInfo, each copied under its own key.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.ecommerce.datamodel.CreditsCouponUserInfo;
import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetIntegralToStockAsJson extends HttpInvokeItem
{
	public GetIntegralToStockAsJson(CreditsCouponUserInfo info)
	{
		setRelativeUrl("king88/getintegralToStockAsJson");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        // Every field is read from info without a null check, so a null info throws before the
        // body is built. The keys are written in this fixed order.
        jsonWriter.name("number").value(info.getNumber());
        jsonWriter.name("phoneNumber").value(info.getPhoneNumber());
        jsonWriter.name("ticketNo").value(info.getTicketNo());
        jsonWriter.name("name").value(info.getName());
        jsonWriter.name("address").value(info.getAddress());
        jsonWriter.name("phonenumberaddress").value(info.getPhonenumberaddress());
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
	}
}
