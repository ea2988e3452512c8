package cn.mm.log;

import java.util.Date;

/**
 * The output target for Logger. Replace it with Logger.SetLogger to redirect everything.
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
