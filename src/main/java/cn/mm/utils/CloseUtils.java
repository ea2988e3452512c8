/*
 * Closes several resources, one after another, without ever failing.
 */
package cn.mm.utils;

import java.io.Closeable;

public class CloseUtils {

    /**
     * Closes each non-null one, ignoring what closing throws.
     */
    public static void closeIOQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                // Any exception, not only IOException, is swallowed, so one failing close does not
                // stop the rest.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
