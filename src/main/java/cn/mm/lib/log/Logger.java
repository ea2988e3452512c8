/*
 * Static logging front: it stamps each message with the current time and passes it to one
 * replaceable ILogger sink, which is a ConsoleLogger unless SetLogger changes it.
 */
package cn.mm.lib.log;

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
     * Replaces the sink for all later calls; passing null makes each following log call throw
     * NullPointerException.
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
        // The stack text follows the message directly, with no separator.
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

    private static String getExceptionStack(Exception exception)
    {
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintWriter errorWriter = new PrintWriter(errors);

        exception.printStackTrace(errorWriter);
        // PrintWriter buffers its output; without this flush the byte stream could still be empty
        // when it is read.
        errorWriter.flush();

        return errors.toString();
    }
}
