// Part of the mall server stand-in: the shop catalogue's MM commands (/mm/mm) and BOSS paths.
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Tables, seeded from stubs/data/catalogue.json: stores (id, shopName, shopInfo, freight, notes,
 * tags), categories (id, parentId, name, iconId), goods (id, storeId, categoryId, name, shortName,
 * iconId, icons, price, curPrice, stock, popularity, onShelf, recommend, model, specName, specs and
 * colors [{id, attrName}], description), discounts, groups and trials (id, commodityId, curPrice,
 * startHours and endHours counted from the server's start, recommend; groups and trials also
 * popularity, stock, sale; trials saleType 1 free, 2 postage paid), ads (type, commodityId or url,
 * iconId), olMall (the home tiles' types), comments (commodityId, type 1 goods / 3 trial / 4 group /
 * 5 discount, relativeId, name, content, score, model, date), collections (userName, type, id),
 * groupJoins (groupId, userName), enterprises (companyId, projectId, ...), dailyAVs (id, title,
 * fileType, uri, date). Cart lines are added to carts, which ShopRoutes reads back.
 */
class CatalogueRoutes implements MallServer.Routes {

    /** A reply sent as its bare text: GET_COMMODITY_HTML answers the page itself. */
    static class Html extends JSONObject {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    static {
        SerializeConfig.getGlobalInstance().put(Html.class, (ObjectSerializer) (serializer, object, name, type, features)
                -> serializer.out.write(((Html) object).text));
    }

    /** Lower bounds of the goods list's price ranges 2 to 5 (0-50, 50-100, 100-200, 200+). */
    private static final int[] LOW = {0, 0, 0, 50, 100, 200};

    @Override
    public void register(MallServer server) {
        // Goods of a category or a store within the price range, sorted and paged (see list).
        server.mm("GET_COMMODITY_LIST", (request, state) -> list(state, params(request), "categoryId", "category_id"));
        server.mm("GET_COMMODITY_LIST_BY_STORE", (request, state) -> list(state, params(request), "storeId", "store_id"));

        // The most popular goods; recommend=1 keeps the recommended ones.
        server.mm("GET_HOT_COMMODITY_LIST", (request, state) -> {
            JSONObject p = params(request);
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject g : rows(state, "goods")) {
                if (p.getIntValue("recommend") != 1 || g.getBooleanValue("recommend")) {
                    goods.add(g);
                }
            }
            goods.sort(HOT);
            return commodities(page(goods, p));
        });

        // "Guess you like": the recommended goods, most popular first.
        server.mm("GET_RECOMMEND_COMMODITY", (request, state) -> {
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject g : rows(state, "goods")) {
                if (g.getBooleanValue("recommend")) {
                    goods.add(g);
                }
            }
            goods.sort(HOT);
            return commodities(goods);
        });

