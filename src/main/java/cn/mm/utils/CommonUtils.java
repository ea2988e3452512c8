package cn.mm.utils;

public class CommonUtils {

    private static long lastClickTime;

    /**
     * True within 800 ms of the last accepted click; rejected clicks don't move the window.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
