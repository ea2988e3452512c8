/*
 * Gives the same lower-case hex MD5 text as MD5.calculateMD5.
 */
package cn.mm.lib;

public class MD5Util {

    public static String getEncryptedStr(String text) {
        return MD5.calculateMD5(text);
    }
}
