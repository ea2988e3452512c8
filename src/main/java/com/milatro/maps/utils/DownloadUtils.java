/*
 * Helpers for plain HTTP requests. One turns a request body into a string. The other opens an
 * HttpURLConnection, writes that string as the body for any method but GET, and returns the
 * connected result.
 */
package com.milatro.maps.utils;

import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadUtils {


    /**
     * Strings and JSON values pass through toString unchanged. A Map becomes an encoded query
     * string, so {a=1, b=x y} gives a=1&b=x%20y in HashMap iteration order. Null and any other
     * type give null.
     */
    public static String buildPostParameters(Object content) {
        String output = null;
        if ((content instanceof String) ||
                (content instanceof JSONObject) ||
                (content instanceof JSONArray)) {
            output = content.toString();
        } else if (content instanceof Map) {
            Uri.Builder builder = new Uri.Builder();
            // Entries are removed from this copy while iterating, so the caller's map is left as
            // it was.
            HashMap hashMap = new HashMap((Map) content);
            if (hashMap != null) {
                Iterator entries = hashMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
                    entries.remove();
                }
                output = builder.build().getEncodedQuery();
            }
        }

        return output;
    }

    public static URLConnection makeRequest(String method, String urlStr, String acceptType, String contentType, String parameter) throws IOException{
        URL url = new URL(urlStr);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        // Only non-GET requests send a body; for GET the parameter is ignored.
        urlConnection.setDoOutput(!method.equals("GET"));
        urlConnection.setRequestMethod(method);
        urlConnection.setRequestProperty("Content-Type", contentType);
        if (!method.equals("GET")) {
            // The body is encoded as UTF-8 and the streams are closed before connect(), which does
            // nothing once getOutputStream has opened the connection.
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
            writer.write(parameter);
            writer.flush();
            writer.close();
            os.close();
        }
        urlConnection.connect();

        return urlConnection;
    }
}
