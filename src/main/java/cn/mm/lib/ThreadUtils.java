package cn.mm.lib;

import android.os.Handler;

public class ThreadUtils {

    /**
     * A handler on the same thread as handler, delivering its messages to callback.
     */
    public static Handler newHandler(Handler handler, Handler.Callback callback) {
        return new Handler(handler.getLooper(), callback);
    }
}
