/*
 * Shows toasts from any thread. show wraps the toast in a Runnable, which runs at once on the main
 * thread and is posted to Global's UI handler from any other thread. Every toast uses Global's
 * context, so Global.setContext must have run first.
 */
package cn.mm.utils;

import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts on the main thread, from any thread.
 */
public final class Toaster {

    private Toaster() {
    }

    private static void show(final CharSequence message, final int duration) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Global.getContext(), message, duration).show();
            }
        };
        // On the main thread the toast is shown right away; other threads hand it to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            Global.getUiHandler().post(r);
        }
    }

    /**
     * 短显示
     */
    public static void toast(int messageId) {
        // The text is resolved on the calling thread before it is posted.
        show(Global.getContext().getText(messageId), Toast.LENGTH_SHORT);
    }

    /**
     * 短显示
     */
    public static void toast(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /**
     * 长显示
     */
    public static void toastLong(CharSequence message) {
        show(message, Toast.LENGTH_LONG);
    }
}
