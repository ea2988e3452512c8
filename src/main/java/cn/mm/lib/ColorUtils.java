/*
 * Resolves a color resource id through the context that Global holds.
 */
package cn.mm.lib;

import android.support.v4.content.ContextCompat;

public class ColorUtils {

    public static int getColor(int colorId) {
        return ContextCompat.getColor(Global.getContext(), colorId);
    }
}
