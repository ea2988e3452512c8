// Part of the mall server stand-in: the account and member paths, and the AllInPay e-card service (/aop/rest).
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Tables: users (mall.json; userName is the alias) with accounts (by userCode: password, strUserType,
 * profile, communityInfo, companyInfo, thirdUserId), validationCodes (the last code sent to a number,
 * used once), thirdBindings (third-party ids whose number was verified), messages (userCode, title,
 * context, sendDate, readStatus), activities (king.json) and moreActivities (startDate, endDate in ms,
 * joinCount), activityJoins and activityFollows (activityId, userCode), memberPoints (phoneNumber,
 * amount, cmAmount), pointStocks (what points buy: ticketType 2 a coupon, 3 goods sent by post),
 * memberTickets (the coupons a number holds; status "0" usable), serviceOrders, stopcarPayment,
 * ecards (cardCode, idCard, payPassword, mobilePhone, userCode once bound, openDt, txns: daysAgo,
 * txnCd C00166 recharge / B0010x payment, txnAt in fen, txnStaCd "2" done), feedbacks, userActives.
 */
class AccountRoutes implements MallServer.Routes {

    private static final List<String> PROFILE = Arrays.asList("realName", "gender", "birthday", "email", "hobby",
            "imageId", "sign", "cardNumber", "cardType", "updateDate", "backGround", "cid", "rid");
    private static final String[] SERVICES = {"submitMaintenance", "submitGardeningRental", "submitComplaints",
            "submitParkingApplication", "submitWaterDelivery"};
    private final Random random = new Random();

    @Override
    public void register(MallServer server) {
        // A new code for the number, kept until used (the SMS itself is this machine's secret).
        server.boss("GetValidationCode", (request, state) -> {
            String mobile = request.context.getString("mobilePhone");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return MallServer.fail("AUTH011", "手机号格式不正确");
            }
            JSONObject row = state.find("validationCodes", "mobilePhone", mobile);
            if (row == null) {
                row = new JSONObject(true);
                row.put("mobilePhone", mobile);
                state.table("validationCodes").add(row);
            }
            row.put("code", String.format("%06d", random.nextInt(1000000)));
            return MallServer.ok("AUTH010", "验证码已发送");
        });

        server.boss("UserLoginForCollection", (request, state) -> {
            JSONObject user = state.find("users", "mobileNum", request.context.getString("mobilePhone"));
            if (user == null) {
                return MallServer.fail("AUTH002", "该手机号未注册");
            }
            if (!Objects.equals(account(state, user).getString("password"), request.context.getString("userPwd"))) {
                return MallServer.fail("AUTH003", "密码错误");
            }
            return MallServer.ok("AUTH001", loginData(state, user));
        });

        // The ticket of a user who has just logged in (name: the number, user_id: the user code).
        server.mm("USER_AUTH", (request, state) -> {
            JSONObject p = params(request);
            JSONObject user = state.find("users", "mobileNum", p.getString("name"));
            if (user == null || !user.getString("userCode").equals(p.getString("user_id"))
                    || account(state, user).remove("authPending") == null) {
                return ShopRoutes.error(1, "用户验证失败，请重新登录");
            }
            JSONObject reply = ShopRoutes.error(0, null);
            reply.put("ticket", user.getString("ticket"));
            return reply;
        });

        server.boss("UserRegistration", (request, state) -> {
            String mobile = request.context.getString("mobilePhone");
            if (state.find("users", "mobileNum", mobile) != null) {
                return MallServer.fail("AUTH202", "该手机号已注册");
            }
            if (!codeOk(state, mobile, request.context.getString("validationCode"))) {
                return MallServer.fail("AUTH201", "验证码错误");
            }
            newUser(state, mobile, request.context.getString("userPwd"));
            return MallServer.ok("AUTH200", "注册成功");
        });

        // Third-party sign-in: a bound id logs in, an unknown one is sent to bind a number.
        server.boss("UserLoginForThird", (request, state) -> {
            JSONObject account = state.find("accounts", "thirdUserId", request.context.getString("userId"));
            return account == null ? MallServer.fail("AUTH1007", "请绑定手机号")
                    : MallServer.ok("AUTH001", loginData(state, state.find("users", "userCode", account.getString("userCode"))));
        });

