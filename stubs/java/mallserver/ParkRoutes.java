// Part of the mall server stand-in: the parking paths (BOSS car/myCar and .../parking/...).
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Tables: cars (registered: userCode, carCode, imageId), parkedCars (carCode, parkedMinutes before
 * the server started, geoName, poiId), parkingSpaces (the bookable spaces' locks: lockId, poiId,
 * geoName, lockName, lockMac, password), parkingBookings (bookingId, userCode, lockId, bookingDate)
 * and parkingOrders (the fees asked: orderNo, carcode, userCode, amount in fen, paid).
 */
class ParkRoutes implements MallServer.Routes {

    @Override
    public void register(MallServer server) {
        // The user's registered cars.
        server.boss("car/myCar", (request, state) -> {
            JSONObject car = state.find("cars", "userCode", request.context.getString("userCode"));
            if (car == null) {
                return MallServer.fail("CARDATA108", "您还没有登记车辆");
            }
            JSONObject context = new JSONObject(true);
            context.put("cars", new JSONArray().fluentAdd(car));
            return MallServer.ok("CARDATA104", context);
        });

        // Registers the user's car, or changes its plate and picture (one car a user); a plate
        // another user holds is refused.
        server.boss("parking/registerCar/1_0", (request, state) -> {
            String userCode = request.context.getString("userCode");
            String carCode = request.context.getString("carCode");
            if (carCode == null || carCode.trim().isEmpty()) {
                return MallServer.fail("CARDATA101", "车牌号不能为空");
            }
            JSONObject holder = state.find("cars", "carCode", carCode);
            if (holder != null && !holder.getString("userCode").equals(userCode)) {
                return MallServer.fail("CARDATA103", "该车牌号已被登记");
            }
            JSONObject car = state.find("cars", "userCode", userCode);
            if (car == null) {
                car = new JSONObject(true);
                car.put("userCode", userCode);
                state.table("cars").add(car);
            }
            car.put("carCode", carCode);
            car.put("imageId", request.context.getString("imageId"));
            return MallServer.ok("CARDATA102", "登记成功");
        });

        // Where a parked car stands, by plate.
        server.boss("parking/getCarportByCarNo/1_0", (request, state) -> {
            JSONObject car = state.find("parkedCars", "carCode", request.context.getString("carCode"));
            return car == null ? MallServer.fail("CARDATA201", "未查询到该车辆的停车信息") : MallServer.ok("CARDATA200", place(car));
        });

        // The car at a space; a space without a car answers carcode null, an unknown one fails.
        server.boss("parking/getCarportBySpace/1_0", (request, state) -> {
            String geoName = request.context.getString("geoName");
            JSONObject car = state.find("parkedCars", "geoName", geoName);
            if (car != null) {
                return MallServer.ok("CARDATA200", place(car));
            }
            JSONObject space = state.find("parkingSpaces", "geoName", geoName);
            if (space == null) {
                return MallServer.fail("CARDATA203", "未查询到该车位");
            }
            JSONObject context = new JSONObject(true);
            context.put("carcode", null);
            context.put("geoName", geoName);
            context.put("poiId", space.getString("poiId"));
            return MallServer.ok("CARDATA202", context);
        });

        // The fee of a parked car: each started hour past the free minutes at parking.hourlyFee
        // (fen); the car's unpaid order in parkingOrders holds it for the payment.
        server.boss("parking/getParkingFee/1_0", (request, state) -> {
            JSONObject car = state.find("parkedCars", "carCode", request.context.getString("carCode"));
            if (car == null) {
                return MallServer.fail("CARDATA302", "未查询到该车辆的停车信息");
            }
            JSONObject parking = state.data.getJSONObject("parking");
            long entry = state.startTime - car.getLongValue("parkedMinutes") * 60000;
            long minutes = (System.currentTimeMillis() - entry) / 60000;
            long hours = (Math.max(0, minutes - parking.getIntValue("freeMinutes")) + 59) / 60;
            JSONObject order = unpaidOrder(state, car.getString("carCode"));
            if (order == null) {
                order = new JSONObject(true);
                order.put("orderNo", "P" + entry / 1000 + state.next());
                order.put("carcode", car.getString("carCode"));
                order.put("paid", false);
                state.table("parkingOrders").add(order);
            }
            order.put("userCode", request.context.getString("userCode"));
            order.put("amount", hours * parking.getIntValue("hourlyFee"));
            JSONObject registered = state.find("cars", "carCode", car.getString("carCode"));
            JSONObject info = new JSONObject(true);
            info.putAll(order);
            info.put("parkingTime", minutes);
            info.put("entrytime", entry);
            info.put("geoName", car.getString("geoName"));
            info.put("poiId", car.getString("poiId"));
            info.put("imageId", registered == null ? "" : registered.getString("imageId"));
            return MallServer.ok("CARDATA300", info);
        });

        // Alipay's order string for an unpaid parking order ("orderNo" or "orderNo-couponNo").
        server.boss("parking/parkingPaymentSign/1_0", (request, state) -> {
            String orderNo = String.valueOf(request.context.getString("orderNo")).split("-")[0];
            JSONObject order = state.find("parkingOrders", "orderNo", orderNo);
            if (order == null || order.getBooleanValue("paid")) {
                return MallServer.fail("CARDATA401", order == null ? "订单不存在" : "订单已支付");
            }
            return MallServer.ok("CARDATA400", "out_trade_no=" + orderNo + "&subject=停车费&total_amount="
                    + String.format("%.2f", order.getLongValue("amount") / 100.0));
        });

        // The bookable spaces: lockStatus 0 free, 1 booked by another user, 2 booked by this user.
        server.boss("parking/getLockForBooking/1_0", (request, state) -> {
            JSONArray locks = new JSONArray();
            for (int i = 0; i < state.table("parkingSpaces").size(); i++) {
                JSONObject space = state.table("parkingSpaces").getJSONObject(i);
                JSONObject booking = state.find("parkingBookings", "lockId", space.getString("lockId"));
                JSONObject lock = new JSONObject(true);
                lock.put("lockId", space.getString("lockId"));
                lock.put("poiId", space.getString("poiId"));
                lock.put("geoName", space.getString("geoName"));
                lock.put("lockName", space.getString("lockName"));
                lock.put("lockStatus", booking == null ? 0
                        : booking.getString("userCode").equals(request.context.getString("userCode")) ? 2 : 1);
                locks.add(lock);
            }
            return MallServer.ok("CARDATA600", locks);
        });

        // The user's bookings, each with its space's lock (mac and password to open it).
        server.boss("parking/getParkingBookingInfo/1_0", (request, state) -> {
            JSONArray bookings = new JSONArray();
            for (int i = 0; i < state.table("parkingBookings").size(); i++) {
                JSONObject booking = state.table("parkingBookings").getJSONObject(i);
                if (booking.getString("userCode").equals(request.context.getString("userCode"))) {
                    JSONObject info = new JSONObject(true);
                    info.putAll(booking);
                    info.put("lockInfo", state.find("parkingSpaces", "lockId", booking.getString("lockId")));
                    bookings.add(info);
                }
            }
            return MallServer.ok("CARDATA700", bookings);
        });

        // Books a space for the user (one booking a user). The app reads the result from the
        // context's reCode: CARDATA500 booked, 501 failed (no such space), 509 already booked.
        server.boss("parking/parkingBooking/1_0", (request, state) -> {
            String userCode = request.context.getString("userCode");
            String lockId = request.context.getString("lockId");
            if (state.find("parkingSpaces", "lockId", lockId) == null) {
                return booked("CARDATA501", "预约车位失败");
            }
            if (state.find("parkingBookings", "lockId", lockId) != null || state.find("parkingBookings", "userCode", userCode) != null) {
                return booked("CARDATA509", "车位已经被预约");
            }
            JSONObject booking = new JSONObject(true);
            booking.put("bookingId", "B" + state.next());
            booking.put("userCode", userCode);
            booking.put("lockId", lockId);
            booking.put("bookingDate", request.context.getString("bookingDate"));
            state.table("parkingBookings").add(booking);
            return booked("CARDATA500", "预约车位成功");
        });

        // Cancels the user's booking of the lock: CARDATA510, or 511 when there is none.
        server.boss("parking/cancelParkingBooking/1_0", (request, state) -> {
            JSONObject booking = state.find("parkingBookings", "lockId", request.context.getString("lockId"));
            if (booking == null || !booking.getString("userCode").equals(request.context.getString("userCode"))) {
                return booked("CARDATA511", "取消预约失败");
            }
            state.table("parkingBookings").remove(booking);
            return booked("CARDATA510", "取消预约成功");
        });
    }

    private static JSONObject place(JSONObject car) {
        JSONObject context = new JSONObject(true);
        context.put("carcode", car.getString("carCode"));
        context.put("geoName", car.getString("geoName"));
        context.put("poiId", car.getString("poiId"));
        return context;
    }

    private static JSONObject unpaidOrder(MallState state, String carCode) {
        for (int i = 0; i < state.table("parkingOrders").size(); i++) {
            JSONObject order = state.table("parkingOrders").getJSONObject(i);
            if (carCode.equals(order.getString("carcode")) && !order.getBooleanValue("paid")) {
                return order;
            }
        }
        return null;
    }

    /** The booking paths answer success with the result's own reCode in the context. */
    private static JSONObject booked(String reCode, String message) {
        JSONObject context = new JSONObject(true);
        context.put("reCode", reCode);
        context.put("message", message);
        return MallServer.ok(reCode, context);
    }
}
