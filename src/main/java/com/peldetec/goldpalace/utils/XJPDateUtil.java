package com.peldetec.goldpalace.utils;

import java.util.Calendar;

/**
 * Today's year, month (1 to 12) and day of month, and a month's name.
 */
public class XJPDateUtil {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDAY_OF_MONTH() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** 3 gives "3月". */
    public static String getCurrentMonthStr(int month) {
        return month + "月";
    }
}
