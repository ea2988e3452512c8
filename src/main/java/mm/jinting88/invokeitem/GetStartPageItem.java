package mm.jinting88.invokeitem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

import com.lzy.okgo.cache.CacheMode;

/**
 * 启动图片: the splash picture's image ids, one per screen size (StartPage).
 */
public class GetStartPageItem extends HttpInvokeItem {

    public GetStartPageItem() {
        setRelativeUrl("GetStartPage");
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();
        jsonWriter.name("device").value("android");
        jsonWriter.endObject();
        setRequestBody(jsonWriter.close());
        // The last picture shows at once from the cache while the current one is fetched.
        setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
    }
}
