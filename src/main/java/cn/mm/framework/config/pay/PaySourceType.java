package cn.mm.framework.config.pay;

import android.content.Context;

/**
 * What the payment under way pays for: 0 a shop order, 1 parking. Kept in preferences so the
 * payment screens and the pay result read the same value.
 */
public class PaySourceType {
    private static final String PREFS = "pay_source";
    private static final String KEY = "type";

    public static void setType(Context context, int type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, type).apply();
    }

    public static int getType(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0);
    }
}
