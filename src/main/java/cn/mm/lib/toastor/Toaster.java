/*
 * Queues toast requests as Messages on one static Handler, with the text in obj and the Toast
 * duration in what. handleMessage unpacks them and shows the toast when the Handler runs the
 * message, not during the call.
 */
package cn.mm.lib.toastor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.mm.lib.Global;
import cn.mm.lib.ThreadUtils;

/**
 * 通过UI线程的Handler显示toast消息
 */
public final class Toaster implements Handler.Callback
{
    /**
     * Built when the class first loads, so Global must already supply its UI handler and context
     * by the first toast call.
     */
    private static final Handler sHandler = ThreadUtils.newHandler(Global.getUiHandler(), new Toaster());

    private Toaster()
    {

    }

    @Override
    public boolean handleMessage(Message msg)
    {
        CharSequence message = (CharSequence) msg.obj;

        Toast.makeText(Global.getContext(), message, msg.what).show();
        return true;
    }

    private static void sendMessage(CharSequence message, int duration)
    {
        Message.obtain(sHandler, duration, message).sendToTarget();
    }

    /**
     * 短显示
     */
    public static void toast(int messageId)
    {
        sendMessage(Global.getContext().getText(messageId), Toast.LENGTH_SHORT);
    }

    /**
     * 长显示
     */
    public static void toastLong(int messageId)
    {
        sendMessage(Global.getContext().getText(messageId), Toast.LENGTH_LONG);
    }

    /**
     * 短显示
     */
    public static void toast(int messageId, Object... params)
    {
        // A lone int picks toast(int) and getText instead, which keeps styled resource text; this
        // overload returns a formatted plain String.
        sendMessage(Global.getContext().getString(messageId, params), Toast.LENGTH_SHORT);
    }

    /**
     * 长显示
     */
    public static void toastLong(int messageId, Object... params)
    {
        sendMessage(Global.getContext().getString(messageId, params), Toast.LENGTH_LONG);
    }

    /**
     * 短显示
     */
    public static void toast(CharSequence message)
    {
        // A single String argument lands here rather than in toast(String, Object...), so its %
        // signs are shown as they are and never formatted.
        sendMessage(message, Toast.LENGTH_SHORT);
    }

    /**
     * 长显示
     */
    public static void toastLong(CharSequence message)
    {
        sendMessage(message, Toast.LENGTH_LONG);
    }

    /**
     * 短显示
     */
    public static void toast(String format, Object... params)
    {
        sendMessage(String.format(format, params), Toast.LENGTH_SHORT);
    }

    /**
     * 长显示
     */
    public static void toastLong(String format, Object... params)
    {
        sendMessage(String.format(format, params), Toast.LENGTH_LONG);
    }
}
