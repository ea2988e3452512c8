// Part of the mall server stand-in: the shop's MM commands (/mm/mm).
package mallserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ShopRoutes implements MallServer.Routes {

    @Override
    public void register(MallServer server) {
        // The user's cart rows by store, each store with the discounts its rows reach.
        server.mm("GET_SHOPPING_CART", (request, state) -> {
            JSONObject user = user(request.context, state);
            if (user == null) {
                return error(1, "登录已失效，请重新登录");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < state.table("carts").size(); i++) {
                JSONObject row = state.table("carts").getJSONObject(i);
                if (user.getString("mobileNum").equals(row.getString("userName"))) {
                    rows.add(row);
                }
            }
            JSONObject reply = error(0, null);
            reply.put("storeShoppingCartInfo", OrderRoutes.bill(state, rows));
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
