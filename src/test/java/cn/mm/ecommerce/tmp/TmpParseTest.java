package cn.mm.ecommerce.tmp;

import cn.mm.ecommerce.dailyav.datamodel.DailyAV;
import cn.mm.ecommerce.dailyav.requestitem.GetDailyAVs;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.framework.network.KingPageResponse;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import java.util.concurrent.atomic.AtomicReference;
import mallserver.ServerRule;
import okhttp3.Call;
import okhttp3.Response;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmpParseTest extends cn.mm.ecommerce.CatalogueTest {
    @Test
    public void parse() throws Exception {
        center88(0);
        AtomicReference<String> body = new AtomicReference<>();
        HttpEngine.king88(this, new GetDailyAVs(), new StringCallback() {
            @Override public void onSuccess(String s, Call call, Response response) { body.set(s); }
            @Override public void onError(Call call, Response response, Exception e) { body.set("ERR " + e); }
        });
        ServerRule.await(() -> body.get() != null);
        System.out.println("BODY " + body.get());
        KingPageResponse r = (KingPageResponse) Convert.fromJson(body.get(), new TypeToken<KingPageResponse<DailyAV>>() {}.getType());
        System.out.println("CTX " + r.getReCode() + " " + r.getContext());
    }
}
