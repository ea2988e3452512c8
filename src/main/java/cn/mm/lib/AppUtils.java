/*
 * Static helpers that query the ActivityManager about tasks, processes and services, read the
 * front task's app label, show or hide the soft keyboard and test strings for emptiness. Several
 * methods share one lazily created ActivityManager, and isStillActive combines getForegroundApp
 * and getActivityForApp to decide whether a caller is still in front.
 */
package cn.mm.lib;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.mm.log.Logger;

import java.util.List;

public class AppUtils {

    /**
     * Looks at up to 100 running tasks and returns true as soon as one has both its top and base
     * activity in this app's package; a task whose base belongs to another app does not count.
     */
    public static boolean getAppIsRunning(Context appContext) {
        String packageName = appContext.getApplicationContext().getPackageName();
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list = am.getRunningTasks(100);
        for (RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName)
                    && info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created on first use by whichever method needs it, from the context passed to that call, and
     * then reused by all of them.
     */
    private static ActivityManager mActivityManager;

    /**
     * Returns the first IMPORTANCE_FOREGROUND process whose name is not the process of any running
     * service, or null if none qualifies.
     */
    private RunningAppProcessInfo getForegroundApp(Context context) {
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<RunningAppProcessInfo> pis = mActivityManager.getRunningAppProcesses();
        RunningAppProcessInfo foregroundApp = null;
        for (RunningAppProcessInfo pi : pis) {
            if (pi.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !isRunningService(context, pi.processName)) {
                foregroundApp = pi;
                break;
            }
        }
        return foregroundApp;
    }

    /**
     * Finds, among up to 1000 tasks, the first whose base activity's package equals the process
     * name and returns that task's top activity; null when target is null or no task matches.
     */
    private ComponentName getActivityForApp(Context context, RunningAppProcessInfo target) {
        if (target == null)
            return null;
        ComponentName cn = null;
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1000);
        for (RunningTaskInfo task : tasks) {
            if (task.baseActivity.getPackageName().equals(target.processName)) {
                cn = task.topActivity;
                break;
            }
        }
        return cn;
    }

    private boolean isStillActive(Context context, RunningAppProcessInfo caller, ComponentName callerActivity) {
        if (caller == null)
            return false;
        RunningAppProcessInfo current = getForegroundApp(context);
        ComponentName currentActivity = getActivityForApp(context, current);
        // Fails when nothing is in front or the front process differs from the caller's; the log
        // tag is the caller activity's package, or the process name when there is no activity.
        if (current == null || !current.processName.equals(caller.processName)) {
            Logger.info(callerActivity == null ? caller.processName : callerActivity.getPackageName(),"isStillActive returns false - CallerProcess: " + caller.processName + " CurrentProcess: "
                    + (current == null ? "null" : current.processName) + " CallerActivity:" + (callerActivity == null ? "null" : callerActivity.toString())
                    + " CurrentActivity: " + (currentActivity == null ? "null" : currentActivity.toString()));
            return false;
        }

        // With no caller activity a matching process is enough; otherwise the front activity must
        // equal it, compareTo returning 0 only for the same package and class.
        if (callerActivity == null || (currentActivity != null && currentActivity.compareTo(callerActivity) == 0)) {
            return true;
        }
        Logger.info(callerActivity.getPackageName(),"isStillActive returns false - CallerProcess: " + caller.processName + " CurrentProcess: "
                + (current == null ? "null" : current.processName) + " CallerActivity:" + (callerActivity == null ? "null" : callerActivity.toString())
                + " CurrentActivity: " + (currentActivity == null ? "null" : currentActivity.toString()));
        return false;
    }

    /**
     * 检查该包名的Service是否正在运行
     *
     * @param context     context
     * @param serviceName 包名
     * @return true 在运行 false 未运行
     */
    public static boolean isRunningService(Context context, String serviceName) {
        // A null or empty name returns false before the ActivityManager is touched.
        if (TextUtils.isEmpty(serviceName))
            return false;
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<RunningServiceInfo> testServices = mActivityManager.getRunningServices(1000);
        for (RunningServiceInfo service : testServices) {
            if (service.process.equals(serviceName))
                return true;
        }
        return false;
    }

    public static boolean isActivityForeground(Context ctx, String appName) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = ctx.getPackageManager();
        // Only the most recent task is read, so at least one task must be returned or get(0)
        // throws.
        List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
        String packageName = taskInfo.get(0).topActivity.getPackageName();

        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (NameNotFoundException e) {
        }

        // A package that cannot be found gets the label (unknown), which is then compared
        // case-insensitively with appName.
        String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        return applicationName.equalsIgnoreCase(appName);
    }

    public final static boolean isEmptyString(String s) {
        // A null reference, an empty string and the exact text null all give true; Null in other
        // casing or a single space gives false.
        return TextUtils.isEmpty(s) || s.equals("null");
    }

    public static void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public final static boolean isNotEmptyString(String s) {
        return !TextUtils.isEmpty(s) && !s.equals("null");
    }

}
