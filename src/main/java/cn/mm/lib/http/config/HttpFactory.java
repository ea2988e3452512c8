/*
 * Hands out lazily created HttpEngine instances that all point at the same service address, built
 * from the mall.server system property (or its default) plus /BOSS/services. Each engine kind
 * lives in its own volatile field and is created once under a lock on the class, so each getter
 * keeps returning one shared instance. The Context from config is read only when an engine is
 * first built, so config has to run before the first getter; engines built earlier keep the
 * context set at that time.
 */
package cn.mm.lib.http.config;

import android.content.Context;

import cn.mm.lib.http.HttpEngine;

/**
 * 获取网络数据将引擎相关数据抽取出来
 */
public class HttpFactory implements IHttpCreate {

    /**
     * Singleton filled by getInstance; volatile so a thread that sees it non-null also sees the
     * finished object.
     */
    private static volatile HttpFactory sManager;
    private static volatile HttpEngine platformHttpEngine;
    private static volatile HttpEngine mapCheckHttpEngine;
    private static volatile HttpEngine pushedHttpEngine;
    /**
     * An instance field, unlike the other engines, yet guarded by the same class-wide lock as the
     * static getters.
     */
    private volatile HttpEngine mTrackUploadHttpEngine;

    //context
    private static Context sContext;

    /**
     * 获取请求工厂实例
     */
    public static HttpFactory getInstance(){
        if (sManager==null){
            synchronized (HttpFactory.class){
                if(sManager==null){
                    sManager=new HttpFactory();
                }
            }
        }
        return sManager;
    }

    /**
     * 配置请求工厂
     */
    public static void config(Context context){
        sContext=context;
    }

    @Override
    public HttpEngine OnEngineCreated(String uri) {
        // An address equal to the platform address gets the shared engine from
        // getGlobalHttpEngine; any other address leaves this null.
        HttpEngine engine=null;
        if (uri.equals(System.getProperty("mall.server", "http://203.0.113.10:18088") + "/BOSS/services")){
            engine=getGlobalHttpEngine();
        }else if(uri.equals(System.getProperty("mall.server", "http://203.0.113.10:18088") + "/BOSS/services")){
            engine=getMapCheckHttpEngine();
        }
        return engine;
    }
    /**
     * 获取平台请求引擎
     */
    public static HttpEngine getGlobalHttpEngine() {
        if (platformHttpEngine == null) {
            synchronized (HttpFactory.class) {
                if (platformHttpEngine == null) {
                    platformHttpEngine = new HttpEngine(sContext, System.getProperty("mall.server", "http://203.0.113.10:18088") + "/BOSS/services");
                }
            }
        }
        return platformHttpEngine;
    }

    /**
     * 获取平台地图检测请求引擎
     */
    public static HttpEngine getMapCheckHttpEngine() {
        if (mapCheckHttpEngine == null) {
            synchronized (HttpFactory.class) {
                if (mapCheckHttpEngine == null) {
                    mapCheckHttpEngine = new HttpEngine(sContext, System.getProperty("mall.server", "http://203.0.113.10:18088") + "/BOSS/services");
                }
            }
        }
        return mapCheckHttpEngine;
    }

    /**
     * 获取平台推送请求引擎
     */
    public static HttpEngine getHKPushHttpEngine() {
        if (pushedHttpEngine == null) {
            synchronized (HttpFactory.class) {
                if (pushedHttpEngine == null) {
                    pushedHttpEngine = new HttpEngine(sContext, System.getProperty("mall.server", "http://203.0.113.10:18088") + "/BOSS/services");
                }
            }
        }
        return pushedHttpEngine;
    }

    /**
     * 通过工厂实例按平台地址获取请求引擎
     */
    public static HttpEngine getMapHttpEngine() {
        // Goes through OnEngineCreated with the platform address, so it returns the very instance
        // getGlobalHttpEngine returns.
        return getInstance().OnEngineCreated(System.getProperty("mall.server", "http://203.0.113.10:18088") + "/BOSS/services");
    }

    /**
     * 获取平台追踪上传请求引擎
     */
    public HttpEngine getTrackUpLoadHttpEngine() {
        if (mTrackUploadHttpEngine == null) {
            synchronized (HttpFactory.class) {
                if (mTrackUploadHttpEngine == null) {
                    mTrackUploadHttpEngine = new HttpEngine(sContext, System.getProperty("mall.server", "http://203.0.113.10:18088") + "/BOSS/services");
                }
            }
        }
        return mTrackUploadHttpEngine;
    }
}
