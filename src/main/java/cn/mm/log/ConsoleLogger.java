/*
 * Prints log entries to Android's Log, putting the date formatted by DateTimeUtility and one space
 * in front of the message, and choosing Log.d, i, w or e from the severity.
 */
package cn.mm.log;

import android.util.Log;

import cn.mm.time.DateTimeUtility;

import java.util.Date;

public class ConsoleLogger implements ILogger
{
    /**
     * 接口
     *
     * @param severity 日志等级
     * @param date     打印日期
     * @param tag      TAG
     * @param message  打印信息
     */
    @Override
    public void log(int severity, Date date, String tag, String message)
    {
        String msg = DateTimeUtility.getDateTimeString(date) + " " + message;

        switch (severity)
        {
            case LogLevel.DEBUG:
                Log.d(tag, msg);
                break;
            case LogLevel.INFO:
                Log.i(tag, msg);
                break;
            case LogLevel.WARNING:
                Log.w(tag, msg);
                break;
            case LogLevel.ERROR:
                Log.e(tag, msg);
                break;
            // Unrecognised severities, such as 0 or 50, still print, at debug level.
            default:
                Log.d(tag, msg);
                break;
        }
    }
}