        // Binding a number (its code checked): a known number is bound and logged in; a new one
        // waits for its password (AUTH204).
        server.boss("UserLoginForThirdBinging", (request, state) -> {
            String mobile = request.context.getString("mobilePhone");
            String userId = request.context.getString("userId");
            if (userId == null || userId.isEmpty() || !codeOk(state, mobile, request.context.getString("validationCode"))) {
                return MallServer.fail("AUTH201", "验证码错误");
            }
            JSONObject user = state.find("users", "mobileNum", mobile);
            if (user == null) {
                JSONObject binding = new JSONObject(true);
                binding.put("userId", userId);
                binding.put("mobilePhone", mobile);
                state.table("thirdBindings").add(binding);
                return MallServer.fail("AUTH204", "用户不存在，请设置登录密码");
            }
            account(state, user).put("thirdUserId", userId);
            return MallServer.ok("AUTH001", loginData(state, user));
        });

        server.boss("UserRegistrationForThird", (request, state) -> {
            String mobile = request.context.getString("mobilePhone");
            String userId = request.context.getString("userId");
            JSONObject binding = first(state, "thirdBindings", r -> r.getString("userId").equals(userId) && r.getString("mobilePhone").equals(mobile));
            if (binding == null) {
                return MallServer.fail("AUTH203", "请先验证手机号");
            }
            if (state.find("users", "mobileNum", mobile) != null) {
                return MallServer.fail("AUTH202", "该手机号已注册");
            }
            state.table("thirdBindings").remove(binding);
            account(state, newUser(state, mobile, request.context.getString("userPwd"))).put("thirdUserId", userId);
            return MallServer.ok("AUTH200", "注册成功");
        });

        server.boss("RecoverPassword", (request, state) -> {
            String mobile = request.context.getString("mobilePhone");
            JSONObject user = state.find("users", "mobileNum", mobile);
            if (user == null) {
                return MallServer.fail("AUTH031", "该手机号未注册");
            }
            if (!codeOk(state, mobile, request.context.getString("validationCode"))) {
                return MallServer.fail("AUTH030", "验证码错误");
            }
            account(state, user).put("password", request.context.getString("newPassword"));
            return MallServer.ok("AUTH029", "密码已重置");
        });

        server.boss("ModifyPassword", (request, state) -> {
            JSONObject user = state.find("users", "userCode", request.context.getString("userCode"));
            if (user == null || !Objects.equals(account(state, user).getString("password"), request.context.getString("password"))) {
                return MallServer.fail("AUTH301", "原密码错误");
            }
            account(state, user).put("password", request.context.getString("newPassword"));
            return MallServer.ok("AUTH300", "修改成功");
        });

        server.boss("GetUserInfo", (request, state) -> {
            JSONObject user = state.find("users", "userCode", request.context.getString("userCode"));
            return user == null ? MallServer.fail("AUTH101", "用户不存在") : MallServer.ok("AUTH100", userInfo(state, user));
        });

        server.boss("GetUserInfoRemark", (request, state) -> {
            JSONObject user = state.find("users", "userCode", request.context.getString("userCode"));
            if (user == null) {
                return MallServer.fail("AUTH501", "用户不存在");
            }
            JSONObject remark = new JSONObject(true);
            remark.put("userInfo", userInfo(state, user));
            remark.put("communityInfo", account(state, user).getJSONArray("communityInfo"));
            remark.put("companyInfo", account(state, user).getJSONArray("companyInfo"));
            return MallServer.ok("AUTH500", remark);
        });

        // The profile fields sent (also the push ids).
        server.boss("ModifyUserInfo", (request, state) -> {
            JSONObject user = state.find("users", "userCode", request.context.getString("userCode"));
            if (user == null) {
                return MallServer.fail("AUTH401", "用户不存在");
            }
            JSONObject profile = account(state, user).getJSONObject("profile");
            for (String key : request.context.keySet()) {
                if (PROFILE.contains(key)) {
                    profile.put(key, request.context.getString(key));
                }
            }
            if (request.context.containsKey("userAlias")) {
                user.put("userName", request.context.getString("userAlias"));
            }
            return MallServer.ok("AUTH400", "修改成功");
        });