        // Goods whose name holds the key word, most popular first.
        server.mm("SEARCH_COMMODITY", (request, state) -> {
            JSONObject p = params(request);
            String key = p.getString("key_word");
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject g : rows(state, "goods")) {
                if (key != null && !key.trim().isEmpty() && (g.getString("name") + g.getString("shortName")).contains(key.trim())) {
                    goods.add(g);
                }
            }
            goods.sort(HOT);
            return commodities(page(goods, p));
        });

        // Categories under parent_id (-1: any), only those with goods of store_id when it is set.
        server.mm("GET_CATEGORY_LIST", (request, state) -> {
            JSONObject p = params(request);
            JSONArray categories = new JSONArray();
            for (JSONObject c : rows(state, "categories")) {
                boolean inStore = p.getIntValue("store_id") <= 0;
                for (JSONObject g : rows(state, "goods")) {
                    inStore |= g.getIntValue("storeId") == p.getIntValue("store_id") && g.getIntValue("categoryId") == c.getIntValue("id");
                }
                if (inStore && (p.getIntValue("parent_id") < 0 || c.getIntValue("parentId") == p.getIntValue("parent_id"))) {
                    categories.add(c);
                }
            }
            return reply("categories", categories);
        });

        // The banner's ads; a page of the mall's own (a path) gets the server's address.
        server.mm("GET_AD_LIST", (request, state) -> {
            JSONArray ads = new JSONArray();
            for (JSONObject ad : rows(state, "ads")) {
                JSONObject row = (JSONObject) ad.clone();
                if (ad.getString("url") != null && ad.getString("url").startsWith("/")) {
                    row.put("url", System.getProperty("mall.server", "") + ad.getString("url"));
                }
                ads.add(row);
            }
            return reply("adInofs", ads);
        });

        server.mm("GET_COMMODITY_DETAIL", (request, state) -> {
            JSONObject g = state.find("goods", "id", params(request).get("commodity_id"));
            return g == null ? ShopRoutes.error(1, "商品不存在") : reply("commodityDetail", detail(state, g));
        });

        // The description (type 1) or the purchase notes (type 3) as HTML text.
        server.mm("GET_COMMODITY_HTML", (request, state) -> {
            JSONObject g = state.find("goods", "id", params(request).get("commodity_id"));
            if (g == null) {
                return new Html("<p>商品不存在</p>");
            }
            JSONObject d = detail(state, g);
            return new Html("<html><body>" + d.getString(params(request).getIntValue("type") == 3 ? "purchaseNotes" : "description") + "</body></html>");
        });

        server.mm("GET_SHOP_INFO", (request, state) -> {
            JSONObject store = state.find("stores", "id", params(request).get("shop_id"));
            JSONObject shopInfo = new JSONObject(true);
            shopInfo.put("reCode", store == null ? "SHOPI001" : "SHOPI000");
            if (store != null) {
                JSONObject info = new JSONObject(true);
                info.put("name", store.get("shopName"));
                info.put("shopName", store.get("shopName"));
                info.put("shopInfo", store.get("shopInfo"));
                shopInfo.put("storeInfo", new JSONArray().fluentAdd(info));
            }
            return reply("shopInfo", shopInfo);
        });

        server.mm("GET_STORE_FREIGHT", (request, state) -> {
            JSONObject g = state.find("goods", "id", params(request).get("commodity_id"));
            if (g == null) {
                return ShopRoutes.error(1, "商品不存在");
            }
            JSONObject freight = new JSONObject(true);
            freight.put("amount", state.find("stores", "id", g.get("storeId")).getFloatValue("freight"));
            return reply("storeFreightInfo", freight);
        });

        // Comments of a goods, newest first: type 1 all of them, else those of the trial (3), group
        // (4) or discount (5) relative_id.
        server.mm("GET_COMMENTS", (request, state) -> {
            JSONObject p = params(request);
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject c : rows(state, "comments")) {
                if (c.getIntValue("commodityId") == p.getIntValue("commodity_id") && (p.getIntValue("type") == 1
                        || c.getIntValue("type") == p.getIntValue("type") && c.getIntValue("relativeId") == p.getIntValue("relative_id"))) {
                    JSONObject g = state.find("goods", "id", c.get("commodityId"));
                    JSONObject row = (JSONObject) c.clone();
                    row.put("commodityName", g.get("shortName"));
                    row.put("commodityIcon", g.get("iconId"));
                    comments.add(row);
                }
            }
            comments.sort(Comparator.comparing((JSONObject c) -> c.getDate("date"), Comparator.nullsLast(Comparator.reverseOrder())));
            return reply("comments", page(comments, p));
        });

        // Each tap on a goods, trial or group counts one more.
        server.mm("EDIT_POPULARITY", (request, state) -> count(state, "goods", params(request).get("commodity_id")));
        server.mm("EDIT_GROUP_POPULARITY", (request, state) -> count(state, "groups", params(request).get("group_id")));
        server.mm("EDIT_TRIAL_POPULARITY", (request, state) -> count(state, "trials", params(request).get("trial_id")));

        // Limited-time offers: type 0 going on, 1 about to start; recommend=1 keeps the recommended.
        server.mm("GET_DISCOUNT_COMMODITY", (request, state) -> {
            JSONObject p = params(request);
            JSONArray list = new JSONArray();
            for (JSONObject d : page(stage(state, "discounts", p), p)) {
                list.add(discount(state, d, false));
            }
            return reply("commodities", list);
        });

        // The goods at its discount price, with the offer's times.
        server.mm("GET_DISCOUNT_DETAIL", (request, state) -> {
            JSONObject d = state.find("discounts", "id", params(request).get("discount_id"));
            if (d == null) {
                return ShopRoutes.error(1, "活动不存在");
            }
            JSONObject detail = detail(state, state.find("goods", "id", d.get("commodityId")));
            detail.put("curPrice", d.get("curPrice"));
            detail.put("priceCur", d.get("curPrice"));
            detail.put("startTime", at(state, d, "startHours"));
            detail.put("expiryTime", at(state, d, "endHours"));
            return reply("commodityDetail", detail);
        });

        server.mm("GET_COMMODITY_GROUP_LIST", (request, state) -> {
            JSONObject p = params(request);
            JSONArray list = new JSONArray();
            for (JSONObject row : page(stage(state, "groups", p), p)) {
                list.add(activity(state, row));
            }
            return reply("groups", list);
        });

        server.mm("GET_GROUP_DETAIL", (request, state) -> {
            JSONObject row = state.find("groups", "id", params(request).get("group_id"));
            return row == null ? ShopRoutes.error(1, "团购不存在") : reply("groupDetail", activityDetail(state, row, "group"));
        });

        // extra 1 when the user has joined the group, else 0.
        server.mm("GET_MY_GROUP", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            int joined = 0;
            for (JSONObject join : rows(state, "groupJoins")) {
                if (user != null && join.getString("userName").equals(user.getString("mobileNum"))
                        && join.getIntValue("groupId") == params(request).getIntValue("group_id")) {
                    joined = 1;
                }
            }
            return reply("extra", joined);
        });

        server.mm("GET_TRIAL_COMMODITY", (request, state) -> {
            JSONObject p = params(request);
            JSONArray list = new JSONArray();
            for (JSONObject row : page(stage(state, "trials", p), p)) {
                list.add(activity(state, row));
            }
            return reply("trials", list);
        });

        server.mm("GET_TRIAL_DETAIL", (request, state) -> {
            JSONObject row = state.find("trials", "id", params(request).get("trial_id"));
            return row == null ? ShopRoutes.error(1, "试用不存在") : reply("trialDetail", activityDetail(state, row, "trial"));
        });

        // Favourites by type: 1 goods (commodity_id), 3 trial, 4 group, 5 discount (activity_id).
        server.mm("COLLECT_COMMODITY", (request, state) -> collect(request, state, 1, "commodity_id", true));
        server.mm("DEL_COLLECT_COMMODITY", (request, state) -> collect(request, state, 1, "commodity_id", false));
        server.mm("COLLECT_ACTIVITIES", (request, state) -> collect(request, state, 0, "activity_id", true));
        server.mm("DELETE_ACTIVITIES", (request, state) -> collect(request, state, 0, "activity_id", false));

        // The user's favourites of a type, newest first: goods as commodities, trials, groups, and
        // discounts (their id the discount's) as commodities for type 5; type 6 lists trials,
        // discountCommodities and groups together.
        server.mm("COLLECTION_LIST", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            if (user == null) {
                return ShopRoutes.error(1, "登录已失效，请重新登录");
            }
            JSONObject p = params(request);
            int type = p.getIntValue("type");
            List<JSONObject> commodities = new ArrayList<>(), trials = new ArrayList<>(), discounts = new ArrayList<>(), groups = new ArrayList<>();
            List<JSONObject> collections = rows(state, "collections");
            for (int i = collections.size() - 1; i >= 0; i--) {
                JSONObject c = collections.get(i);
                int t = c.getIntValue("type");
                if (!c.getString("userName").equals(user.getString("mobileNum")) || t != type && (type != 6 || t == 2)) {
                    continue;
                }
                if (t == 1) {
                    commodities.add(info(state.find("goods", "id", c.get("id"))));
                } else if (t == 3) {
                    trials.add(activity(state, state.find("trials", "id", c.get("id"))));
                } else if (t == 4) {
                    groups.add(activity(state, state.find("groups", "id", c.get("id"))));
                } else if (t == 5) {
                    (type == 5 ? commodities : discounts).add(discount(state, state.find("discounts", "id", c.get("id")), true));
                }
            }
            JSONObject reply = reply("commodities", page(commodities, p));
            reply.put("trials", page(trials, p));
            reply.put("discountCommodities", page(discounts, p));
            reply.put("groups", page(groups, p));
            return reply;
        });

        // Adds a line to the user's cart (the goods' store, chosen spec and colour, the price of the
        // goods, trial (type 3) or discount (type 5, relative_id)), or changes (modify: qty, spec,
        // colour) or removes (del) the line shopping_cart_id.
        server.mm("EDIT_SHOPPING_CART", (request, state) -> {
            JSONObject user = ShopRoutes.user(request.context, state);
            if (user == null) {
                return ShopRoutes.error(1, "登录已失效，请重新登录");
            }
            JSONObject p = params(request);
            JSONObject line = null;
            for (JSONObject row : rows(state, "carts")) {
                if (row.getIntValue("id") == p.getIntValue("shopping_cart_id") && row.getString("userName").equals(user.getString("mobileNum"))) {
                    line = row;
                }
            }
            if ("add".equals(p.getString("action"))) {
                JSONObject g = state.find("goods", "id", p.get("commodity_id"));
                if (g == null) {
                    return ShopRoutes.error(1, "商品不存在");
                }
                JSONObject store = state.find("stores", "id", g.get("storeId"));
                JSONObject relative = state.find(p.getIntValue("type") == 3 ? "trials" : "discounts", "id", p.get("relative_id"));
                int id = 0;
                for (JSONObject row : rows(state, "carts")) {
                    id = Math.max(id, row.getIntValue("id"));
                }
                line = new JSONObject(true);
                line.put("userName", user.getString("mobileNum"));
                line.put("storeId", store.get("id"));
                line.put("storeName", store.get("shopName"));
                line.put("id", id + 1);
                line.put("commodityId", g.get("id"));
                line.put("commodityName", g.get("shortName"));
                line.put("name", g.get("name"));
                line.put("iconId", g.get("iconId"));
                line.put("price", g.get("price"));
                boolean related = relative != null && p.getIntValue("type") >= 3 && relative.getIntValue("commodityId") == g.getIntValue("id");
                line.put("priceActual", (related ? relative : g).get("curPrice"));
                line.put("type", p.getIntValue("type"));
                line.put("relativeId", p.getIntValue("relative_id"));
                line.put("specs", attrs(g.getJSONArray("specs")));
                line.put("colors", attrs(g.getJSONArray("colors")));
            } else if (line == null) {
                return ShopRoutes.error(1, "购物车中没有该商品");
            } else if ("del".equals(p.getString("action"))) {
                state.table("carts").remove(line);
                return ShopRoutes.error(0, null);
            }
            JSONObject g = state.find("goods", "id", line.get("commodityId"));
            if (p.getIntValue("qty") < 1 || p.getIntValue("qty") > g.getIntValue("stock")) {
                return ShopRoutes.error(1, "库存不足");
            }
            if ("add".equals(p.getString("action"))) {
                state.table("carts").add(line);
            }
            line.put("qty", p.getIntValue("qty"));
            choose(line, "spec", p.getIntValue("spec"));
            choose(line, "color", p.getIntValue("color"));
            return ShopRoutes.error(0, null);
        });

        // The home's online-mall tiles, one a type of olMall: 1 the most popular ongoing group,
        // 2 a free trial, 3 a postage-paid trial, 4 a limited-time offer; a type with none is left out.
        server.boss("king88/getShopOLMall", (request, state) -> {
            JSONArray tiles = new JSONArray();
            for (JSONObject tile : rows(state, "olMall")) {
                int type = tile.getIntValue("type");
                JSONObject going = new JSONObject();
                going.put("type", 0);
                JSONObject best = null;
                for (JSONObject row : stage(state, type == 1 ? "groups" : type == 4 ? "discounts" : "trials", going)) {
                    if ((type == 2 || type == 3) && row.getIntValue("saleType") != type - 1) {
                        continue;
                    }
                    best = best == null || row.getIntValue("popularity") > best.getIntValue("popularity") ? row : best;
                }
                if (best != null) {
                    JSONObject g = state.find("goods", "id", best.get("commodityId"));
                    JSONObject item = new JSONObject(true);
                    item.put("title", g.get("shortName"));
                    item.put("content", type == 2 ? "限量" + best.getIntValue("stock") + "份" : "￥" + best.getFloatValue("curPrice"));
                    item.put("image", g.getString("iconId"));
                    item.put("type", type);
                    tiles.add(item);
                }
            }
            return MallServer.ok("SHOPI100", tiles);
        });

        // Daily audio and video, newest first: the newest, one by id, or a page of them.
        server.boss("king88/getNewDailyAV", (request, state) -> {
            List<JSONObject> avs = dailyAVs(state);
            return avs.isEmpty() ? MallServer.fail("KING88101", "暂无内容") : MallServer.ok("KING88100", avs.get(0));
        });
        server.boss("king88/getDailyAV", (request, state) -> {
            for (JSONObject av : dailyAVs(state)) {
                if (av.getIntValue("id") == request.context.getIntValue("id")) {
                    return MallServer.ok("KING88100", av);
                }
            }
            return MallServer.fail("KING88101", "暂无内容");
        });
        server.boss("king88/getDailyAVs", (request, state) -> {
            JSONObject p = new JSONObject();
            p.put("offset", (Math.max(1, request.context.getIntValue("pageNo")) - 1) * request.context.getIntValue("pageSize"));
            p.put("limit", request.context.getIntValue("pageSize"));
            JSONObject page = new JSONObject(true);
            page.put("data", page(dailyAVs(state), p));
            return MallServer.ok("KING88100", page);
        });

        // The project's enterprises, and one enterprise's page.
        server.boss("GetCompanySummary", (request, state) -> {
            JSONArray data = new JSONArray();
            for (JSONObject e : rows(state, "enterprises")) {
                if (e.getString("projectId").equals(request.context.getString("projectId"))) {
                    JSONObject summary = new JSONObject(true);
                    summary.put("companyId", e.get("companyId"));
                    summary.put("logo", e.get("logo"));
                    summary.put("companyName", e.get("companyName"));
                    data.add(summary);
                }
            }
            JSONObject context = new JSONObject(true);
            context.put("data", data);
            return MallServer.ok("MAINDATA300", context);
        });
        server.boss("GetCompanyDetail", (request, state) -> {
            JSONObject e = state.find("enterprises", "companyId", request.context.getString("companyId"));
            return e == null ? MallServer.fail("MAINDATA301", "企业不存在") : MallServer.ok("MAINDATA300", e);
        });

        // The Xingyun mall's page for the user.
        server.boss("king88/toKaxinzhe", (request, state) -> {
            String userCode = request.context.getString("userCode");
            return state.find("users", "userCode", userCode) == null ? MallServer.fail("KING88101", "请先登录")
                    : MallServer.ok("KING88100", System.getProperty("mall.server", "") + "/xingyun/index.html?userCode=" + userCode);
        });
    }

    private static final Comparator<JSONObject> HOT = Comparator.comparingInt((JSONObject g) -> g.getIntValue("popularity")).reversed();

    /**
     * Goods whose key equals the param, within range (1 all, 2 0-50, 3 50-100, 4 100-200, 5 200+),
     * sorted by sort_type: 1 (and any other) popularity, 2 newest on shelf, 3 price, sort_mode 1
     * low to high, 2 high to low; paged by offset and limit.
     */
    private static JSONObject list(MallState state, JSONObject p, String key, String param) {
        int range = p.getIntValue("range");
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject g : rows(state, "goods")) {
            float price = g.getFloatValue("curPrice");
            if (g.getIntValue(key) == p.getIntValue(param)
                    && (range < 2 || range > 5 || price >= LOW[range] && (range == 5 || price < LOW[range + 1]))) {
                goods.add(g);
            }
        }
        Comparator<JSONObject> order = HOT;
        if (p.getIntValue("sort_type") == 2) {
            order = Comparator.comparing((JSONObject g) -> g.getString("onShelf")).reversed();
        } else if (p.getIntValue("sort_type") == 3) {
            order = Comparator.comparingDouble((JSONObject g) -> g.getFloatValue("curPrice"));
            order = p.getIntValue("sort_mode") == 2 ? order.reversed() : order;
        }
        goods.sort(order);
        return commodities(page(goods, p));
    }

    private static JSONObject commodities(List<JSONObject> goods) {
        JSONArray list = new JSONArray();
        for (JSONObject g : goods) {
            list.add(info(g));
        }
        return reply("commodities", list);
    }

    /** A goods as a list item (CommodityInfo). */
    private static JSONObject info(JSONObject g) {
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"id", "name", "shortName", "iconId", "price", "curPrice", "popularity"}) {
            info.put(key, g.get(key));
        }
        return info;
    }

    /** A discount as a list item: its goods at the discount price, with its times (id the discount's when asked). */
    private static JSONObject discount(MallState state, JSONObject d, boolean byDiscountId) {
        JSONObject info = info(state.find("goods", "id", d.get("commodityId")));
        info.put("id", byDiscountId ? d.get("id") : d.get("commodityId"));
        info.put("discountId", d.get("id"));
        info.put("curPrice", d.get("curPrice"));
        info.put("startTime", at(state, d, "startHours"));
        info.put("expireTime", at(state, d, "endHours"));
        return info;
    }

    /** A goods in full (CommodityDetail), with its store's notes, delivery and share page. */
    private static JSONObject detail(MallState state, JSONObject g) {
        JSONObject store = state.find("stores", "id", g.get("storeId"));
        JSONObject detail = (JSONObject) g.clone();
        detail.put("specs", attrs(g.getJSONArray("specs")));
        detail.put("colors", attrs(g.getJSONArray("colors")));
        detail.put("priceCur", g.get("curPrice"));
        detail.put("storeName", store.get("shopName"));
        detail.put("storeDescription", store.get("shopInfo"));
        detail.put("purchaseNotes", store.get("notes"));
        detail.put("distribution", store.getString("shopName") + "发货，运费￥" + store.getFloatValue("freight"));
        detail.put("distributionTags", store.get("tags"));
        detail.put("sharePage", "share/commodity.html?id=" + g.getIntValue("id"));
        return detail;
    }

    /** A group or trial as a list item (GroupInfo, TrialInfo). */
    private static JSONObject activity(MallState state, JSONObject row) {
        JSONObject g = state.find("goods", "id", row.get("commodityId"));
        JSONObject item = new JSONObject(true);
        item.put("id", row.get("id"));
        item.put("commodityId", g.get("id"));
        item.put("name", g.get("name"));
        item.put("commodityName", g.get("name"));
        item.put("commodityShortName", g.get("shortName"));
        item.put("iconId", g.get("iconId"));
        item.put("price", g.get("price"));
        for (String key : new String[]{"curPrice", "popularity", "sale", "stock", "saleType"}) {
            item.put(key, row.get(key));
        }
        return item;
    }

    /** A group or trial in full (GroupDetail, TrialDetail). */
    private static JSONObject activityDetail(MallState state, JSONObject row, String kind) {
        JSONObject detail = detail(state, state.find("goods", "id", row.get("commodityId")));
        detail.putAll(activity(state, row));
        detail.put("sharePage", "share/" + kind + ".html?id=" + row.getIntValue("id"));
        return detail;
    }

    /** Spec or colour choices, each with its id also as attrValue (the group screen reads that). */
    private static JSONArray attrs(JSONArray attrs) {
        JSONArray list = new JSONArray();
        for (int i = 0; attrs != null && i < attrs.size(); i++) {
            JSONObject attr = (JSONObject) attrs.getJSONObject(i).clone();
            attr.put("attrValue", attr.getString("id"));
            list.add(attr);
        }
        return list;
    }

    /** Sets a cart line's spec or colour (its id and name) to the choice id, when it is one of the goods'. */
    private static void choose(JSONObject line, String key, int id) {
        JSONArray choices = line.getJSONArray(key + "s");
        for (int i = 0; choices != null && i < choices.size(); i++) {
            if (choices.getJSONObject(i).getIntValue("id") == id) {
                line.put(key + "Id", id);
                line.put(key, choices.getJSONObject(i).getString("attrName"));
            }
        }
    }

    /** Rows of discounts, groups or trials by stage (type 0 going on, 1 about to start), recommended only when asked. */
    private static List<JSONObject> stage(MallState state, String table, JSONObject p) {
        long now = System.currentTimeMillis();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows(state, table)) {
            long start = at(state, row, "startHours").getTime();
            boolean inStage = p.getIntValue("type") == 1 ? now < start : start <= now && now < at(state, row, "endHours").getTime();
            if (inStage && (p.getIntValue("recommend") != 1 || row.getBooleanValue("recommend"))) {
                list.add(row);
            }
        }
        return list;
    }

    /** A time given in hours from the server's start. */
    private static Date at(MallState state, JSONObject row, String key) {
        return new Date(state.startTime + (long) (row.getDoubleValue(key) * 3600000L));
    }

    private static JSONObject count(MallState state, String table, Object id) {
        JSONObject row = state.find(table, "id", id);
        if (row == null) {
            return ShopRoutes.error(1, "不存在");
        }
        row.put("popularity", row.getIntValue("popularity") + 1);
        return ShopRoutes.error(0, null);
    }

    /** Puts in (on) or takes out a favourite of the user; type 0: the payload's type. */
    private static JSONObject collect(MallServer.Request request, MallState state, int type, String key, boolean on) {
        JSONObject user = ShopRoutes.user(request.context, state);
        if (user == null) {
            return ShopRoutes.error(1, "登录已失效，请重新登录");
        }
        JSONObject p = params(request);
        int t = type > 0 ? type : p.getIntValue("type");
        String table = t == 1 ? "goods" : t == 3 ? "trials" : t == 4 ? "groups" : "discounts";
        if (state.find(table, "id", p.get(key)) == null) {
            return ShopRoutes.error(1, "收藏的内容不存在");
        }
        JSONObject found = null;
        for (JSONObject c : rows(state, "collections")) {
            if (c.getString("userName").equals(user.getString("mobileNum")) && c.getIntValue("type") == t && c.getIntValue("id") == p.getIntValue(key)) {
                found = c;
            }
        }
        if (on && found == null) {
            JSONObject c = new JSONObject(true);
            c.put("userName", user.getString("mobileNum"));
            c.put("type", t);
            c.put("id", p.getIntValue(key));
            state.table("collections").add(c);
        } else if (!on && found != null) {
            state.table("collections").remove(found);
        }
        return ShopRoutes.error(0, null);
    }

    private static List<JSONObject> dailyAVs(MallState state) {
        List<JSONObject> avs = new ArrayList<>();
        for (JSONObject av : rows(state, "dailyAVs")) {
            JSONObject row = (JSONObject) av.clone();
            row.put("uri", System.getProperty("mall.server", "") + av.getString("uri"));
            avs.add(row);
        }
        avs.sort(Comparator.comparing((JSONObject av) -> av.getDate("date")).reversed());
        return avs;
    }

    private static JSONObject params(MallServer.Request request) {
        JSONObject payload = request.context.getJSONObject("payload");
        JSONObject p = payload == null ? null : payload.getJSONObject("parameters");
        return p == null ? new JSONObject() : p;
    }

    private static List<JSONObject> rows(MallState state, String table) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < state.table(table).size(); i++) {
            rows.add(state.table(table).getJSONObject(i));
        }
        return rows;
    }

    /** The offset..offset+limit part of the list (all of it without a limit). */
    private static <T> List<T> page(List<T> list, JSONObject p) {
        int from = Math.min(list.size(), Math.max(0, p.getIntValue("offset")));
        int limit = p.containsKey("limit") ? Math.max(0, p.getIntValue("limit")) : list.size();
        return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), (long) from + limit)));
    }

    private static JSONObject reply(String key, Object value) {
        JSONObject reply = ShopRoutes.error(0, null);
        reply.put(key, value);
        return reply;
    }
}
