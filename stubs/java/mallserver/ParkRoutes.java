// Part of the mall server stand-in: the parking paths (BOSS .../parking/...).
package mallserver;

import com.alibaba.fastjson.JSONObject;

class ParkRoutes implements MallServer.Routes {

    @Override
    public void register(MallServer server) {
        // The fee of a parked car: each started hour past the free minutes at parking.hourlyFee
        // (cents); a new order number is kept in parkingOrders for the payment.
        server.boss("parking/getParkingFee/1_0", (request, state) -> {
            JSONObject car = state.find("parkedCars", "carCode", request.context.getString("carCode"));
            if (car == null) {
                return MallServer.fail("CARDATA302", "未查询到该车辆的停车信息");
            }
            JSONObject parking = state.data.getJSONObject("parking");
            long entry = state.startTime - car.getLongValue("parkedMinutes") * 60000;
            long minutes = (System.currentTimeMillis() - entry) / 60000;
            long hours = (Math.max(0, minutes - parking.getIntValue("freeMinutes")) + 59) / 60;
            JSONObject order = new JSONObject(true);
            order.put("orderNo", "P" + entry / 1000 + state.next());
            order.put("carcode", car.getString("carCode"));
            order.put("userCode", request.context.getString("userCode"));
            order.put("amount", hours * parking.getIntValue("hourlyFee"));
            order.put("paid", false);
            state.table("parkingOrders").add(order);
            JSONObject info = new JSONObject(true);
            info.putAll(order);
            info.put("parkingTime", minutes);
            info.put("entrytime", entry);
            info.put("geoName", car.getString("geoName"));
            info.put("poiId", car.getString("poiId"));
            info.put("imageId", car.getString("imageId"));
            return MallServer.ok("CARDATA300", info);
        });
    }
}
