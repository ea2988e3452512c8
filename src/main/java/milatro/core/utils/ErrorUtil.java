/*
 * Builds a plain-text crash report from a Throwable: getErrorReport joins the outer class name,
 * the root cause's message, the device line and the full stack trace, each taken from its own
 * helper.
 */
package milatro.core.utils;

import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The parts of a crash report.
 */
public class ErrorUtil {

    public static String getErrorReport(Throwable e) {
        return getExceptionType(e) + ": " + getCause(e) + "\n" + getDeviceInfo() + "\n" + getStrackTrace(e);
    }

    /**
     * The message of the innermost cause, or its name when it has none.
     */
    public static String getCause(Throwable e) {
        // Follows cause links to the innermost one, so A wrapping B wrapping C gives C; the
        // self-check stops at a throwable that is its own cause.
        Throwable root = e;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        // toString starts with the class name, so a cause without a message still yields text.
        return root.getMessage() != null ? root.getMessage() : root.toString();
    }

    public static String getExceptionType(Throwable e) {
        return e.getClass().getName();
    }

    public static String getStrackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
