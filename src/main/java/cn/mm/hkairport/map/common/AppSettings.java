package cn.mm.hkairport.map.common;

/**
 * App-wide settings of the map screens; transferData hands an object (the route) from one screen to the next.
 */
public class AppSettings {

    public static Object transferData;
}
