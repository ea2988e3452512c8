package cn.mm.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's settings; the file is the one cn.mm.utils.Prefs writes (user_code at sign-in).
 */
public class SpUtils {

    private static final String FILE_NAME = "prefs";

    /**
     * The stored value of the default's type, or the default when the key is absent.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
