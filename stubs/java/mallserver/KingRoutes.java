// Part of the mall server stand-in: the King88 home's paths (banners, shops, shop detail, search, shake).
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Tables (stubs/data/king.json): formats (formatType, name), floors (floorId, floorName, buildingId),
 * shops (the shop's details, formatType, floorId, map position x/y, seeded popularity, discount and
 * recommend flags, virtualShopId of its online store), banners (busi 0 home / 1 shop list, projectId,
 * type, uri or relativeId), activities, shopComments (id, shopId, userCode, content, images ids,
 * createDate), shopPraises and shopFavourites (userCode, shopId), shake (dailyTries, points) and
 * shakes (userCode, day, ratio).
 */
class KingRoutes implements MallServer.Routes {
    private static final Random RANDOM = new Random();

    @Override
    public void register(MallServer server) {
        // Banners of a place (busi) and project; a relative uri is a page of this server.
        server.boss("shop/getBannerInfo", (request, state) -> {
            JSONArray banners = new JSONArray();
            for (JSONObject banner : rows(state, "banners", b -> b.getIntValue("busi") == request.context.getIntValue("busi")
                    && b.getString("projectId").equals(request.context.getString("projectId")))) {
                JSONObject row = (JSONObject) banner.clone();
                if (row.getString("uri").startsWith("/")) {
                    row.put("uri", System.getProperty("mall.server", "") + row.getString("uri"));
                }
                banners.add(row);
            }
            return MallServer.ok("SHOPI600", banners);
        });

        server.boss("shop/getShopRecommends", (request, state) -> {
            JSONArray shops = new JSONArray();
            for (JSONObject shop : rows(state, "shops", s -> s.getBooleanValue("recommend"))) {
                shops.add(new JSONObject(true).fluentPut("shopId", shop.getString("shopId")).fluentPut("image", shop.getString("bannerImage")));
            }
            return MallServer.ok("SHOPI400", shops);
        });

        server.boss("shop/getBrandBusiness", (request, state) -> MallServer.ok("SHOPI500", state.table("formats")));

        server.boss("GetFloorByBuilding", (request, state) -> MallServer.ok("MAINDATA103",
                rows(state, "floors", f -> f.getString("buildingId").equals(request.context.getString("buildingId")))));

        // The shops of a building by format (0 all) and floor; orderby 0 most popular first,
        // 1 nearest to the position x/y first, otherwise the seed's order.
        server.boss("shop/getShops", (request, state) -> {
            JSONObject query = request.context;
            List<JSONObject> shops = rows(state, "shops", s -> inBuilding(state, s, query.getString("buildingId"))
                    && (query.getIntValue("shopType") == 0 || s.getIntValue("formatType") == query.getIntValue("shopType"))
                    && (query.getString("floorId") == null || "all".equals(query.getString("floorId"))
                    || s.getString("floorId").equals(query.getString("floorId"))));
            if (Integer.valueOf(0).equals(query.getInteger("orderby"))) {
                shops.sort(Comparator.comparingInt((JSONObject s) -> -popularity(state, s)));
            } else if (Integer.valueOf(1).equals(query.getInteger("orderby"))) {
                double x = query.getDoubleValue("x");
                double y = query.getDoubleValue("y");
                shops.sort(Comparator.comparingDouble((JSONObject s) -> Math.hypot(s.getDoubleValue("x") - x, s.getDoubleValue("y") - y)));
            }
            return MallServer.ok("SHOPI010", shopList(state, shops));
        });

        server.boss("shop/getShopDiscounts", (request, state) -> MallServer.ok("SHOPI010",
                shopList(state, rows(state, "shops", s -> s.getBooleanValue("discount")))));

        server.boss("shop/getShopPopularitys", (request, state) -> {
            List<JSONObject> shops = rows(state, "shops", s -> true);
            shops.sort(Comparator.comparingInt((JSONObject s) -> -popularity(state, s)));
            return MallServer.ok("SHOPI010", shopList(state, shops.subList(0, Math.min(3, shops.size()))));
        });

        // Shops and activities whose names hold the words.
        server.boss("shop/getShopByFuzzy", (request, state) -> {
            String words = String.valueOf(request.context.getString("shopName")).trim();
            JSONObject result = new JSONObject(true);
            result.put("activitys", activities(state, rows(state, "activities", a -> a.getString("name").contains(words)
                    && a.getString("projectId").equals(request.context.getString("projectId"))), request.context.getString("userCode")));
            result.put("shops", shopList(state, rows(state, "shops", s -> s.getString("shopName").contains(words)
                    && inBuilding(state, s, request.context.getString("buildingId")))));
            return MallServer.ok("SHOPI010", result);
        });

        // A shop's details, with the user's praise and favourite and their counts.
        server.boss("shop/getShopInfo", (request, state) -> {
            JSONObject shop = state.find("shops", "shopId", request.context.getString("shopId"));
            if (shop == null) {
                return MallServer.fail("SHOPI001", "店铺不存在");
            }
            String shopId = shop.getString("shopId");
            String userCode = request.context.getString("userCode");
            JSONObject info = new JSONObject(true);
            for (String key : new String[]{"shopName", "shopLogo", "bannerImage", "imageId", "add", "poiId", "tel", "shopHours",
                    "shopInfo", "sharePage", "virtualShopId"}) {
                info.put(key, shop.getString(key));
            }
            info.put("shopType", formatName(state, shop));
            info.put("hasVirtual", !shop.getString("virtualShopId").isEmpty());
            info.put("praise", !mine(state, "shopPraises", userCode, shopId).isEmpty());
            info.put("collection", !mine(state, "shopFavourites", userCode, shopId).isEmpty());
            info.put("praiseNum", rows(state, "shopPraises", p -> p.getString("shopId").equals(shopId)).size());
            info.put("collectionNum", rows(state, "shopFavourites", p -> p.getString("shopId").equals(shopId)).size());
            return MallServer.ok("SHOPI000", info);
        });

        // Praise and favourite toggle: on when the user had none, off when they had.
        server.boss("shop/submitUserPraise", (request, state) -> toggle(state, "shopPraises", request, "SHOPI210", "SHOPI212"));
        server.boss("shop/submitUserCollection", (request, state) -> toggle(state, "shopFavourites", request, "SHOPI200", "SHOPI202"));

        // A shop's comments, newest first, with the writer's name.
        server.boss("shop/getShopComment", (request, state) -> {
            List<JSONObject> comments = rows(state, "shopComments", c -> c.getString("shopId").equals(request.context.getString("shopId")));
            comments.sort(Comparator.comparingLong((JSONObject c) -> -c.getLongValue("createDate")));
            JSONArray data = new JSONArray();
            for (JSONObject comment : comments) {
                JSONObject user = state.find("users", "userCode", comment.getString("userCode"));
                JSONObject row = (JSONObject) comment.clone();
                row.put("userAlias", user == null ? "游客" : user.getString("userName"));
                row.put("userImage", user == null ? null : user.getString("imageId"));
                data.add(row);
            }
            return MallServer.ok("SHOPI300", new JSONObject().fluentPut("data", data));
        });

        // A new comment; its pictures are stored as images and named by their ids.
        server.boss("shop/submitShopComment", (request, state) -> {
            JSONObject shop = state.find("shops", "shopId", request.context.getString("shopId"));
            if (shop == null) {
                return MallServer.fail("SHOPI303", "店铺不存在");
            }
            List<String> images = new ArrayList<>();
            for (byte[] file : request.files) {
                images.add(state.putImage(file));
            }
            JSONObject comment = new JSONObject(true);
            comment.put("id", state.table("shopComments").size() + 1);
            comment.put("shopId", shop.getIntValue("shopId"));
            comment.put("userCode", request.context.getString("userCode"));
            comment.put("content", request.context.getString("content"));
            comment.put("images", String.join(",", images));
            comment.put("createDate", System.currentTimeMillis());
            state.table("shopComments").add(comment);
            return MallServer.ok("SHOPI302", "评论成功");
        });

        server.boss("activity/getActivityRecommend", (request, state) -> MallServer.ok("SHOPACT100", activities(state, rows(state, "activities",
                a -> a.getBooleanValue("recommend") && a.getString("projectId").equals(request.context.getString("projectId"))),
                request.context.getString("userCode"))));

        server.boss("activity/getActivityById", (request, state) -> {
            JSONObject activity = state.find("activities", "activityId", request.context.getString("id"));
            return activity == null ? MallServer.fail("SHOPACT001", "活动不存在")
                    : MallServer.ok("SHOPACT000", activities(state, Collections.singletonList(activity), request.context.getString("userCode")).get(0));
        });

        // A shake: some points while the user has tries left today.
        server.boss("king88/getShakeResult", (request, state) -> {
            String userCode = request.context.getString("userCode");
            if (state.find("users", "userCode", userCode) == null) {
                return MallServer.fail("KING88101", "请先登录");
            }
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JSONObject shake = state.data.getJSONObject("shake");
            int left = shake.getIntValue("dailyTries")
                    - rows(state, "shakes", s -> s.getString("userCode").equals(userCode) && s.getString("day").equals(day)).size();
            JSONObject result = new JSONObject(true).fluentPut("ratio", 0).fluentPut("remainNum", 0);
            if (left > 0) {
                JSONArray points = shake.getJSONArray("points");
                int ratio = points.getIntValue(RANDOM.nextInt(points.size()));
                state.table("shakes").add(new JSONObject(true).fluentPut("userCode", userCode).fluentPut("day", day).fluentPut("ratio", ratio));
                result.put("ratio", ratio);
                result.put("remainNum", left - 1);
            }
            return MallServer.ok("KING88100", result);
        });
    }

