/*
 * Sends a POST through the app's global HTTP engine to the test server and checks the parsed
 * reply. ShopForPoi builds the request from its path, its method and a JSON body holding the POI
 * id, and it parses the reply body with fastjson. The test configures the HTTP factory, calls
 * invokeAsync and polls until one of the callbacks has recorded an outcome.
 */
package cn.mm.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.mm.json.JsonWriter;
import cn.mm.lib.Global;
import cn.mm.lib.http.config.HttpFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolleyEngineTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The request of hkairport's GetShopForPOI: the shop at a map POI. */
    static class ShopForPoi extends BaseInvokeItem<JSONObject> {
        ShopForPoi(String poiId) {
            setRelativeUrl("shop/getShopForPOI");
            setMethod(Method.POST);
            // The body is {"poiId": poiId}, written with JsonWriter and taken from close().
            JsonWriter writer = new JsonWriter();
            writer.beginObject();
            writer.name("poiId").value(poiId);
            writer.endObject();
            setRequestBody(writer.close());
        }

        @Override
        protected JSONObject parseResult(String body) {
            return JSON.parseObject(body);
        }
    }

    @Test
    public void requestThroughFactoryEngineGetsTheServersReply() throws Exception {
        // The global context and the HTTP factory are set up before getGlobalHttpEngine is asked
        // for an engine.
        Global.setContext(RuntimeEnvironment.getApplication());
        HttpFactory.config(RuntimeEnvironment.getApplication());
        // An AtomicReference carries the outcome from the callback to the test's polling.
        final AtomicReference<String> outcome = new AtomicReference<>();
        ShopForPoi item = new ShopForPoi("P-1F-101");

        HttpFactory.getGlobalHttpEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY,
                new HttpEngineCallback<ShopForPoi>() {
                    @Override
                    public void handleSuccess(ShopForPoi invokeItem, boolean fromCache) {
                        outcome.set("success");
                    }

                    @Override
                    public void handleFailure(ShopForPoi invokeItem, boolean fromCache) {
                        // A failure records the item's error, so a failed assertion shows it.
                        outcome.set("failure " + invokeItem.getResultError());
                    }
                });
        ServerRule.await(() -> outcome.get() != null);

        assertEquals("success", outcome.get());
        assertTrue(item.getCommonResult().getSuccess());
        // SHOPI000 is the reply code the server gives for this request, and shopName is read from
        // the parsed result object.
        assertEquals("SHOPI000", item.getCommonResult().getReCode());
        assertEquals("金廷咖啡", item.getResultObject().getString("shopName"));
    }
}
