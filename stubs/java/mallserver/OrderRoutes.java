// Part of the mall server stand-in: the cart's bill, orders and their payment, comments, group and trial orders, addresses.
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables (orders.json): addresses (userName, id, province, provinceName, city, cityName, region,
 * regionName, street, name, mobile, isDefault), orders (orderNo, userName, status: 0 unpaid, 1 paid
 * and awaiting shipment, 2 shipped, 3 received and awaiting comments, 4 closed, 5 a trial in review,
 * 6 done; priceTotal and freight in yuan, storeName, notes, the address's name, mobile and address,
 * creationTime, payTime, delivery fields, commodities: id, commodityId, commodityName, commodityIcon,
 * amount, amountActual, quantity, spec, specName, color, type 1 goods / 3 trial / 4 group / 5
 * discount, relativeId, commented), storeDiscounts (storeId, name, over, off: money off a store's
 * goods from over yuan) and provinceDict (version, dictProvinces). Reads the catalogue's carts,
 * goods, stores, groups and trials, the account's users, memberTickets (coupons) and ecards, and
 * the park's parkingOrders; adds comments and groupJoins.
 */
class OrderRoutes implements MallServer.Routes {

    private static final String EXPIRED = "登录已失效，请重新登录";

    @Override
    public void register(MallServer server) {
        // The chosen cart lines by store, each store with its discounts, freight and what it comes to.
        server.mm("SHOPPING_CART_BILL", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            if (user == null) {
                return ShopRoutes.error(1, EXPIRED);
            }
            List<JSONObject> lines = lines(state, user, params(request).getString("shopping_cart_ids"));
            return lines == null ? ShopRoutes.error(1, "购物车中没有该商品") : reply("storeShoppingCartInfo", bill(state, lines));
        });