    private static List<JSONObject> rows(MallState state, String table, Predicate<JSONObject> keep) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < state.table(table).size(); i++) {
            if (keep.test(state.table(table).getJSONObject(i))) {
                rows.add(state.table(table).getJSONObject(i));
            }
        }
        return rows;
    }

    private static List<JSONObject> mine(MallState state, String table, String userCode, String shopId) {
        return rows(state, table, r -> r.getString("userCode").equals(userCode) && r.getString("shopId").equals(shopId));
    }

    private static JSONObject toggle(MallState state, String table, MallServer.Request request, String on, String off) {
        String userCode = request.context.getString("userCode");
        String shopId = request.context.getString("shopId");
        if (state.find("shops", "shopId", shopId) == null) {
            return MallServer.fail("SHOPI001", "店铺不存在");
        }
        List<JSONObject> had = mine(state, table, userCode, shopId);
        if (had.isEmpty()) {
            state.table(table).add(new JSONObject(true).fluentPut("userCode", userCode).fluentPut("shopId", shopId));
            return MallServer.ok(on, "");
        }
        state.table(table).removeAll(had);
        return MallServer.ok(off, "");
    }

    private static boolean inBuilding(MallState state, JSONObject shop, String buildingId) {
        JSONObject floor = state.find("floors", "floorId", shop.getString("floorId"));
        return buildingId == null || floor != null && buildingId.equals(floor.getString("buildingId"));
    }

    /** The seed's popularity plus one for each praise, favourite and comment. */
    private static int popularity(MallState state, JSONObject shop) {
        String shopId = shop.getString("shopId");
        Predicate<JSONObject> of = r -> r.getString("shopId").equals(shopId);
        return shop.getIntValue("popularity") + rows(state, "shopPraises", of).size()
                + rows(state, "shopFavourites", of).size() + rows(state, "shopComments", of).size();
    }

    private static String formatName(MallState state, JSONObject shop) {
        JSONObject format = state.find("formats", "formatType", shop.getString("formatType"));
        return format == null ? "" : format.getString("name");
    }

    /** The shops as the lists show them (Shop). */
    private static JSONArray shopList(MallState state, List<JSONObject> shops) {
        JSONArray list = new JSONArray();
        for (JSONObject shop : shops) {
            list.add(new JSONObject(true).fluentPut("shopId", shop.getString("shopId")).fluentPut("shopName", shop.getString("shopName"))
                    .fluentPut("shopLogo", shop.getString("shopLogo")).fluentPut("shopType", formatName(state, shop)));
        }
        return list;
    }

    /**
     * The activities with the time they still run (negative once ended) and whether the user joined
     * and follows each (account.json's activityJoins and activityFollows).
     */
    private static JSONArray activities(MallState state, List<JSONObject> rows, String userCode) {
        JSONArray list = new JSONArray();
        for (JSONObject activity : rows) {
            JSONObject row = (JSONObject) activity.clone();
            Predicate<JSONObject> mine = r -> r.getString("activityId").equals(activity.getString("activityId"))
                    && r.getString("userCode").equals(userCode);
            row.put("hasTime", activity.getLongValue("endDate") - System.currentTimeMillis());
            row.put("joinStatus", rows(state, "activityJoins", mine).isEmpty() ? 0 : 1);
            row.put("attentionStatus", rows(state, "activityFollows", mine).isEmpty() ? 0 : 1);
            list.add(row);
        }
        return list;
    }
}
