/*
 * Static holder for the context given to setContext and for a main-thread handler that is made on
 * first use.
 */
package cn.mm.lib;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

/**
 * The application context and the UI-thread handler, shared by the whole library.
 */
public class Global {

    private static Context sContext;
    private static Handler sUiHandler;

    public static void setContext(Context context) {
        // The context is stored as given; getContext returns null and getResources throws until
        // this runs.
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    /**
     * Synchronized so that two threads cannot each create a handler.
     */
    public static synchronized Handler getUiHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }
}
