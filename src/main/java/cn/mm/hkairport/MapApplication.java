/*
 * Loads a native location library when the class is first loaded, then on process start runs a
 * shared static setup. That setup hands the context to the global holder, the HTTP, connectivity,
 * SQLite, image loading and POI search helpers, and turns logging on.
 */
package cn.mm.hkairport;

import android.content.Context;

import cn.mm.hkairport.map.poisearch.PoiSearchUtility;
import cn.mm.lib.ConnectivityUtility;
import cn.mm.lib.GImageLoader;
import cn.mm.lib.Global;
import cn.mm.lib.Heart;
import cn.mm.lib.http.config.HttpFactory;

import com.milatro.maps.manager.db.SQLiteUtility;
import com.socks.library.KLog;

import milatro.core.BaseApplication;

public class MapApplication extends BaseApplication {
    static {
        // Runs in the class's static initializer, before onCreate. If the library cannot be found,
        // class loading fails and the application cannot start.
        System.loadLibrary("BLELocationEngine");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setup(getAppContext());
    }

    /**
     * The map's setup, once per process: from onCreate here, and from the app's Application
     * (mm.jinting88.ApplicationLoader), which is not a MapApplication.
     */
    public static void setup(Context context) {
        Global.setContext(context);
        HttpFactory.config(context);
        Heart.initialize(context, "HKAirportB");

        ConnectivityUtility.initialize(context);
        SQLiteUtility.initialize(context);
        KLog.init(true);

        // The image loader base comes from the mall.server system property when it is set,
        // otherwise from the built-in default, with the services path appended.
        GImageLoader.config(context, System.getProperty("mall.server", "http://203.0.113.9:18088") + "/BOSS/services");

        PoiSearchUtility.initialize(context);
    }
}
