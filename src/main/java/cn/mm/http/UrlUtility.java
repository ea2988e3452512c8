package cn.mm.http;

import android.text.TextUtils;

import cn.mm.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class UrlUtility {

    /**
     * 组合 URL。
     * @param url 被组合的 URL
     * @param path 被组合的路径
     * @return 组合后的 URL
     */
    public static String combine(String url, String path) {
        // Empty url or path gives null, not the other part alone.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }

        if (!url.endsWith("/")) {
            url += "/";
        }

        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        return url + path;
    }

    /**
     * 输出格式化的 URL。
     * @param format 格式
     * @param args 参数
     * @return 格式化后的 URL
     */
    public static String format(String format, Object... args) {
        String[] encodeArgs = new String[args.length];
        try {
            for (int i=0; i<encodeArgs.length; i++) {
                // Each argument is form-encoded as UTF-8, so "a b&c" fills its placeholder as
                // "a+b%26c".
                encodeArgs[i] = URLEncoder.encode(args[i].toString(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error("UrlUtility","Unsupported encoding exception",e);
        }

        return MessageFormat.format(format, (Object[]) encodeArgs);
    }
}
