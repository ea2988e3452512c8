// Part of the mall server stand-in: the shop's MM commands (/mm/mm).
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

class ShopRoutes implements MallServer.Routes {

    @Override
    public void register(MallServer server) {
        // The user's cart rows, grouped by store, each store with its total.
        server.mm("GET_SHOPPING_CART", (request, state) -> {
            JSONObject user = user(request.context, state);
            if (user == null) {
                return error(1, "登录已失效，请重新登录");
            }
            Map<Integer, JSONObject> stores = new LinkedHashMap<>();
            for (int i = 0; i < state.table("carts").size(); i++) {
                JSONObject row = state.table("carts").getJSONObject(i);
                if (!user.getString("mobileNum").equals(row.getString("userName"))) {
                    continue;
                }
                JSONObject store = stores.get(row.getInteger("storeId"));
                if (store == null) {
                    store = new JSONObject(true);
                    store.put("storeId", row.getInteger("storeId"));
                    store.put("storeName", row.getString("storeName"));
                    store.put("priceActual", 0f);
                    store.put("shoppingCartInfos", new JSONArray());
                    stores.put(row.getInteger("storeId"), store);
                }
                store.getJSONArray("shoppingCartInfos").add(row);
                store.put("priceActual", store.getFloatValue("priceActual") + row.getFloatValue("priceActual") * row.getIntValue("qty"));
            }
            JSONObject reply = error(0, null);
            reply.put("storeShoppingCartInfo", stores.values());
            return reply;
        });
    }

    /** The user whose mobile number and ticket the MyRequest carries, or null. */
    static JSONObject user(JSONObject request, MallState state) {
        JSONObject user = state.find("users", "mobileNum", request.getString("userName"));
        return user != null && user.getString("ticket").equals(request.getString("ticket")) ? user : null;
    }

    static JSONObject error(int code, String error) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("error", error);
        reply.put("serverTime", System.currentTimeMillis());
        return reply;
    }
}
