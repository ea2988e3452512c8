// Part of the mall server stand-in: the BOSS paths the map screens call through cn.mm.lib.http.
package mallserver;

import com.alibaba.fastjson.JSONObject;

class LibRoutes implements MallServer.Routes {

    @Override
    public void register(MallServer server) {
        // The shop standing at a map POI, from poiShops.
        server.boss("shop/getShopForPOI", (request, state) -> {
            JSONObject shop = state.find("poiShops", "poiId", request.context.getString("poiId"));
            return shop == null ? MallServer.fail("SHOPI001", "该位置没有店铺") : MallServer.ok("SHOPI000", shop);
        });
    }
}