        server.boss("addUserActive/1_0", (request, state) -> {
            state.table("userActives").add(request.context);
            return MallServer.ok("MAINDATA600", "ok");
        });

        server.boss("ServiceSendFeedback", (request, state) -> {
            if (request.context.getString("description") == null || request.context.getString("description").trim().isEmpty()) {
                return MallServer.fail("SERVICE101", "请填写反馈内容");
            }
            state.table("feedbacks").add(request.context);
            return MallServer.ok("SERVICE100", "感谢您的反馈");
        });

        // Messages, newest first; reading marks them all read.
        server.boss("msg/getMessageForUser", (request, state) -> {
            List<JSONObject> mine = rows(state, "messages", r -> r.getString("userCode").equals(request.context.getString("userCode")));
            mine.sort((a, b) -> b.getString("sendDate").compareTo(a.getString("sendDate")));
            return MallServer.ok("MSG100", mine);
        });
        server.boss("msg/updateMsgReadStatus/1_0", (request, state) -> {
            List<JSONObject> mine = rows(state, "messages", r -> r.getString("userCode").equals(request.context.getString("userCode")));
            mine.forEach(r -> r.put("readStatus", 1));
            return MallServer.ok("MSG300", mine.size());
        });

        // Events of the project by type (0 upcoming, 1 ongoing, 2 ended), ten a page, with the
        // user's join and follow states; joining counts on the event's row.
        server.boss("activity/getActivitys", (request, state) -> eventPage(state, request, r ->
                request.context.getString("projectId").equals(r.getString("projectId")) && type(r) == request.context.getIntValue("type")));
        server.boss("activity/myActivity", (request, state) -> eventPage(state, request, r ->
                mine(state, "activityJoins", r, request) != null && type(r) == request.context.getIntValue("type")));
        server.boss("activity/myAttention", (request, state) -> eventPage(state, request, r -> mine(state, "activityFollows", r, request) != null));
        server.boss("activity/attentionActivity", (request, state) -> mark(state, request, "activityFollows", true));
        server.boss("activity/cancelAttention", (request, state) -> mark(state, request, "activityFollows", false));
        server.boss("activity/joinActivity", (request, state) -> mark(state, request, "activityJoins", true));
        server.boss("activity/cancelJoin", (request, state) -> mark(state, request, "activityJoins", false));

        // The shops the user favoured (king.json's shopFavourites), with their format's name.
        server.boss("shop/getCollectionShopsByUserCode", (request, state) -> {
            JSONArray shops = new JSONArray();
            for (JSONObject favourite : rows(state, "shopFavourites", r -> r.getString("userCode").equals(request.context.getString("userCode")))) {
                JSONObject shop = state.find("shops", "shopId", favourite.getString("shopId"));
                JSONObject format = state.find("formats", "formatType", shop.getString("formatType"));
                JSONObject row = new JSONObject(true);
                row.put("shopId", shop.getString("shopId"));
                row.put("shopName", shop.getString("shopName"));
                row.put("shopLogo", shop.getString("shopLogo"));
                row.put("shopType", format == null ? "" : format.getString("name"));
                shops.add(row);
            }
            return MallServer.ok("SHOPI300", shops);
        });

