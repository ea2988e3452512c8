// Part of the mall server stand-in: the community door locks' paths (BOSS lock/... and the location pickers').
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Tables (stubs/data/locks.json): lockCities, lockProjects (cityId, projectUri/projectImageId, openPage:
 * the unlock screen's ad), lockBanners (projectId, uri, imageId), lockBuildings, lockRooms (buildingId,
 * floorIndex, ownerUserCode), locks (the device: model, lockVersion, lockMac, lockKey, aseKey, beacon
 * uuid/major/minor; projectId, and buildingId/roomId when it serves one building or room), lockKeys
 * (keyId, lockId, roomId, keyType 1 an owner's / 2 granted, receiverUserCode, grantId, authorizedType
 * 1 permanent / 2 startDate-endDate / 3 useNum opens), lockGrants (senderUserCode, receiverUserMobile,
 * receiverUserType, roomId, authorizedDate, assignedType 1 while waiting on its authorizedCode),
 * keyApplies (applicant, owner, roomId, status 0 under review / 1 passed / 2 refused, applyDate ms),
 * openLogs (userCode, keyId, lockId, geoName, openLockDate; a seed row gives daysAgo and time) and
 * lockNotices (projectId, title, summary, imageId, publishingDate). Users are mall.json's users.
 */
class LockRoutes implements MallServer.Routes {
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";
    private static final Random RANDOM = new Random();

