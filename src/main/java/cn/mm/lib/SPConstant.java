package cn.mm.lib;

/**
 * Keys of the shared preferences.
 */
public class SPConstant {
    public static final String USER_CODE = "user_code";
}
