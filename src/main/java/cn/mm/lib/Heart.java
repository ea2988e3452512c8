/*
 * Copies the display density, font scale and screen size in pixels into static fields for app-wide
 * reads, then initializes Storage with the same context and host; before initialize the fields
 * read 0.
 */
package cn.mm.lib;

import android.content.Context;
import android.util.DisplayMetrics;

public class Heart {
    public static float density;

    public static float scaledDensity;

    public static int displayWidthPixels;

    public static int displayHeightPixels;

    public static void initialize(Context context, String host) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        displayWidthPixels = dm.widthPixels;
        displayHeightPixels = dm.heightPixels;

        Storage.initialize(context, host);
    }

}
