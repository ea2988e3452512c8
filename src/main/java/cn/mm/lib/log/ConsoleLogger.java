/*
 * Writes each log line to Android's Log, prefixed by the formatted date and a space, at the Log
 * level that matches the LogLevel severity.
 */
package cn.mm.lib.log;

import android.util.Log;

import cn.mm.lib.DateTimeUtility;

import java.util.Date;

public class ConsoleLogger implements ILogger
{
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
            // Any severity outside the four constants, e.g. 15, is written at debug level.
            default:
                Log.d(tag, msg);
                break;
        }
    }
}
