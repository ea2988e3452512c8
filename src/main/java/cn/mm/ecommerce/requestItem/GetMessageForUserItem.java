/*
 * Builds a request to /msg/getMessageForUser with the user code in a JSON body. Responses are
 * cached first and then refreshed from the network.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

import com.lzy.okgo.cache.CacheMode;

public class GetMessageForUserItem extends HttpInvokeItem
{
	public GetMessageForUserItem(String userCode)
	{
		setRelativeUrl("/msg/getMessageForUser");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("userCode").value(userCode);
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
        setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        // The cache key is read back from the body, so this line must follow setRequestBody. As a
        // result, each distinct user code gets its own cache entry.
        setCacheKey(getRequestBody());
	}
}
