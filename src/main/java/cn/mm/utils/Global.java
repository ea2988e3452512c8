/*
 * Static holder for the application context and a main-thread handler, so helpers such as Toaster
 * can reach resources and the UI thread without a context of their own.
 */
package cn.mm.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

/**
 * The application context, set once by the Application, and a handler on the main thread.
 */
public class Global {

    private static Context sContext;

    private static Handler sUiHandler;

    public static void setContext(Context context) {
        // Prefers the application context so that no activity is held, and falls back to the given
        // context when there is none.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Resources getResources() {
        // Throws a NullPointerException until setContext has run.
        return sContext.getResources();
    }

    public static synchronized Handler getUiHandler() {
        if (sUiHandler == null || sUiHandler.getLooper() != Looper.getMainLooper()) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }
}