    @Override
    public void register(MallServer server) {
        // The keys the user holds now: granted ones in their period and with opens left.
        server.boss("lock/queryKeysForUser", (request, state) -> {
            JSONArray keys = new JSONArray();
            Set<String> locks = new LinkedHashSet<>();
            for (JSONObject key : heldKeys(state, request.context.getString("userCode"))) {
                if (locks.add(key.getString("lockId"))) {
                    keys.add(keyView(state, key));
                }
            }
            return MallServer.ok("LOCK000", keys);
        });

        // An open of a door; an open of a key by count uses one up.
        server.boss("lock/saveOpenLockLogForOwner", (request, state) -> {
            JSONObject log = request.context;
            JSONObject key = state.find("lockKeys", "keyId", log.getString("keyId"));
            if (key == null || !log.getString("userCode").equals(key.getString("receiverUserCode"))) {
                return MallServer.fail("LOCK601", "钥匙无效");
            }
            if (key.getIntValue("authorizedType") == 3) {
                key.put("useNum", key.getIntValue("useNum") - 1);
            }
            state.table("openLogs").add(new JSONObject(true).fluentPut("userCode", log.getString("userCode"))
                    .fluentPut("keyId", key.getLongValue("keyId")).fluentPut("lockId", key.getString("lockId"))
                    .fluentPut("geoName", lock(state, key).getString("geoName")).fluentPut("openLockDate", log.getString("openLockDate")));
            return MallServer.ok("LOCK600", "");
        });

        // The user's opens of one day (yyyy-MM-dd), earliest first; openDate in ms.
        server.boss("lock/queryOpenLockLogForOwner", (request, state) -> {
            String userCode = request.context.getString("userCode");
            String day = request.context.getString("openDateQry");
            List<JSONObject> logs = rows(state, "openLogs", l -> l.getString("userCode").equals(userCode) && openDate(l).startsWith(day));
            logs.sort(Comparator.comparing(LockRoutes::openDate));
            JSONArray opens = new JSONArray();
            for (JSONObject log : logs) {
                opens.add(new JSONObject(true).fluentPut("openDate", String.valueOf(parse(openDate(log)).getTime()))
                        .fluentPut("geoName", log.getString("geoName")));
            }
            return MallServer.ok("LOCK000", opens);
        });

        server.boss("lock/selectLockOpenPage", (request, state) -> {
            JSONObject project = state.find("lockProjects", "projectId", request.context.getString("projectId"));
            if (project == null || project.getJSONObject("openPage") == null) {
                return MallServer.fail("LOCK001", "暂无广告");
            }
            JSONObject page = (JSONObject) project.getJSONObject("openPage").clone();
            page.put("circularsUri", absolute(page.getString("circularsUri")));
            return MallServer.ok("LOCK000", page.fluentPut("projectName", project.getString("projectName")));
        });

        // One banner of each of the user's communities: its pages' uris and images, comma-joined,
        // and its current circular (the open page's ad).
        server.boss("lock/lockTopPageBanner", (request, state) -> {
            JSONArray banners = new JSONArray();
            for (JSONObject project : projects(state, request.context.getString("userCode"))) {
                List<String> uris = new ArrayList<>();
                List<String> images = new ArrayList<>();
                for (JSONObject page : rows(state, "lockBanners", b -> b.getString("projectId").equals(project.getString("projectId")))) {
                    uris.add(absolute(page.getString("uri")));
                    images.add(page.getString("imageId"));
                }
                JSONObject circular = project.getJSONObject("openPage") == null ? new JSONObject() : project.getJSONObject("openPage");
                banners.add(new JSONObject(true).fluentPut("circularsTitle", circular.getString("circularsTitle"))
                        .fluentPut("circularsContent", circular.getString("circularsContent")).fluentPut("circularsImageId", circular.getString("circularsImageId"))
                        .fluentPut("circularsUri", absolute(circular.getString("circularsUri"))).fluentPut("projectName", project.getString("projectName"))
                        .fluentPut("projectUri", absolute(project.getString("projectUri"))).fluentPut("projectImageId", project.getString("projectImageId"))
                        .fluentPut("bannerUri", String.join(",", uris)).fluentPut("bannerImageId", String.join(",", images)));
            }
            return MallServer.ok("LOCK000", banners);
        });

        server.boss("lock/selectCommunityTop5", (request, state) -> {
            List<JSONObject> notices = notices(state, request.context.getString("userCode"));
            return MallServer.ok("LOCK000", notices.subList(0, Math.min(5, notices.size())));
        });

        // A page (from 1) of the user's notices, with the numbers of all pages.
        server.boss("lock/selectCommunityByPhone", (request, state) -> {
            List<JSONObject> notices = notices(state, request.context.getString("userCode"));
            int size = Math.max(1, request.context.getIntValue("pageSize"));
            int from = Math.max(0, (request.context.getIntValue("pageNo") - 1) * size);
            JSONArray pages = new JSONArray();
            for (int page = 1; page <= (notices.size() + size - 1) / size; page++) {
                pages.add(page);
            }
            return MallServer.ok("LOCK000", new JSONObject(true).fluentPut("showPages", pages)
                    .fluentPut("data", notices.subList(Math.min(from, notices.size()), Math.min(from + size, notices.size()))));
        });

        server.boss("GetCityInfo", (request, state) -> MallServer.ok("MAINDATA100", state.table("lockCities")));

        // The communities of a city ("" all of them).
        server.boss("GetCommunities", (request, state) -> {
            String cityId = request.context.getString("cityId");
            JSONArray communities = new JSONArray();
            for (JSONObject project : rows(state, "lockProjects", p -> cityId == null || cityId.isEmpty() || cityId.equals(p.getString("cityId")))) {
                JSONObject city = state.find("lockCities", "cityId", project.getString("cityId"));
                communities.add(new JSONObject(true).fluentPut("projectId", project.getString("projectId")).fluentPut("projectName", project.getString("projectName"))
                        .fluentPut("city", project.getString("cityId")).fluentPut("cityName", city == null ? "" : city.getString("cityName")));
            }
            return MallServer.ok("MAINDATA100", communities);
        });

        server.boss("GetBuildingsByCommunity", (request, state) -> MallServer.ok("MAINDATA100",
                rows(state, "lockBuildings", b -> b.getString("projectId").equals(request.context.getString("projectId")))));

        server.boss("GetRoomsByBuilding", (request, state) -> {
            JSONArray rooms = new JSONArray();
            for (JSONObject room : rows(state, "lockRooms", r -> r.getString("buildingId").equals(request.context.getString("buildingId")))) {
                rooms.add(new JSONObject(true).fluentPut("roomId", room.getString("roomId")).fluentPut("roomName", room.getString("roomName"))
                        .fluentPut("buildingId", room.getString("buildingId")).fluentPut("buildingName", building(state, room).getString("buildingName"))
                        .fluentPut("floorIndex", room.getString("floorIndex")));
            }
            return MallServer.ok("MAINDATA100", rooms);
        });

        server.boss("lock/getKeyApplyList", (request, state) -> {
            List<JSONObject> applies = rows(state, "keyApplies", a -> a.getString("applyUserCode").equals(request.context.getString("applyUserCode")));
            applies.sort(Comparator.comparingLong((JSONObject a) -> -a.getLongValue("applyDate")));
            JSONArray list = new JSONArray();
            for (JSONObject apply : applies) {
                list.add(named(state, (JSONObject) apply.clone(), room(state, apply.getString("roomId"))));
            }
            return MallServer.ok("LOCK000", list);
        });

        // An application for a room's key, to its owner: the owner's name and number must be the owner's.
        server.boss("lock/applyKeyForOwner", (request, state) -> {
            JSONObject apply = request.context;
            JSONObject room = room(state, apply.getString("roomId"));
            JSONObject owner = room == null ? null : state.find("users", "userCode", room.getString("ownerUserCode"));
            if (owner == null || !owner.getString("mobileNum").equals(apply.getString("ownerUserMobile"))
                    || !owner.getString("userName").equals(apply.getString("ownerUserName"))) {
                return MallServer.fail("LOCK101", "业主信息不符");
            }
            if (!rows(state, "keyApplies", a -> a.getString("applyUserCode").equals(apply.getString("applyUserCode"))
                    && a.getString("roomId").equals(room.getString("roomId")) && a.getIntValue("status") == 0).isEmpty()) {
                return MallServer.fail("LOCK102", "您已申请过该房间，请等待审核");
            }
            JSONObject row = new JSONObject(true);
            for (String field : new String[]{"applyUserCode", "applyUserName", "applyUserMobile", "applyUserType", "ownerUserName", "ownerUserMobile", "roomId", "message"}) {
                row.put(field, apply.get(field));
            }
            row.put("applyId", "A" + (100 + state.next()));
            row.put("ownerUserCode", owner.getString("userCode"));
            row.put("status", 0);
            row.put("applyDate", System.currentTimeMillis());
            state.table("keyApplies").add(row);
            return MallServer.ok("LOCK100", "申请已提交");
        });

        // The applicant withdraws an application still under review.
        server.boss("lock/cancelKeyApply", (request, state) -> {
            JSONObject apply = state.find("keyApplies", "applyId", request.context.getString("applyId"));
            if (apply == null || apply.getIntValue("status") != 0 || !apply.getString("applyUserCode").equals(request.context.getString("applyUserCode"))) {
                return MallServer.fail("LOCK401", "该申请不能撤销");
            }
            state.table("keyApplies").remove(apply);
            return MallServer.ok("LOCK400", "已撤销");
        });

        // The code of a grant to this number, once its holder has registered: the grant's keys become theirs.
        server.boss("lock/checkAuthCode", (request, state) -> {
            String mobile = request.context.getString("mobilePhone");
            JSONObject grant = state.find("lockGrants", "authorizedCode", request.context.getString("authorizedCode"));
            if (grant == null || grant.getIntValue("assignedType") != 1 || !grant.getString("receiverUserMobile").equals(mobile)) {
                return MallServer.fail("LOCK501", "授权码无效");
            }
            JSONObject user = state.find("users", "mobileNum", mobile);
            if (user == null) {
                return MallServer.fail("LOCK502", "请先注册");
            }
            grant.put("assignedType", 0);
            for (JSONObject key : rows(state, "lockKeys", k -> grant.getString("grantId").equals(k.getString("grantId")))) {
                key.put("receiverUserCode", user.getString("userCode"));
            }
            return MallServer.ok("LOCK500", "验证成功");
        });

        // The rooms the user owns, as the grant's room picker lists them.
        server.boss("lock/getOwnerAllRooms", (request, state) -> {
            JSONArray rooms = new JSONArray();
            for (JSONObject room : rows(state, "lockRooms", r -> is(request.context.getString("userCode"), r.getString("ownerUserCode")))) {
                JSONObject view = named(state, new JSONObject(true), room);
                rooms.add(view.fluentPut("geoName", view.getString("buildingName") + view.getString("roomName")));
            }
            return MallServer.ok("LOCK000", rooms);
        });

        server.boss("lock/getOwnerAllKeys", (request, state) -> {
            JSONArray keys = new JSONArray();
            for (JSONObject key : ownerKeys(state, request.context.getString("userCode"))) {
                if (key.getString("roomId").equals(request.context.getString("roomId"))) {
                    keys.add(keyView(state, key));
                }
            }
            return MallServer.ok("LOCK000", keys);
        });

        // The owner grants some of a room's keys to a number: to a registered user at once (unless
        // they hold one of those doors already), else held for the code sent to the number.
        server.boss("lock/sendKeyOwnerForUser", (request, state) -> {
            JSONArray sent = JSON.parseArray(request.params.get("context"));
            if (sent == null || sent.isEmpty()) {
                return MallServer.fail("LOCK201", "请选择钥匙");
            }
            JSONObject first = sent.getJSONObject(0);
            String sender = first.getString("senderUserCode");
            List<JSONObject> keys = new ArrayList<>();
            for (int i = 0; i < sent.size(); i++) {
                JSONObject key = state.find("lockKeys", "keyId", sent.getJSONObject(i).getString("keyId"));
                if (key == null || key.getIntValue("keyType") != 1 || !key.getString("receiverUserCode").equals(sender)) {
                    return MallServer.fail("LOCK202", "您不能授权该钥匙");
                }
                keys.add(key);
            }
            String mobile = first.getString("receiverUserMobile");
            JSONObject receiver = state.find("users", "mobileNum", mobile);
            if (receiver != null && receiver.getString("userCode").equals(sender)) {
                return MallServer.fail("LOCK210", "不能授权给自己");
            }
            if (receiver != null) {
                JSONArray held = new JSONArray();
                for (JSONObject key : heldKeys(state, receiver.getString("userCode"))) {
                    if (keys.stream().anyMatch(k -> k.getString("lockId").equals(key.getString("lockId")))) {
                        held.add(keyView(state, key));
                    }
                }
                if (!held.isEmpty()) {
                    return MallServer.ok("LOCK211", held);
                }
            }
            String grantId = "G" + (100 + state.next());
            String code = receiver == null ? String.valueOf(100000 + RANDOM.nextInt(900000)) : "";
            state.table("lockGrants").add(new JSONObject(true).fluentPut("grantId", grantId).fluentPut("senderUserCode", sender)
                    .fluentPut("receiverUserMobile", mobile).fluentPut("receiverUserType", first.getInteger("receiverUserType"))
                    .fluentPut("roomId", keys.get(0).getString("roomId")).fluentPut("authorizedDate", new SimpleDateFormat(DATE).format(new Date()))
                    .fluentPut("assignedType", receiver == null ? 1 : 0).fluentPut("authorizedCode", code));
            for (JSONObject key : keys) {
                state.table("lockKeys").add(new JSONObject(true).fluentPut("keyId", 3000 + state.next()).fluentPut("lockId", key.getString("lockId"))
                        .fluentPut("roomId", key.getString("roomId")).fluentPut("keyType", 2)
                        .fluentPut("receiverUserCode", receiver == null ? "" : receiver.getString("userCode")).fluentPut("grantId", grantId)
                        .fluentPut("authorizedType", first.getInteger("authorizedType")).fluentPut("startDate", first.getString("startDate"))
                        .fluentPut("endDate", first.getString("endDate")).fluentPut("useNum", first.getInteger("useNum"))
                        .fluentPut("authorizedDate", new SimpleDateFormat(DATE).format(new Date())));
            }
            return receiver == null ? MallServer.ok("LOCK209", code) : MallServer.ok("LOCK200", "授权成功");
        });

        // The owner's grants, each with its receiver and its keys (lAccessKeyVOs, a JSON array).
        server.boss("lock/getOwnerKeyUsers", (request, state) -> {
            JSONArray grants = new JSONArray();
            for (JSONObject grant : rows(state, "lockGrants", g -> g.getString("senderUserCode").equals(request.context.getString("userCode")))) {
                JSONArray keys = new JSONArray();
                for (JSONObject key : rows(state, "lockKeys", k -> grant.getString("grantId").equals(k.getString("grantId")))) {
                    keys.add(keyView(state, key));
                }
                JSONObject receiver = state.find("users", "mobileNum", grant.getString("receiverUserMobile"));
                JSONObject view = named(state, new JSONObject(true), room(state, grant.getString("roomId")));
                for (String field : new String[]{"receiverUserMobile", "receiverUserType", "authorizedDate", "assignedType", "authorizedCode"}) {
                    view.put(field, grant.get(field));
                }
                view.put("receiverUserCode", receiver == null || grant.getIntValue("assignedType") == 1 ? "" : receiver.getString("userCode"));
                view.put("receiverUserName", receiver == null ? "" : receiver.getString("userName"));
                view.put("authorizedType", keys.isEmpty() ? 1 : keys.getJSONObject(0).getIntValue("authorizedType"));
                view.put("lAccessKeyVOs", keys.toJSONString());
                grants.add(view);
            }
            return MallServer.ok("LOCK000", grants);
        });

        // The sender takes back granted keys (the body is a grant's lAccessKeyVOs).
        server.boss("lock/cancelKeyAssigned", (request, state) -> {
            JSONArray cancelled = JSON.parseArray(request.params.get("context"));
            String sender = JSON.parseObject(request.params.get("checkKey")).getString("clientID");
            int removed = 0;
            for (int i = 0; cancelled != null && i < cancelled.size(); i++) {
                JSONObject key = state.find("lockKeys", "keyId", cancelled.getJSONObject(i).getString("keyId"));
                JSONObject grant = key == null ? null : state.find("lockGrants", "grantId", key.getString("grantId"));
                if (grant != null && grant.getString("senderUserCode").equals(sender)) {
                    state.table("lockKeys").remove(key);
                    removed++;
                    if (rows(state, "lockKeys", k -> grant.getString("grantId").equals(k.getString("grantId"))).isEmpty()) {
                        state.table("lockGrants").remove(grant);
                    }
                }
            }
            return removed == 0 ? MallServer.fail("LOCK301", "取消授权失败") : MallServer.ok("LOCK300", "已取消授权");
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

    /** Whether the row's user (an owner, a receiver) is this user; no one when logged out. */
    private static boolean is(String userCode, String rowUser) {
        return userCode != null && !userCode.isEmpty() && userCode.equals(rowUser);
    }

    private static List<JSONObject> ownerKeys(MallState state, String userCode) {
        return rows(state, "lockKeys", k -> k.getIntValue("keyType") == 1 && k.getString("receiverUserCode").equals(userCode));
    }

    /** The user's keys that open now: owners', and granted ones within their period or opens. */
    private static List<JSONObject> heldKeys(MallState state, String userCode) {
        String now = new SimpleDateFormat(DATE).format(new Date());
        return rows(state, "lockKeys", k -> is(userCode, k.getString("receiverUserCode"))
                && (k.getIntValue("authorizedType") != 2 || now.compareTo(k.getString("endDate")) <= 0)
                && (k.getIntValue("authorizedType") != 3 || k.getIntValue("useNum") > 0));
    }

    /** The user's communities: of the rooms they own and the doors they hold keys to. */
    private static List<JSONObject> projects(MallState state, String userCode) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject room : rows(state, "lockRooms", r -> is(userCode, r.getString("ownerUserCode")))) {
            ids.add(building(state, room).getString("projectId"));
        }
        for (JSONObject key : heldKeys(state, userCode)) {
            ids.add(lock(state, key).getString("projectId"));
        }
        List<JSONObject> projects = new ArrayList<>();
        for (String id : ids) {
            projects.add(state.find("lockProjects", "projectId", id));
        }
        return projects;
    }

    /** The notices of the user's communities, newest first, as CommunityNotify. */
    private static List<JSONObject> notices(MallState state, String userCode) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject project : projects(state, userCode)) {
            ids.add(project.getString("projectId"));
        }
        List<JSONObject> notices = rows(state, "lockNotices", n -> ids.contains(n.getString("projectId")));
        notices.sort(Comparator.comparing((JSONObject n) -> n.getString("publishingDate")).reversed());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject notice : notices) {
            list.add(new JSONObject(true).fluentPut("uri", absolute("/gp/notice/" + notice.getString("noticeId") + ".html"))
                    .fluentPut("title", notice.getString("title")).fluentPut("summary", notice.getString("summary"))
                    .fluentPut("imageId", notice.getString("imageId")).fluentPut("publishingDateStr", notice.getString("publishingDate")));
        }
        return list;
    }

    private static JSONObject lock(MallState state, JSONObject key) {
        return state.find("locks", "lockId", key.getString("lockId"));
    }

    private static JSONObject room(MallState state, String roomId) {
        return state.find("lockRooms", "roomId", roomId);
    }

    private static JSONObject building(MallState state, JSONObject room) {
        return state.find("lockBuildings", "buildingId", room.getString("buildingId"));
    }

    /** Puts the room's, its building's and its community's ids and names on the row. */
    private static JSONObject named(MallState state, JSONObject row, JSONObject room) {
        JSONObject building = building(state, room);
        JSONObject project = state.find("lockProjects", "projectId", building.getString("projectId"));
        return row.fluentPut("projectId", project.getString("projectId")).fluentPut("projectName", project.getString("projectName"))
                .fluentPut("buildingId", building.getString("buildingId")).fluentPut("buildingName", building.getString("buildingName"))
                .fluentPut("roomId", room.getString("roomId")).fluentPut("roomName", room.getString("roomName"));
    }

    /** A key as the app keeps it (BeaconKey): the key, its lock, its place and its holder. */
    private static JSONObject keyView(MallState state, JSONObject key) {
        JSONObject lock = lock(state, key);
        JSONObject view = named(state, new JSONObject(true), room(state, key.getString("roomId")));
        for (String field : new String[]{"lockId", "lockName", "geoName", "lockType", "model", "lockVersion", "lockMac", "lockKey", "aseKey", "uuid", "major", "minor"}) {
            view.put(field, lock.get(field));
        }
        for (String field : new String[]{"keyId", "keyType", "authorizedType", "startDate", "endDate", "useNum", "authorizedDate", "receiverUserCode"}) {
            view.put(field, key.get(field));
        }
        JSONObject grant = state.find("lockGrants", "grantId", key.getString("grantId"));
        if (grant != null) {
            view.fluentPut("senderUserCode", grant.getString("senderUserCode")).fluentPut("receiverUserMobile", grant.getString("receiverUserMobile"))
                    .fluentPut("receiverUserType", grant.getInteger("receiverUserType"));
        }
        view.put("status", 0);
        return view;
    }

    /** When the door opened (yyyy-MM-dd HH:mm:ss); a seed row's daysAgo and time are made a date once. */
    private static String openDate(JSONObject log) {
        if (!log.containsKey("openLockDate")) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -log.getIntValue("daysAgo"));
            log.put("openLockDate", new SimpleDateFormat("yyyy-MM-dd ").format(day.getTime()) + log.getString("time"));
        }
        return log.getString("openLockDate");
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat(DATE).parse(date);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    /** A page of this server ("/...") as the app opens it; other uris as they are. */
    private static String absolute(String uri) {
        return uri != null && uri.startsWith("/") ? System.getProperty("mall.server", "") + uri : uri;
    }
}
