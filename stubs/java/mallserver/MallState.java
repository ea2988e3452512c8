// Part of the mall server stand-in: its state in memory, seeded from the data file.
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The seed's tables (JSON arrays of rows by name) and the stored images; the routes read and change them.
 * The seed's pictures (images.json: id, png in base64) are stored under their ids when the state is made.
 */
public class MallState {
    public final JSONObject data;
    public final long startTime = System.currentTimeMillis();
    private final Map<String, byte[]> images = new HashMap<>();
    private int sequence;

    MallState(JSONObject data) {
        this.data = data;
        for (Object row : table("images")) {
            images.put(((JSONObject) row).getString("id"), Base64.getDecoder().decode(((JSONObject) row).getString("png")));
        }
    }

    /** Reads the data file, then each other area's *.json file beside it (its tables added to the seed). */
    static MallState load(String path) throws IOException {
        JSONObject data = read(Paths.get(path));
        try (DirectoryStream<Path> areas = Files.newDirectoryStream(Paths.get(path).toAbsolutePath().getParent(), "*.json")) {
            for (Path area : areas) {
                if (!area.toAbsolutePath().equals(Paths.get(path).toAbsolutePath())) {
                    data.putAll(read(area));
                }
            }
        }
        return new MallState(data);
    }

    private static JSONObject read(Path file) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    public JSONArray table(String name) {
        if (!data.containsKey(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    /** The first row of the table whose key equals value, or null. */
    public JSONObject find(String table, String key, Object value) {
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            if (value != null && value.toString().equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    /** A new number for ids and order numbers. */
    public int next() {
        return ++sequence;
    }

    public String putImage(byte[] bytes) {
        String id = String.valueOf(1000 + next());
        images.put(id, bytes);
        return id;
    }

    public byte[] image(String id) {
        return images.get(id);
    }
}
