/*
 * Every call builds a Date from the current time and forwards the level, tag and text to a single
 * static ILogger, which is a ConsoleLogger until SetLogger swaps it.
 */
package cn.mm.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 打印日志工具类
 */
public class Logger
{
    private static ILogger _logger = new ConsoleLogger();

    /**
     * All later calls use the new sink; null makes them throw NullPointerException.
     */
    public static void SetLogger(ILogger logger)
    {
        _logger = logger;
    }

    public static void info(String tag, String message)
    {
        _logger.log(LogLevel.INFO, new Date(System.currentTimeMillis()), tag, message);
    }

    public static void warning(String tag, String message)
    {
        _logger.log(LogLevel.WARNING, new Date(System.currentTimeMillis()), tag, message);
    }

    public static void warning(String tag, String message, Exception exception)
    {
        // The stack trace is glued to the message without a separator or newline.
        _logger.log(LogLevel.WARNING, new Date(System.currentTimeMillis()), tag, message
                + getExceptionStack(exception));
    }

    public static void error(String tag, String message)
    {
        _logger.log(LogLevel.ERROR, new Date(System.currentTimeMillis()), tag, message);
    }

    public static void error(String tag, String message, Exception exception)
    {
        _logger.log(LogLevel.ERROR, new Date(System.currentTimeMillis()), tag, message
                + getExceptionStack(exception));
    }

    /**
     * Prints the trace into an in-memory stream. The flush pushes PrintWriter's buffer through
     * before toString reads it, and a null exception throws NullPointerException.
     */
    private static String getExceptionStack(Exception exception)
    {
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintWriter errorWriter = new PrintWriter(errors);

        exception.printStackTrace(errorWriter);
        errorWriter.flush();

        return errors.toString();
    }
}
