// Part of the mall server stand-in: the indoor map's paths (map version and download, trace upload).
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Tables: mapVersions (buildingId, fileId: the building's current map file) and traces (the
 * positions the app uploaded). The map file is the folder "map" beside the data file
 * (stubs/data/map: &lt;city&gt;/&lt;city&gt;_Building.json, &lt;city&gt;/&lt;building&gt;/...), zipped on request.
 */
class MapRoutes implements MallServer.Routes {

    @Override
    public void register(MallServer server) {
        // The building's current map file id, as a one-entry version list.
        server.boss("GetCurrentMapVersion", (request, state) -> {
            JSONObject version = state.find("mapVersions", "buildingId", request.context.getString("buildingId"));
            if (version == null) {
                return MallServer.fail("MAP001", "没有该建筑的地图");
            }
            JSONObject context = new JSONObject(true);
            context.put("data", new JSONArray().fluentAdd(version));
            return MallServer.ok("MAP000", context);
        });

        // The map file of a current version id, zipped; needs the checkKey the app signs with.
        server.download("MapDownload", (request, state) -> {
            JSONObject checkKey = JSON.parseObject(request.params.get("checkKey"));
            if (checkKey == null || checkKey.getString("checkSum") == null
                    || state.find("mapVersions", "fileId", request.context.getString("fileId")) == null) {
                return null;
            }
            return zip(MallServer.dataFile().resolveSibling("map"));
        });

        // Positions the app sends (a JSON array of samples), kept in traces.
        server.boss("UploadTraceData", (request, state) -> {
            JSONArray samples = JSON.parseArray(request.params.get("context"));
            if (samples == null || samples.isEmpty()) {
                return MallServer.fail("TRACE001", "没有轨迹数据");
            }
            state.table("traces").addAll(samples);
            return MallServer.ok("TRACE000", samples.size());
        });
    }

    private static byte[] zip(Path folder) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
