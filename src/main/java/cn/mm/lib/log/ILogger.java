package cn.mm.lib.log;

import java.util.Date;

/**
 * The sink behind Logger. Logger.SetLogger swaps it for all later log calls.
 */
public interface ILogger
{
    /**
     * 接口
     * @param severity 日志等级
     * @param date 打印日期
     * @param tag  TAG
     * @param message 打印信息
     */
    void log(int severity, Date date, String tag, String message);
}
