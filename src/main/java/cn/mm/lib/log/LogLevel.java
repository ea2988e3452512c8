/*
 * Severity values; ConsoleLogger matches them exactly, and other numbers fall to debug.
 */
package cn.mm.lib.log;

public class LogLevel
{
    public static final int DEBUG = 10;
    public static final int INFO = 20;
    public static final int WARNING = 30;
    public static final int ERROR = 40;
}
