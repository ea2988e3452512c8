// Part of the mall server stand-in: the app shell's paths (start page, login check, a project's beacons and locks).
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Tables (stubs/data/shell.json): startPages (device, png: the picture in base64, stored as an image
 * when the server starts), areaBeacons (projectId, uuid, major, minor: a project's own beacons, besides
 * its locks'). Read: users (mall.json; a user's session stands while the server holds their ticket)
 * and locks (locks.json).
 */
class ShellRoutes implements MallServer.Routes {

    @Override
    public void register(MallServer server) {
        Map<String, String> pictures = new HashMap<>();
        JSONArray pages = server.getState().table("startPages");
        for (int i = 0; i < pages.size(); i++) {
            pictures.put(pages.getJSONObject(i).getString("device"),
                    server.getState().putImage(Base64.getDecoder().decode(pages.getJSONObject(i).getString("png"))));
        }
        // The image id of the device's start picture (r10801920: the 1080x1920 one).
        server.boss("GetStartPage", (request, state) -> {
            String imageId = pictures.get(request.context.getString("device"));
            return imageId == null ? MallServer.fail("MAINDATA301", "暂无启动图片")
                    : MallServer.ok("MAINDATA300", new JSONObject(true).fluentPut("r10801920", imageId));
        });

        server.boss("CheckLoginStatus", (request, state) -> {
            JSONObject user = state.find("users", "userCode", request.context.getString("userCode"));
            return user == null || user.getString("ticket") == null ? MallServer.fail("AUTH051", "登录已失效，请重新登录")
                    : MallServer.ok("AUTH050", "登录有效");
        });

        // The project's beacons and its locks' beacons (AreaData), without the locks' secrets.
        server.boss("lock/getAllLockForPro", (request, state) -> {
            String projectId = request.context.getString("projectId");
            JSONArray beacons = new JSONArray();
            JSONArray locks = new JSONArray();
            for (Object row : state.table("areaBeacons")) {
                JSONObject beacon = (JSONObject) row;
                if (beacon.getString("projectId").equals(projectId)) {
                    beacons.add(new JSONObject(true).fluentPut("uuid", beacon.getString("uuid"))
                            .fluentPut("major", beacon.getString("major")).fluentPut("minor", beacon.getString("minor")));
                }
            }
            for (Object row : state.table("locks")) {
                JSONObject lock = (JSONObject) row;
                if (lock.getString("projectId").equals(projectId)) {
                    JSONObject view = new JSONObject(true);
                    for (String field : new String[]{"lockId", "lockName", "geoName", "lockType", "model", "projectId", "uuid", "major", "minor"}) {
                        view.put(field, lock.get(field));
                    }
                    locks.add(view);
                }
            }
            return MallServer.ok("LOCK000", new JSONObject(true).fluentPut("beacons", beacons).fluentPut("locks", locks));
        });
    }
}