        // Points (these answers carry their JSON as a quoted string, as the app reads them).
        server.boss("king88/getamountIntegralAsJson", (request, state) -> {
            JSONObject points = points(state, request.context.getString("phoneNumber"));
            JSONObject result = result(1, "");
            result.put("amount", points.getIntValue("amount"));
            result.put("cmAmount", points.getIntValue("cmAmount"));
            return quoted(result);
        });
        server.boss("king88/getintegralStocksAsJson", (request, state) -> {
            JSONObject result = result(1, "");
            result.put("tickets", rows(state, "pointStocks", r -> r.getIntValue("ticketStock") > 0));
            return quoted(result);
        });
        server.boss("king88/getmyTicketsAsJson", (request, state) -> {
            JSONObject result = result(1, "");
            JSONArray tickets = new JSONArray();
            for (JSONObject r : rows(state, "memberTickets", r -> r.getString("phoneNumber").equals(request.context.getString("phoneNumber"))
                    && r.getString("status").equals(request.context.getString("status")))) {
                tickets.add(((JSONObject) r.clone()).fluentPut("logoPath", r.getString("ticketImg"))); // the pay-time chooser reads logoPath
            }
            result.put("tickets", tickets);
            return quoted(result);
        });
        // Points buy a coupon (type 2, into memberTickets) or goods (type 3, posted to the address given).
        server.boss("king88/getintegralToStockAsJson", (request, state) -> {
            JSONObject stock = state.find("pointStocks", "ticketNo", request.context.getString("ticketNo"));
            if (stock == null || stock.getIntValue("ticketStock") <= 0) {
                return quoted(result(0, "该礼品已兑完"));
            }
            String phone = request.context.getString("phoneNumber");
            JSONObject points = points(state, phone);
            JSONObject result = result(1, "积分不足");
            result.put("ticketUuid", "");
            if (points.getIntValue("amount") >= stock.getIntValue("ticketIntegral")) {
                points.put("amount", points.getIntValue("amount") - stock.getIntValue("ticketIntegral"));
                stock.put("ticketStock", stock.getIntValue("ticketStock") - 1);
                JSONObject got = (JSONObject) stock.clone();
                got.put("phoneNumber", phone);
                got.put("status", "0");
                got.put("ticketNo", 9000 + state.next());
                if (stock.getIntValue("ticketType") == 3) {
                    got.put("name", request.context.getString("name"));
                    got.put("address", request.context.getString("address"));
                    got.put("phone", request.context.getString("phonenumberaddress"));
                }
                state.table(stock.getIntValue("ticketType") == 3 ? "pointDeliveries" : "memberTickets").add(got);
                result.put("message", "兑换成功");
                result.put("ticketUuid", "TK" + got.getString("ticketNo"));
            }
            result.put("amount", String.valueOf(points.getIntValue("amount")));
            return quoted(result);
        });

