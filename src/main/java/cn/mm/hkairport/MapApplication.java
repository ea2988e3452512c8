package cn.mm.hkairport;

import cn.mm.hkairport.map.poisearch.PoiSearchUtility;
import cn.mm.lib.ConnectivityUtility;
import cn.mm.lib.GImageLoader;
import cn.mm.lib.Global;
import cn.mm.lib.http.config.HttpFactory;

import com.milatro.maps.manager.db.SQLiteUtility;
import com.socks.library.KLog;

import milatro.core.BaseApplication;

public class MapApplication extends BaseApplication {
    static {
        // Runs once when the class is initialized, before onCreate, so the BLELocationEngine
        // native library is loaded before any code uses it.
        System.loadLibrary("BLELocationEngine");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set the global context first; the setup calls below all run once per process, in this
        // order.
        Global.setContext(getAppContext());
        HttpFactory.config(getAppContext());

        ConnectivityUtility.initialize(getAppContext());
        SQLiteUtility.initialize(getAppContext());
        KLog.init(true);

        GImageLoader.config(getAppContext(), System.getProperty("mall.server", "http://203.0.113.9:18088") + "/BOSS/services");

        PoiSearchUtility.initialize(getAppContext());
    }
}
