/*
 * Holds the WXAPPID string as an interface constant for the code that reads it.
 */
package cn.mm.framework.config.wx;

public interface WXConstants {
    String WXAPPID = "YOUR_WX_APPID";
}
