/*
 * Static helpers that parse, format, shift and compare dates and render durations in Chinese
 * units. Each call builds its own SimpleDateFormat, so no formatter instance is shared between
 * threads. Parse failures become ApplicationException. Millisecond inputs arrive as strings and go
 * through Long.parseLong, which throws NumberFormatException on non-numeric text. The UTC/local
 * shifts rely on one zone offset read when the class loads.
 */
package cn.mm.time;

import android.text.TextUtils;

import cn.mm.exception.ApplicationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeUtility {
    public static final long MILLISECONDS_PER_MIN = 1000 * 60;
    public static final long MILLISECONDS_PER_HOUR = 1000 * 60 * 60;
    /**
     * 1000*60*60*24 = 86,400,000 fits in an int, so the int arithmetic cannot overflow before it
     * widens to long.
     */
    public static final long MILLISECONDS_PER_DAY = 1000 * 60 * 60 * 24;

    private static final String _standardFormat = "yyyy-MM-dd HH:mm:ss";
    private static final String _standardDateFormat = "yyyy-MM-dd";
    /**
     * This is the raw offset, without daylight saving, captured once at class load; later changes
     * to the default zone are not seen. For a UTC+8 zone it is 28,800,000.
     */
    private static int _localTimeZoneOffsetInMilliseconds = TimeZone.getDefault().getRawOffset();

    public static Date covertStringToDate(String dateTimeString){
        return covertStringToDate(dateTimeString, _standardFormat);
    }

    public static boolean isSameDay(Date dateTime){

        if (dateTime == null){
            throw new IllegalArgumentException("日期不能为null");
        }

        Date today = new Date();

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(today);

        Calendar dateTimeCalendar = Calendar.getInstance();
        dateTimeCalendar.setTime(dateTime);

        // Both calendars use the default zone, so 23:30 and 00:10 on the next day give false even
        // though they are 40 minutes apart. The era check keeps same-numbered years in different
        // eras apart.
        return todayCalendar.get(Calendar.ERA) == dateTimeCalendar.get(Calendar.ERA)
                && todayCalendar.get(Calendar.YEAR) == dateTimeCalendar.get(Calendar.YEAR)
                && todayCalendar.get(Calendar.DAY_OF_YEAR) == dateTimeCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static String covertMilliSecondsToString(String dateTimeString, String formatString){

        Date date = new Date();
        date.setTime(Long.parseLong(dateTimeString));

        // This overload pairs the caller's pattern with the default locale.
        SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.getDefault());
        return format.format(date);
    }

    public static String covertMilliSecondsToString(String updateetime){

        Date date = new Date();
        date.setTime(Long.parseLong(updateetime));

        // Example: "86400000" formats to "1970-01-02" when the default zone is UTC.
        SimpleDateFormat format = new SimpleDateFormat(_standardDateFormat);
        return format.format(date);
    }

    public static String covertMilliSecondsToStringStandart(String updateetime) {
        Date date = new Date();
        date.setTime(Long.parseLong(updateetime));

        SimpleDateFormat format = new SimpleDateFormat(_standardFormat);
        return format.format(date);
    }

    public static Date covertMilliSecondsToDate(String updateetime) {
        Date date = new Date();
        date.setTime(Long.parseLong(updateetime));
        return date;
    }

    public static long covertStringDataToLong(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat(_standardDateFormat);

        try {
            // Returns epoch milliseconds for midnight of that date in the default zone. For
            // example, "1970-01-02" in a UTC zone gives 86,400,000.
            return format.parse(dateString).getTime();
        }
        catch (ParseException ex){
            throw new ApplicationException("DateTimeUtility.convertStringToDate", "Failed to date string.", ex);
        }
    }

    public static Date covertStringToDate(String dateTimeString, String formatString) {
        SimpleDateFormat format = new SimpleDateFormat(formatString);
        // Null or empty input returns null before any parsing, so callers must handle null. Text
        // that fails to parse throws ApplicationException instead.
        if (TextUtils.isEmpty(dateTimeString)) {
            return null;
        }

        try {
            // DateFormat.parse(String) need not consume the whole string, so trailing text after a
            // valid date is ignored.
            return format.parse(dateTimeString);
        }
        catch (ParseException ex){
            throw new ApplicationException("DateTimeUtility.convertStringToDate", "Failed to date string.", ex);
        }
    }

    public static Calendar convertDateToCalendar(Date dateTime){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        return calendar;
    }

    public static Date convertUtcToLocal(Date dateTime){
        // Only shifts the instant by the raw offset, because a Date has no zone. With UTC+8, 00:00
        // UTC becomes an instant 8 hours later.
        return new Date(dateTime.getTime() + _localTimeZoneOffsetInMilliseconds);
    }

    public static Date convertLocalToUtc(Date dateTime){
        // Exact inverse of convertUtcToLocal, so applying both returns the original value.
        return new Date(dateTime.getTime() - _localTimeZoneOffsetInMilliseconds);
    }

    public static String getDateTimeString(Date dateTime){
        return getDateTimeString(dateTime, _standardFormat);
    }

    public static String getYearMonthString(Date dateTime){
        return getDateTimeString(dateTime, _standardDateFormat);
    }

    public static String getDateTimeString(Date dateTime, String dateTimeFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat);
        return simpleDateFormat.format(dateTime);
    }

    public static long getDateDiffInDays(Date date1, Date date2){
        // Long division truncates toward zero: 36 hours gives 1 and −36 hours gives −1.
        // Daylight-saving days are still counted as 24 hours.
        return getDateDiffInMilliSeconds(date1, date2) / MILLISECONDS_PER_DAY;
    }

    public static long getDateDiffInMilliSeconds(Date date1, Date date2){
        Calendar calendar1 = convertDateToCalendar(date1);
        Calendar calendar2 = convertDateToCalendar(date2);

        // The result is date1 minus date2, so it is positive when date1 is the later date.
        return calendar1.getTimeInMillis() - calendar2.getTimeInMillis();
    }

    public static String getDurationBreakdown(long millis) {
        // Negative input is rejected, but zero is allowed and yields an empty string because no
        // unit is positive.
        if (millis < 0){
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }

        long days = TimeUnit.MILLISECONDS.toDays(millis);
        // Each step removes the whole units already counted. Example: 90,061,000 ms gives 1 day,
        // leaving 3,661,000, then 1 hour, leaving 61,000, then 1 minute, leaving 1,000, then 1
        // second.
        long beforeRemaining = millis - TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(beforeRemaining);
        beforeRemaining = beforeRemaining - TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(beforeRemaining);
        beforeRemaining = beforeRemaining - TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(beforeRemaining);

        StringBuilder stringBuilder = new StringBuilder(64);
        if (days > 0){
            stringBuilder.append(days);
            stringBuilder.append(" 天 ");
        }

        if (hours > 0){
            stringBuilder.append(hours);
            stringBuilder.append(" 小时 ");
        }

        if (minutes > 0){
            stringBuilder.append(minutes);
            stringBuilder.append(" 分 ");
        }

        // Seconds appear only when the duration is under a day, and zero units are skipped. The
        // 90,061,000 example renders "1 天 1 小时 1 分 " with a trailing space, and 3,600,000 renders
        // "1 小时 ".
        if (days == 0 && seconds > 0){
            stringBuilder.append(seconds);
            stringBuilder.append(" 秒");
        }

        return stringBuilder.toString();
    }
}
