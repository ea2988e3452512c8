/*
 * The text overloads turn their input into an object through parse. A null from parse, for bad or
 * null text, flows into the object overloads, which check for a missing key before reading and
 * catch a wrong type after.
 */
package cn.mm.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one member of a JSON object (or of JSON text), giving the default when the text doesn't
 * parse or the member is missing or of another type.
 */
public class JSONUtils {

    /**
     * Both null text and text that is not a JSON object become null.
     */
    private static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        // A JSON null counts as missing here, because getString would otherwise return the text
        // "null".
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return defaultValue;
        }
        try {
            // Other values are turned into text: the number 5 gives "5" and true gives "true".
            return jsonObject.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static String getString(String json, String key, String defaultValue) {
        return getString(parse(json), key, defaultValue);
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        // There is no isNull check here, but a JSON null fails getInt and so still falls back to
        // the default.
        if (jsonObject == null || !jsonObject.has(key)) {
            return defaultValue;
        }
        try {
            // Numbers and numeric text are coerced, so 3.9 becomes 3 and "42" becomes 42; anything
            // else gives the default.
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
        if (jsonObject == null || !jsonObject.has(key)) {
            return defaultValue;
        }
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONObject getJSONObject(String json, String key, JSONObject defaultValue) {
        return getJSONObject(parse(json), key, defaultValue);
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
        if (jsonObject == null || !jsonObject.has(key)) {
            return defaultValue;
        }
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
