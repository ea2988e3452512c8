/*
 * Treats a click as a repeat when it comes under 800 ms after the last accepted one; repeats don't
 * move that timestamp.
 */
package cn.mm.lib;

public class CommonUtils {

    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


}
