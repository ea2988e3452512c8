/*
 * Performs a blocking HTTP GET and returns the response body as one string, or null if any step
 * throws. Lines are joined without their separators, so a multi-line body comes back concatenated.
 * The reader, stream and connection are released in finally, and close errors are ignored.
 */
package cn.mm.framework.appupdater;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {


    public static String get(String urlAddress) {
        String result = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        BufferedReader reder = null;
        try {
            URL url = new URL(urlAddress);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");

            in = conn.getInputStream();
            // No charset is given, so the platform default charset decodes the body.
            reder = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line = null;

            while ((line = reder.readLine()) != null) {
                builder.append(line);
            }
            // result is assigned only after the whole body is read, so a failure midway still
            // returns null.
            result = builder.toString();
        } catch (Exception e) {
            Log.e("UpdateChecker", "http post error");
        } finally {
            // Closing the BufferedReader also closes the wrapped stream, so the second close below
            // has no further effect.
            if (reder != null) {
                try {
                    reder.close();
                } catch (IOException e) {
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }



}
