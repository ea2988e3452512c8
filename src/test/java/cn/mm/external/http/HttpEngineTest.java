/*
 * Exercises HttpEngine against the ServerRule test server through three entry points: park() for a
 * boss item parsed into ParkInfo, invoke() for an mm command parsed into MyResponse with caching,
 * and uploadBossImage() for a file upload. Each callback stores what it received in the shared
 * result reference. Each test then polls that reference until it is set, since replies arrive
 * asynchronously.
 */
package cn.mm.external.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.StoreShoppingCartInfo;
import cn.mm.ecommerce.requestItem.GetShoppingCart;
import cn.mm.park.datamodel.ParkInfo;
import cn.mm.park.invokeitem.GetParkingFee;

import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mallserver.ServerRule;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Holds whatever a callback delivered: a parsed payload, a BossResponse, a MyResponse or an
     * Exception; null means nothing has arrived yet.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private class Fee extends JsonBossCallback<ParkInfo> {
        @Override
        public void onSuccess(ParkInfo info, Call call, Response response) {
            // When no ParkInfo is passed, the BossResponse kept by the callback is stored instead;
            // this is how the failing-reCode test gets at isSuccess and getReCode.
            result.set(info == null ? getBossResponse() : info);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            result.set(e);
        }
    }

    @Test
    public void bossItemGetsItsContextParsed() throws Exception {
        HttpEngine.park(this, new GetParkingFee("U0001", "沪A12345"), new Fee());
        ServerRule.await(() -> result.get() != null);

        ParkInfo info = (ParkInfo) result.get();
        assertEquals("沪A12345", info.getCarcode());
        // 130 minutes parked, 15 free: two started hours at 5 yuan
        assertEquals(1000, info.getAmount());
        // The order number must be the one the server saved for this plate.
        assertEquals(info.getOrderNo(), server.state().find("parkingOrders", "carcode", "沪A12345").getString("orderNo"));
    }

    @Test
    public void failingReCodeReachesTheCallerAsAFailure() throws Exception {
        // The server answers this plate with reCode CARDATA302, which arrives through onSuccess
        // without a ParkInfo rather than through onError.
        HttpEngine.park(this, new GetParkingFee("U0001", "沪B00000"), new Fee());
        ServerRule.await(() -> result.get() != null);

        BossResponse response = (BossResponse) result.get();
        assertFalse(response.isSuccess());
        assertEquals("CARDATA302", response.getReCode());
    }

    @Test
    public void serverDownReachesOnError() throws Exception {
        // With the server down no reply arrives, so only onError can set result.
        server.down();
        HttpEngine.park(this, new GetParkingFee("U0001", "沪A12345"), new Fee());
        ServerRule.await(() -> result.get() != null);

        assertTrue(result.get() instanceof Exception);
    }

    @Test
    public void mmCommandReachesMyJsonCallbackAndIsCached() throws Exception {
        final AtomicReference<MyResponse> cached = new AtomicReference<>();
        MyJsonCallback callback = new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, Response okResponse) {
                result.set(response);
            }

            @Override
            public void onCacheSuccess(MyResponse response, Call call) {
                cached.set(response);
            }
        };
        HttpEngine.invoke(this, new GetShoppingCart("13800000001", "TICKET-U0001"), callback);
        ServerRule.await(() -> result.get() != null);

        MyResponse response = (MyResponse) result.get();
        assertEquals(0, response.getCode());
        List<StoreShoppingCartInfo> stores = response.getStoreShoppingCartInfo();
        assertEquals(2, stores.size());
        assertEquals(288f, stores.get(0).getPriceActual(), 0.001f);
        // The first call has nothing stored yet, so onCacheSuccess is not called.
        assertNull(cached.get());

        // FIRST_CACHE_THEN_REQUEST: the next call hears the stored reply first
        HttpEngine.invoke(this, new GetShoppingCart("13800000001", "TICKET-U0001"), callback);
        // Only the cache callback is polled here, because result is already set from the first
        // call.
        ServerRule.await(() -> cached.get() != null);
        assertEquals(2, cached.get().getStoreShoppingCartInfo().size());
    }

    @Test
    public void uploadedImageDownloadsAsTheSameBytes() throws Exception {
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 0, 13, 10, 45, 45};
        File file = File.createTempFile("car", ".jpg");
        Files.write(file.toPath(), bytes);
        HttpEngine.uploadBossImage(this, Collections.singletonList(file), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Convert.fromBoss turns the upload's raw string reply into a BossResponse whose
                // context is the new image id.
                result.set(Convert.fromBoss(s));
            }
        });
        ServerRule.await(() -> result.get() != null);

        BossResponse response = (BossResponse) result.get();
        assertTrue(response.isSuccess());
        String url = Urls.getInstance().getBossImageUrl() + "/util/ImageDownload?imageId=" + response.getContext();
        // The download goes through a fresh OkHttpClient rather than HttpEngine, so the stored
        // bytes are checked apart from the upload path.
        try (Response download = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(bytes, download.body().bytes());
        }
    }
}