        // Online property: each form becomes a service order with its number.
        for (String service : SERVICES) {
            server.boss("center88/" + service, (request, state) -> {
                if (request.context.getIntValue("serviceType") <= 0) {
                    return MallServer.fail("CENTEREE201", "请选择服务类型");
                }
                if (!String.valueOf(request.context.getString("contactTel")).matches("1\\d{10}")) {
                    return MallServer.fail("CENTEREE202", "请填写正确的联系电话");
                }
                JSONObject order = (JSONObject) request.context.clone();
                order.put("id", "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", state.next()));
                order.put("service", service);
                state.table("serviceOrders").add(order);
                return MallServer.ok("CENTEREE200", order);
            });
        }
        // The monthly parking fee by period: unitPrice (yuan) times the months.
        server.boss("center88/getStopcarPaymentPage", (request, state) -> {
            JSONObject page = state.data.getJSONObject("stopcarPayment");
            JSONObject context = new JSONObject(true);
            context.put("id", page.getIntValue("id"));
            context.put("unitPrice", page.getIntValue("unitPrice"));
            JSONArray period = new JSONArray();
            for (Object months : page.getJSONArray("months")) {
                JSONObject row = new JSONObject(true);
                row.put("key", months + "个月");
                row.put("value", page.getIntValue("unitPrice") * (Integer) months + "元");
                period.add(row);
            }
            context.put("period", period);
            context.put("contentTitle", page.getString("contentTitle"));
            context.put("content", page.getString("content"));
            return MallServer.ok("CENTEREE400", context);
        });

        // The e-card: the cards bound to the user; binding and unbinding need the code sent to the
        // user's number, the card's ID number and its pay password (Base64, as "miss").
        server.boss("king88/getUserPaymentCard", (request, state) -> {
            JSONArray cards = new JSONArray();
            for (JSONObject card : rows(state, "ecards", r -> request.context.getString("userCode").equals(r.getString("userCode")))) {
                JSONObject row = new JSONObject(true);
                row.put("cardCode", card.getString("cardCode"));
                row.put("cardNumber", card.getString("idCard"));
                cards.add(row);
            }
            return MallServer.ok("KING88706", cards);
        });
        server.boss("king88/checkUserPaymentBinding", (request, state) -> {
            JSONObject card = state.find("ecards", "cardCode", request.context.getString("xingyunCard"));
            String refused = refusal(state, request, card, request.context.getString("cardNumber"));
            if (refused == null && card.getString("userCode") != null) {
                refused = "该卡已被绑定";
            }
            if (refused != null) {
                return MallServer.fail("KING88701", refused);
            }
            card.put("userCode", request.context.getString("userCode"));
            return MallServer.ok("KING88700", "绑定成功");
        });
        server.boss("king88/cancelBindingPaymentCard", (request, state) -> {
            JSONObject card = state.find("ecards", "cardCode", request.context.getString("cardId"));
            String refused = refusal(state, request, card, request.context.getString("custId"));
            if (refused == null && !request.context.getString("userCode").equals(card.getString("userCode"))) {
                refused = "该卡未绑定到您的账户";
            }
            if (refused != null) {
                return MallServer.fail("KING88710", refused);
            }
            card.remove("userCode");
            return MallServer.ok("KING88709", "解绑成功");
        });

        // AllInPay's e-card service, by the card holder's ID number (cust_id).
        server.aop("allinpay.ggpt.ecard.cardinfo.cardInfoQueryWithExtCustId", (request, state) -> {
            JSONObject card = state.find("ecards", "idCard", request.params.get("cust_id"));
            if (card == null || !card.getString("mobilePhone").equals(request.params.get("phone_no"))) {
                return aopError("未查询到该客户的卡信息");
            }
            JSONObject account = new JSONObject(true);
            account.put("cardId", card.getString("cardCode"));
            account.put("openDt", card.getString("openDt"));
            account.put("availAt", balance(card));
            JSONObject arrays = new JSONObject();
            arrays.put("acct_info", new JSONArray().fluentAdd(account));
            return aopResponse("ggpt_ecard_cardinfo_cardInfoQueryWithExtCustId_response", "acct_info_arrays", arrays);
        });
        server.aop("allinpay.ggpt.ecard.txnlog.getVirtualLog", (request, state) -> {
            JSONObject card = state.find("ecards", "idCard", request.params.get("cust_id"));
            if (card == null) {
                return aopError("未查询到该客户的卡信息");
            }
            List<JSONObject> log = new ArrayList<>();
            for (Object t : card.getJSONArray("txns")) {
                JSONObject txn = txn(state, card, (JSONObject) t);
                String day = txn.getString("intTxnDt");
                if (day.compareTo(request.params.get("begin_date")) >= 0 && day.compareTo(request.params.get("end_date")) <= 0) {
                    log.add(txn);
                }
            }
            log.sort((a, b) -> b.getString("intTxnDt").compareTo(a.getString("intTxnDt")));
            int size = Integer.parseInt(request.params.get("page_size"));
            int from = Math.min(log.size(), (Integer.parseInt(request.params.get("page_no")) - 1) * size);
            JSONObject arrays = new JSONObject();
            arrays.put("txn_log", log.subList(from, Math.min(log.size(), from + size)));
            return aopResponse("ggpt_ecard_txnlog_getVirtualLog_response", "txn_log_arrays", arrays);
        });
    }

    private static JSONObject params(MallServer.Request request) {
        JSONObject payload = request.context.getJSONObject("payload");
        JSONObject p = payload == null ? null : payload.getJSONObject("parameters");
        return p == null ? new JSONObject() : p;
    }

    private static List<JSONObject> rows(MallState state, String table, Predicate<JSONObject> which) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < state.table(table).size(); i++) {
            if (which.test(state.table(table).getJSONObject(i))) {
                rows.add(state.table(table).getJSONObject(i));
            }
        }
        return rows;
    }

    private static JSONObject first(MallState state, String table, Predicate<JSONObject> which) {
        List<JSONObject> rows = rows(state, table, which);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The user's account row (a new one for a user without). */
    private static JSONObject account(MallState state, JSONObject user) {
        JSONObject account = state.find("accounts", "userCode", user.getString("userCode"));
        if (account == null) {
            account = new JSONObject(true);
            account.put("userCode", user.getString("userCode"));
            state.table("accounts").add(account);
        }
        if (account.getJSONObject("profile") == null) {
            account.put("profile", new JSONObject(true));
        }
        return account;
    }

    private static JSONObject newUser(MallState state, String mobile, String password) {
        JSONObject user = new JSONObject(true);
        user.put("userCode", "U" + (1000 + state.next()));
        user.put("mobileNum", mobile);
        user.put("ticket", "TICKET-" + user.getString("userCode") + "-" + Long.toHexString(System.nanoTime()));
        user.put("userName", "");
        state.table("users").add(user);
        account(state, user).put("password", password);
        account(state, user).getJSONObject("profile").put("createDate", String.valueOf(System.currentTimeMillis()));
        return user;
    }

    /** The code last sent to the number; a right one is used up. */
    private static boolean codeOk(MallState state, String mobile, String code) {
        JSONObject sent = state.find("validationCodes", "mobilePhone", mobile);
        if (sent == null || code == null || !code.equals(sent.getString("code"))) {
            return false;
        }
        state.table("validationCodes").remove(sent);
        return true;
    }

    /** What a login answers; the user may then fetch a ticket (USER_AUTH). */
    private static JSONObject loginData(MallState state, JSONObject user) {
        JSONObject account = account(state, user);
        account.put("authPending", true);
        JSONObject data = new JSONObject(true);
        data.put("userCode", user.getString("userCode"));
        data.put("mobilePhone", user.getString("mobileNum"));
        data.put("userAlias", user.getString("userName"));
        data.put("imageId", account.getJSONObject("profile").getString("imageId"));
        data.put("strUserType", account.getString("strUserType"));
        data.put("cardNumber", account.getJSONObject("profile").getString("cardNumber"));
        data.put("cardType", account.getJSONObject("profile").getString("cardType"));
        return data;
    }

    private static JSONObject userInfo(MallState state, JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.put("userCode", user.getString("userCode"));
        info.put("userAlias", user.getString("userName"));
        info.put("mobilePhone", user.getString("mobileNum"));
        info.putAll(account(state, user).getJSONObject("profile"));
        info.remove("cid");
        info.remove("rid");
        return info;
    }

    private static List<JSONObject> events(MallState state) {
        List<JSONObject> events = rows(state, "activities", r -> true);
        events.addAll(rows(state, "moreActivities", r -> true));
        return events;
    }

    private static JSONObject event(MallState state, String activityId) {
        for (JSONObject event : events(state)) {
            if (event.getString("activityId").equals(activityId)) {
                return event;
            }
        }
        return null;
    }

    /** 0 upcoming, 1 ongoing, 2 ended. */
    private static int type(JSONObject event) {
        long now = System.currentTimeMillis();
        return now < event.getLongValue("startDate") ? 0 : now < event.getLongValue("endDate") ? 1 : 2;
    }

    private static JSONObject mine(MallState state, String table, JSONObject event, MallServer.Request request) {
        return first(state, table, r -> r.getString("activityId").equals(event.getString("activityId"))
                && r.getString("userCode").equals(request.context.getString("userCode")));
    }

    private static JSONObject eventPage(MallState state, MallServer.Request request, Predicate<JSONObject> which) {
        JSONArray page = new JSONArray();
        List<JSONObject> events = events(state);
        events.removeIf(which.negate());
        int from = (Math.max(1, request.context.getIntValue("pageNo")) - 1) * 10;
        for (JSONObject event : events.subList(Math.min(from, events.size()), Math.min(from + 10, events.size()))) {
            JSONObject row = (JSONObject) event.clone();
            row.put("hasTime", event.getLongValue("endDate") - System.currentTimeMillis());
            row.put("joinStatus", mine(state, "activityJoins", event, request) == null ? 0 : 1);
            row.put("attentionStatus", mine(state, "activityFollows", event, request) == null ? 0 : 1);
            page.add(row);
        }
        JSONObject context = new JSONObject(true);
        context.put("data", page);
        return MallServer.ok("SHOPACT100", context);
    }

    /** Follows or joins an event (on), or undoes it; joins change the event's count. */
    private static JSONObject mark(MallState state, MallServer.Request request, String table, boolean on) {
        JSONObject event = event(state, request.context.getString("activityId"));
        if (state.find("users", "userCode", request.context.getString("userCode")) == null) {
            return MallServer.fail("SHOPACT201", "请先登录");
        }
        if (event == null) {
            return MallServer.fail("SHOPACT001", "活动不存在");
        }
        JSONObject row = mine(state, table, event, request);
        if (on == (row != null)) {
            return MallServer.fail("SHOPACT202", on ? "您已操作过" : "您还未操作过");
        }
        boolean joins = table.equals("activityJoins");
        if (joins && on && type(event) == 2) {
            return MallServer.fail("SHOPACT203", "活动已结束");
        }
        if (on) {
            row = new JSONObject(true);
            row.put("activityId", event.getString("activityId"));
            row.put("userCode", request.context.getString("userCode"));
            state.table(table).add(row);
        } else {
            state.table(table).remove(row);
        }
        if (joins) {
            event.put("joinCount", event.getIntValue("joinCount") + (on ? 1 : -1));
        }
        return MallServer.ok("SHOPACT200", on ? "成功" : "已取消");
    }

    private static JSONObject points(MallState state, String phone) {
        JSONObject points = state.find("memberPoints", "phoneNumber", phone);
        if (points == null) {
            points = new JSONObject(true);
            points.put("phoneNumber", phone);
            state.table("memberPoints").add(points);
        }
        return points;
    }

    private static JSONObject result(int code, String message) {
        JSONObject result = new JSONObject(true);
        result.put("resultCode", code);
        result.put("message", message);
        return result;
    }

    private static JSONObject quoted(JSONObject result) {
        return MallServer.ok("KING88300", JSON.toJSONString(result.toJSONString()));
    }

    /** Why binding or unbinding the card is refused (code, ID number, pay password), or null. */
    private static String refusal(MallState state, MallServer.Request request, JSONObject card, String idCard) {
        if (!codeOk(state, request.context.getString("mobilePhone"), request.context.getString("validationCode"))) {
            return "验证码错误";
        }
        if (card == null || !card.getString("idCard").equals(idCard)) {
            return "卡号与身份证号不符";
        }
        String password = new String(Base64.getMimeDecoder().decode(String.valueOf(request.context.getString("miss"))), StandardCharsets.UTF_8);
        return card.getString("payPassword").equals(password) ? null : "支付密码错误";
    }

    private static JSONObject txn(MallState state, JSONObject card, JSONObject seed) {
        Date day = new Date(state.startTime - seed.getLongValue("daysAgo") * 24 * 3600 * 1000);
        JSONObject txn = new JSONObject(true);
        txn.put("custId", card.getString("idCard"));
        txn.put("intTxnDt", new SimpleDateFormat("yyyyMMdd").format(day));
        txn.put("intTxnTm", new SimpleDateFormat("HHmmss").format(day));
        txn.put("txnAt", seed.getString("txnAt"));
        txn.put("txnCd", seed.getString("txnCd"));
        txn.put("txnStaCd", seed.getString("txnStaCd"));
        return txn;
    }

    /** Recharges less payments, those done (fen). */
    private static long balance(JSONObject card) {
        long balance = 0;
        for (Object t : card.getJSONArray("txns")) {
            JSONObject txn = (JSONObject) t;
            if ("2".equals(txn.getString("txnStaCd"))) {
                balance += (txn.getString("txnCd").startsWith("C00166") ? 1 : -1) * txn.getLongValue("txnAt");
            }
        }
        return balance;
    }

    private static JSONObject aopResponse(String name, String key, JSONObject value) {
        JSONObject body = new JSONObject(true);
        body.put(key, value);
        JSONObject reply = new JSONObject(true);
        reply.put(name, body);
        return reply;
    }

    private static JSONObject aopError(String message) {
        JSONObject error = new JSONObject(true);
        error.put("code", 40);
        error.put("sub_msg", message);
        JSONObject reply = new JSONObject(true);
        reply.put("error_response", error);
        return reply;
    }
}
