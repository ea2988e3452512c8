package cn.mm.utils;

public class NumericUtils {

    /**
     * part as a percentage of total (0 to 100); 0 when total is 0.
     */
    public static float percent(double part, double total) {
        if (total == 0) {
            return 0;
        }
        return (float) (part * 100 / total);
    }
}
