/*
 * String helpers for building URLs: combine joins a base and a path so the base ends with a slash
 * and the path loses one leading slash, and format fills MessageFormat placeholders with
 * URL-encoded arguments.
 */
package cn.mm.external.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * url相关
 */
public class UrlUtility {
    public static String combine(String base, String url) {
        // Either part null or empty yields null; e.g. "api" and "/v1" give "api/v1".
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return null;
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        return base + url;
    }

    public static String format(String format, Object... args) {
        String[] encodedArgs = new String[args.length];
        try {
            for (int i = 0; i < encodedArgs.length; i++) {
                // Each argument is form-encoded as UTF-8, e.g. "a b" becomes "a+b"; a null
                // argument throws NullPointerException here.
                encodedArgs[i] = URLEncoder.encode(args[i].toString(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return MessageFormat.format(format, (Object[]) encodedArgs);
    }
}
