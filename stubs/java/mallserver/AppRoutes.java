// Part of the mall server stand-in: the app's own paths (the version check).
package mallserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;

class AppRoutes implements MallServer.Routes {

    @Override
    public void register(MallServer server) {
        // The published version (appVersion) against the app's: none newer gives MAINDATA402; a newer
        // one gives MAINDATA404, or MAINDATA403 (forced) when the app's version is below minVersion.
        server.boss("CheckAppVersion", (request, state) -> {
            JSONObject published = state.data.getJSONObject("appVersion");
            if (request.context.getIntValue("innerVersion") >= published.getIntValue("innerVersion")) {
                return MallServer.fail("MAINDATA402", "已是最新版本");
            }
            JSONObject info = new JSONObject(true);
            info.putAll(published);
            info.put("uri", System.getProperty("mall.server", "") + published.getString("uri"));
            boolean forced = compare(request.context.getString("version"), published.getString("minVersion")) < 0;
            return MallServer.ok(forced ? "MAINDATA403" : "MAINDATA404", info);
        });

        // The package at appVersion's uri: the file appVersion names, beside the data file.
        server.file(server.getState().data.getJSONObject("appVersion").getString("uri"), (request, state) -> Files.readAllBytes(
                MallServer.dataFile().resolveSibling(state.data.getJSONObject("appVersion").getString("file"))));
    }

    /** Compares dotted versions part by part as numbers: "1.9" before "1.10". */
    private static int compare(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String part) {
        return part.matches("\\d+") ? Integer.parseInt(part) : 0;
    }
}