        // The lines become one unpaid order (total: each store's bill plus its freight) and leave the cart.
        server.mm("CREATE_ORDER", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            if (user == null) {
                return ShopRoutes.error(1, EXPIRED);
            }
            JSONObject p = params(request);
            List<JSONObject> lines = lines(state, user, p.getString("shopping_cart_ids"));
            JSONObject address = address(state, user, p.get("address_id"));
            if (lines == null || address == null) {
                return ShopRoutes.error(1, lines == null ? "购物车中没有该商品" : "请选择收货地址");
            }
            for (JSONObject line : lines) {
                if (line.getIntValue("qty") > state.find("goods", "id", line.get("commodityId")).getIntValue("stock")) {
                    return ShopRoutes.error(1, line.getString("commodityName") + "库存不足");
                }
            }
            Map<Integer, String> notes = new LinkedHashMap<>();
            JSONArray given = p.getString("notes") == null ? new JSONArray() : JSON.parseArray(p.getString("notes"));
            for (int i = 0; i < given.size(); i++) {
                notes.put(given.getJSONObject(i).getInteger("storeId"), given.getJSONObject(i).getString("message"));
            }
            JSONObject order = order(state, user, address);
            StringBuilder storeNames = new StringBuilder(), remarks = new StringBuilder();
            float total = 0, freight = 0;
            for (Object s : bill(state, lines)) {
                JSONObject store = (JSONObject) s;
                total += store.getFloatValue("priceActual") + store.getFloatValue("freight");
                freight += store.getFloatValue("freight");
                storeNames.append(storeNames.length() > 0 ? "、" : "").append(store.getString("storeName"));
                if (notes.get(store.getInteger("storeId")) != null) {
                    remarks.append(remarks.length() > 0 ? "；" : "").append(store.getString("storeName")).append("：")
                            .append(notes.get(store.getInteger("storeId")));
                }
            }
            for (JSONObject line : lines) {
                JSONObject g = state.find("goods", "id", line.get("commodityId"));
                g.put("stock", g.getIntValue("stock") - line.getIntValue("qty"));
                order.getJSONArray("commodities").add(item(order, g, line.getFloatValue("priceActual"), line.getIntValue("qty"),
                        Math.max(1, line.getIntValue("type")), line.getIntValue("relativeId"), line));
                state.table("carts").remove(line);
            }
            order.put("storeName", storeNames.toString());
            order.put("notes", remarks.toString());
            order.put("freight", freight);
            order.put("priceTotal", yuan(total));
            return reply("orderNo", order.getString("orderNo"));
        });

        // The user's orders of a status (-1 all), newest first.
        server.mm("GET_ORDER_LIST", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            if (user == null) {
                return ShopRoutes.error(1, EXPIRED);
            }
            JSONObject p = params(request);
            List<JSONObject> orders = new ArrayList<>();
            for (int i = state.table("orders").size() - 1; i >= 0; i--) {
                JSONObject order = state.table("orders").getJSONObject(i);
                if (mine(order, user) && (p.getIntValue("status") < 0 || order.getIntValue("status") == p.getIntValue("status"))) {
                    orders.add(order);
                }
            }
            int from = Math.min(orders.size(), Math.max(0, p.getIntValue("offset")));
            return reply("orders", orders.subList(from, Math.min(orders.size(), from + Math.max(0, p.getIntValue("limit")))));
        });

        server.mm("GET_ORDER_DETAIL", (request, state) -> {
            JSONObject order = myOrder(request, state);
            return order == null ? ShopRoutes.error(1, "订单不存在") : reply("orderDetail", order);
        });

        // Cancelling an unpaid order (4) puts its goods back in stock; a shipped one (2) can be marked received (3).
        server.mm("EDIT_ORDER_STATUS", (request, state) -> {
            JSONObject order = myOrder(request, state);
            int status = params(request).getIntValue("status");
            int from = order == null ? -1 : order.getIntValue("status");
            if (!(from == 0 && status == 4 || from == 2 && status == 3)) {
                return ShopRoutes.error(1, order == null ? "订单不存在" : "订单当前状态不能进行该操作");
            }
            if (status == 4) {
                for (Object c : order.getJSONArray("commodities")) {
                    JSONObject g = state.find("goods", "id", ((JSONObject) c).get("commodityId"));
                    g.put("stock", g.getIntValue("stock") + ((JSONObject) c).getIntValue("quantity"));
                }
            }
            order.put("status", status);
            return ShopRoutes.error(0, null);
        });

        // A comment on a line of a received order, with its uploaded pictures; it joins the goods'
        // comments, and the order is done once each line has one.
        server.mm("SUBMIT_COMMODITY_COMMENT", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            JSONObject order = myOrder(request, state);
            JSONObject p = params(request);
            JSONObject line = null;
            for (int i = 0; order != null && order.getIntValue("status") == 3 && i < order.getJSONArray("commodities").size(); i++) {
                JSONObject c = order.getJSONArray("commodities").getJSONObject(i);
                if (c.getIntValue("commodityId") == p.getIntValue("commodity_id") && c.getIntValue("relativeId") == p.getIntValue("relative_id")
                        && c.getIntValue("commented") == 0) {
                    line = c;
                }
            }
            if (line == null || p.getIntValue("score") < 1 || p.getString("content") == null || p.getString("content").trim().isEmpty()) {
                return ShopRoutes.error(1, user == null ? EXPIRED : line == null ? "该商品不可评论" : "请填写评分和评论内容");
            }
            JSONArray icons = new JSONArray();
            for (byte[] file : request.files) {
                icons.add(Integer.valueOf(state.putImage(file)));
            }
            JSONObject comment = new JSONObject(true);
            comment.put("commodityId", line.getIntValue("commodityId"));
            comment.put("type", line.getIntValue("type"));
            comment.put("relativeId", line.getIntValue("relativeId"));
            comment.put("userName", user.getString("mobileNum"));
            comment.put("name", p.getString("user_alias") == null || p.getString("user_alias").isEmpty() ? user.getString("userName") : p.getString("user_alias"));
            comment.put("avatar", p.getString("user_image_id"));
            comment.put("content", p.getString("content"));
            comment.put("score", p.getIntValue("score"));
            comment.put("model", p.getString("model"));
            comment.put("date", now());
            comment.put("icons", icons);
            comment.put("orderNo", order.getString("orderNo"));
            state.table("comments").add(comment);
            line.put("commented", 1);
            boolean done = true;
            for (Object c : order.getJSONArray("commodities")) {
                done &= ((JSONObject) c).getIntValue("commented") == 1;
            }
            order.put("status", done ? 6 : 3);
            return ShopRoutes.error(0, null);
        });

        // The user's own comments, newest first, each with its goods' name and icon.
        server.mm("GET_MY_COMMENTS", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            if (user == null) {
                return ShopRoutes.error(1, EXPIRED);
            }
            JSONObject p = params(request);
            JSONArray comments = new JSONArray();
            for (int i = state.table("comments").size() - 1; i >= 0; i--) {
                JSONObject c = state.table("comments").getJSONObject(i);
                if (user.getString("mobileNum").equals(c.getString("userName"))) {
                    JSONObject row = (JSONObject) c.clone();
                    JSONObject g = state.find("goods", "id", c.get("commodityId"));
                    row.put("commodityName", g.get("shortName"));
                    row.put("commodityIcon", g.get("iconId"));
                    comments.add(row);
                }
            }
            int from = Math.min(comments.size(), Math.max(0, p.getIntValue("offset")));
            return reply("comments", comments.subList(from, Math.min(comments.size(), from + Math.max(0, p.getIntValue("limit")))));
        });

        // Joining a group that is on: one at the group price plus the store's freight, unpaid.
        server.mm("APPLY_GROUP", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            JSONObject p = params(request);
            JSONObject group = state.find("groups", "id", p.get("group_id"));
            String refused = refusal(state, user, group, "团购");
            for (int i = 0; refused == null && i < state.table("groupJoins").size(); i++) {
                JSONObject join = state.table("groupJoins").getJSONObject(i);
                if (join.getIntValue("groupId") == group.getIntValue("id") && join.getString("userName").equals(user.getString("mobileNum"))) {
                    refused = "您已参加过该团购";
                }
            }
            JSONObject address = user == null ? null : address(state, user, p.get("address_id"));
            if (refused != null || address == null) {
                return ShopRoutes.error(1, refused != null ? refused : "请选择收货地址");
            }
            JSONObject join = new JSONObject(true);
            join.put("groupId", group.getIntValue("id"));
            join.put("userName", user.getString("mobileNum"));
            state.table("groupJoins").add(join);
            return reply("orderNo", activityOrder(state, user, address, group, 4, 0).getString("orderNo"));
        });

        // Applying for a free trial that is on: an order of nothing to pay, in review.
        server.mm("APPLY_TRIAL", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            JSONObject p = params(request);
            JSONObject trial = state.find("trials", "id", p.get("trial_id"));
            String refused = refusal(state, user, trial, "试用");
            if (refused == null && trial.getIntValue("saleType") != 1) {
                refused = "付邮试用请加入购物车购买";
            }
            for (int i = 0; refused == null && i < state.table("orders").size(); i++) {
                JSONObject order = state.table("orders").getJSONObject(i);
                JSONObject c = order.getJSONArray("commodities").getJSONObject(0);
                if (mine(order, user) && c.getIntValue("type") == 3 && c.getIntValue("relativeId") == trial.getIntValue("id")) {
                    refused = "您已申请过该试用";
                }
            }
            JSONObject address = user == null ? null : address(state, user, p.get("address_id"));
            if (refused != null || address == null) {
                return ShopRoutes.error(1, refused != null ? refused : "请选择收货地址");
            }
            return reply("orderNo", activityOrder(state, user, address, trial, 3, 5).getString("orderNo"));
        });

        // Addresses: the first one is the default; a new default replaces the old; deleting the
        // default passes it to the next one.
        server.mm("GET_ADDRESS_LIST", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            return user == null ? ShopRoutes.error(1, EXPIRED) : reply("address", addresses(state, user));
        });
        server.mm("ADD_ADDRESS", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            String refused = user == null ? EXPIRED : invalid(params(request));
            if (refused != null) {
                return ShopRoutes.error(1, refused);
            }
            JSONObject address = new JSONObject(true);
            address.put("userName", user.getString("mobileNum"));
            int id = 0;
            for (int i = 0; i < state.table("addresses").size(); i++) {
                id = Math.max(id, state.table("addresses").getJSONObject(i).getIntValue("id"));
            }
            address.put("id", id + 1);
            fill(state, user, address, params(request), addresses(state, user).isEmpty());
            state.table("addresses").add(address);
            return ShopRoutes.error(0, null);
        });
        server.mm("EDIT_ADDRESS", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            JSONObject p = params(request);
            JSONObject address = user == null ? null : address(state, user, p.get("address_id"));
            String refused = address == null ? "地址不存在" : "del".equals(p.getString("action")) ? null : invalid(p);
            if (refused != null) {
                return ShopRoutes.error(1, user == null ? EXPIRED : refused);
            }
            if ("del".equals(p.getString("action"))) {
                state.table("addresses").remove(address);
                List<JSONObject> left = addresses(state, user);
                if (address.getIntValue("isDefault") == 1 && !left.isEmpty()) {
                    address(state, user, left.get(0).get("id")).put("isDefault", 1);
                }
            } else {
                fill(state, user, address, p, address.getIntValue("isDefault") == 1);
            }
            return ShopRoutes.error(0, null);
        });

        // The province, city and district dictionary, sent whole only to a client holding another version.
        server.mm("SYNC_DICT_PROVINCE", (request, state) -> {
            JSONObject dict = state.data.getJSONObject("provinceDict");
            JSONObject reply = reply("version", dict.getString("version"));
            reply.put("dictProvinces", dict.getString("version").equals(params(request).getString("ver")) ? new JSONArray() : dict.get("dictProvinces"));
            return reply;
        });

        // Payments, by "orderNo" or "orderNo-couponNo" (a goods or a parking order). Alipay gets the
        // order string of what is due; the Xingyun card checks the card and its password, and its
        // payment answers unpaid; a coupon covering all that is due pays the order.
        server.boss("shop/getPaySignForAlipay", (request, state) -> {
            Due due = due(state, request.context.getString("orderNo"));
            return due.refused != null ? MallServer.fail("SHOPI501", due.refused) : MallServer.ok("SHOPI500", "out_trade_no="
                    + request.context.getString("orderNo") + "&subject=金廷商城订单&total_amount=" + String.format("%.2f", due.fen / 100.0));
        });
        server.boss("king88/prostitution", (request, state) -> {
            Due due = due(state, request.context.getString("orderId"));
            JSONObject card = state.find("ecards", "cardCode", request.context.getString("xinYunCard"));
            String password = new String(Base64.getMimeDecoder().decode(String.valueOf(request.context.getString("miss"))), StandardCharsets.UTF_8);
            String refused = due.refused;
            if (refused == null && (card == null || !String.valueOf(request.context.getString("userCode")).equals(card.getString("userCode"))
                    || !card.getString("idCard").equals(request.context.getString("custId")))) {
                refused = "星云卡未绑定";
            } else if (refused == null && !card.getString("payPassword").equals(password)) {
                refused = "支付密码错误";
            } else if (refused == null && Math.round(Double.parseDouble(request.context.getString("amount"))) != due.fen) {
                refused = "支付金额与订单不符";
            }
            JSONObject answer = new JSONObject(true);
            if (refused != null) {
                answer.put("error_response", new JSONObject().fluentPut("sub_msg", refused));
            } else {
                answer.put("repCode", "9999");
                answer.put("repMsg", "交易未完成");
            }
            return MallServer.ok("KING88800", answer);
        });
        server.boss("parking/parkingPayCompleted", (request, state) -> {
            Due due = due(state, request.context.getString("orderNo"));
            if (due.refused != null || due.coupon == null || due.fen > 0) {
                return MallServer.fail("CARDATA501", due.refused != null ? due.refused : "优惠券不足以支付该订单");
            }
            due.coupon.put("status", "1");
            if (due.order.containsKey("paid")) {
                due.order.put("paid", true);
            } else {
                due.order.put("status", 1);
                due.order.put("payTime", now());
            }
            return MallServer.ok("CARDATA500", "支付成功");
        });
    }

    /** What an unpaid order still asks after its coupon, in fen; refused says why it can't be paid. */
    private static class Due {
        JSONObject order;
        JSONObject coupon;
        long fen;
        String refused;
    }

    private static Due due(MallState state, String orderId) {
        Due due = new Due();
        String[] parts = String.valueOf(orderId).split("-");
        JSONObject user;
        due.order = state.find("orders", "orderNo", parts[0]);
        if (due.order != null) {
            user = state.find("users", "mobileNum", due.order.getString("userName"));
            due.fen = Math.round(due.order.getDoubleValue("priceTotal") * 100);
            due.refused = due.order.getIntValue("status") == 0 ? null : "订单不是待支付状态";
        } else {
            due.order = state.find("parkingOrders", "orderNo", parts[0]);
            if (due.order == null) {
                due.refused = "订单不存在";
                return due;
            }
            user = state.find("users", "userCode", due.order.getString("userCode"));
            due.fen = due.order.getLongValue("amount");
            due.refused = due.order.getBooleanValue("paid") ? "订单已支付" : null;
        }
        for (int i = 0; parts.length > 1 && i < state.table("memberTickets").size(); i++) {
            JSONObject ticket = state.table("memberTickets").getJSONObject(i);
            if (ticket.getString("ticketNo").equals(parts[1]) && "0".equals(ticket.getString("status"))
                    && user != null && user.getString("mobileNum").equals(ticket.getString("phoneNumber"))) {
                due.coupon = ticket;
            }
        }
        if (parts.length > 1 && due.coupon == null && due.refused == null) {
            due.refused = "优惠券不可用";
        }
        due.fen = Math.max(0, due.fen - (due.coupon == null ? 0 : Math.round(due.coupon.getDoubleValue("ticketMoney") * 100)));
        return due;
    }

    /** The user's cart lines of the comma-joined ids, or null when one isn't there. */
    private static List<JSONObject> lines(MallState state, JSONObject user, String ids) {
        List<JSONObject> lines = new ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            JSONObject line = state.find("carts", "id", id.trim());
            if (line == null || !user.getString("mobileNum").equals(line.getString("userName"))) {
                return null;
            }
            lines.add(line);
        }
        return lines;
    }

    /** The lines by store: its goods less the store's discounts reached (priceActual), and its freight. */
    static JSONArray bill(MallState state, List<JSONObject> lines) {
        Map<Integer, JSONObject> stores = new LinkedHashMap<>();
        for (JSONObject line : lines) {
            JSONObject store = stores.get(line.getInteger("storeId"));
            if (store == null) {
                store = new JSONObject(true);
                store.put("storeId", line.getInteger("storeId"));
                store.put("storeName", line.getString("storeName"));
                store.put("freight", state.find("stores", "id", line.get("storeId")).getFloatValue("freight"));
                store.put("priceActual", 0f);
                store.put("discountInfo", new JSONArray());
                store.put("shoppingCartInfos", new JSONArray());
                stores.put(line.getInteger("storeId"), store);
            }
            store.getJSONArray("shoppingCartInfos").add(line);
            store.put("priceActual", store.getFloatValue("priceActual") + line.getFloatValue("priceActual") * line.getIntValue("qty"));
        }
        for (JSONObject store : stores.values()) {
            for (int i = 0; i < state.table("storeDiscounts").size(); i++) {
                JSONObject d = state.table("storeDiscounts").getJSONObject(i);
                if (d.getIntValue("storeId") == store.getIntValue("storeId") && store.getFloatValue("priceActual") >= d.getFloatValue("over")) {
                    JSONObject discount = new JSONObject(true);
                    discount.put("id", i + 1);
                    discount.put("name", d.getString("name"));
                    discount.put("tiggerAmount", d.getFloatValue("off"));
                    discount.put("tiggerStore", d.getIntValue("storeId"));
                    store.getJSONArray("discountInfo").add(discount);
                    store.put("priceActual", store.getFloatValue("priceActual") - d.getFloatValue("off"));
                }
            }
            store.put("priceActual", yuan(store.getFloatValue("priceActual")));
        }
        return new JSONArray(new ArrayList<>(stores.values()));
    }

    /** A new unpaid order of the user, to the address, with no goods yet. */
    private static JSONObject order(MallState state, JSONObject user, JSONObject address) {
        JSONObject order = new JSONObject(true);
        order.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", state.next() % 1000));
        order.put("userName", user.getString("mobileNum"));
        order.put("status", 0);
        order.put("name", address.getString("name"));
        order.put("mobile", address.getString("mobile"));
        order.put("address", address.getString("provinceName") + address.getString("cityName") + address.getString("regionName") + address.getString("street"));
        order.put("creationTime", now());
        order.put("commodities", new JSONArray());
        state.table("orders").add(order);
        return order;
    }

    /** An order's line of a goods at a price (choice: the cart line with its spec and colour). */
    private static JSONObject item(JSONObject order, JSONObject g, float price, int qty, int type, int relativeId, JSONObject choice) {
        JSONObject item = new JSONObject(true);
        item.put("id", order.getJSONArray("commodities").size() + 1);
        item.put("commodityId", g.getIntValue("id"));
        item.put("commodityName", g.getString("shortName"));
        item.put("commodityIcon", g.getIntValue("iconId"));
        item.put("amount", g.getFloatValue("price"));
        item.put("amountActual", price);
        item.put("quantity", qty);
        item.put("specName", g.getString("specName"));
        item.put("spec", choice == null ? null : choice.getString("spec"));
        item.put("specId", choice == null ? 0 : choice.getIntValue("specId"));
        item.put("color", choice == null ? null : choice.getString("color"));
        item.put("type", type);
        item.put("relativeId", relativeId);
        item.put("commented", 0);
        return item;
    }

    /** The order of one of a group (type 4) or trial (type 3) at its price plus the store's freight (none for a trial). */
    private static JSONObject activityOrder(MallState state, JSONObject user, JSONObject address, JSONObject row, int type, int status) {
        JSONObject g = state.find("goods", "id", row.get("commodityId"));
        JSONObject store = state.find("stores", "id", g.get("storeId"));
        float freight = type == 3 ? 0 : store.getFloatValue("freight");
        JSONObject order = order(state, user, address);
        order.getJSONArray("commodities").add(item(order, g, row.getFloatValue("curPrice"), 1, type, row.getIntValue("id"), null));
        order.put("status", status);
        order.put("storeName", store.getString("shopName"));
        order.put("freight", freight);
        order.put("priceTotal", yuan(row.getFloatValue("curPrice") + freight));
        row.put("stock", row.getIntValue("stock") - 1);
        row.put("sale", row.getIntValue("sale") + 1);
        return order;
    }

    /** Why the user can't join the group or trial now, or null. */
    private static String refusal(MallState state, JSONObject user, JSONObject row, String what) {
        long now = System.currentTimeMillis();
        if (user == null) {
            return EXPIRED;
        }
        if (row == null || now < state.startTime + (long) (row.getDoubleValue("startHours") * 3600000L)
                || now >= state.startTime + (long) (row.getDoubleValue("endHours") * 3600000L)) {
            return what + "活动未在进行中";
        }
        return row.getIntValue("stock") > 0 ? null : what + "名额已满";
    }

    private static JSONObject myOrder(MallServer.Request request, MallState state) {
        JSONObject user = ShopRoutes.user(request.context, state);
        JSONObject order = state.find("orders", "orderNo", params(request).getString("order_no"));
        return user != null && order != null && mine(order, user) ? order : null;
    }

    private static boolean mine(JSONObject row, JSONObject user) {
        return user.getString("mobileNum").equals(row.getString("userName"));
    }

    private static List<JSONObject> addresses(MallState state, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < state.table("addresses").size(); i++) {
            if (mine(state.table("addresses").getJSONObject(i), user)) {
                list.add(state.table("addresses").getJSONObject(i));
            }
        }
        return list;
    }

    private static JSONObject address(MallState state, JSONObject user, Object id) {
        for (JSONObject address : addresses(state, user)) {
            if (String.valueOf(id).equals(address.getString("id"))) {
                return address;
            }
        }
        return null;
    }

    private static String invalid(JSONObject p) {
        for (String key : new String[]{"province_id", "city_id", "region_id", "street", "name"}) {
            if (p.getString(key) == null || p.getString(key).trim().isEmpty()) {
                return "请填写完整的收货地址";
            }
        }
        return String.valueOf(p.getString("mobile")).matches("1\\d{10}") ? null : "请输入正确的手机号";
    }

    /** Writes the payload's fields into the address; as default (or kept default) it takes over from the others. */
    private static void fill(MallState state, JSONObject user, JSONObject address, JSONObject p, boolean first) {
        String[][] keys = {{"province", "province_id"}, {"provinceName", "province_name"}, {"city", "city_id"}, {"cityName", "city_name"},
                {"region", "region_id"}, {"regionName", "region_name"}, {"street", "street"}, {"name", "name"}, {"mobile", "mobile"}};
        for (String[] key : keys) {
            address.put(key[0], p.getString(key[1]));
        }
        boolean isDefault = first || p.getIntValue("is_default") == 1;
        if (isDefault) {
            for (JSONObject other : addresses(state, user)) {
                other.put("isDefault", 0);
            }
        }
        address.put("isDefault", isDefault ? 1 : 0);
    }

    private static float yuan(float value) {
        return Math.round(value * 100) / 100f;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject params(MallServer.Request request) {
        JSONObject payload = request.context.getJSONObject("payload");
        JSONObject p = payload == null ? null : payload.getJSONObject("parameters");
        return p == null ? new JSONObject() : p;
    }

    private static JSONObject reply(String key, Object value) {
        JSONObject reply = ShopRoutes.error(0, null);
        reply.put(key, value);
        return reply;
    }
}
