/*
 * Ordered severities, ten apart; the console sink switches on these exact values.
 */
package cn.mm.log;

public class LogLevel
{
    public static final int DEBUG = 10;
    public static final int INFO = 20;
    public static final int WARNING = 30;
    public static final int ERROR = 40;
}
