/*
 * Builds a request to the GetCompanyDetail relative URL, with a JSON object holding the company id
 * as its body. No command name or payload is set.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

public class GetCompanyDetail extends HttpInvokeItem
{
	public GetCompanyDetail(String companyId)
	{
		setRelativeUrl("GetCompanyDetail");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("companyId").value(companyId);
        jsonWriter.endObject();
        // The text returned by close() becomes the request body.
        setRequestBody(jsonWriter.close());
    }
}
