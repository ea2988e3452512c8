/*
 * Static helpers that read device identity, app version, build details and network state from
 * Android system services. Each method takes its Context or Application per call and keeps no
 * state.
 */
package com.milatro.maps.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.mm.log.Logger;

import java.util.UUID;

public class DeviceUtility {

    public static String getDeviceId(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns TelephonyManager's device id as is, with no fallback.
        return mTelephonyMgr.getDeviceId();
    }

    /**
     * Builds a UUID string from three hashed identifiers. Concatenating with an empty string turns
     * a null value into the text null, so missing ids still hash. The Android id hash forms the
     * high 64 bits. For the low 64 bits, the device id hash is shifted into the upper half and the
     * SIM serial hash is ORed in. The same three inputs always give the same UUID.
     */
    public static String getDeviceId(Application application) {
        final TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, andriodId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        andriodId = "" + Settings.Secure.getString(
                application.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(andriodId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    public static String getSubscriberId(Application application) {
        TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    /**
     * 获取应用程序版本名称信息
     *
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Application application) {
        // If the package lookup fails, the error is logged and an empty string is returned.
        try {
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("PlanetConfiguration", "get version name error", e);
        }
        return "";
    }

    public static String getDeviceInfo() {
        return Build.MODEL;
    }

    public static String getDeviceOsInfo() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 判断是否有网络状态
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean netWorkState = false;
        // False when there is no active network; otherwise the active network's isAvailable
        // result.
        if (cm.getActiveNetworkInfo() != null)
            netWorkState = cm.getActiveNetworkInfo().isAvailable();
        return netWorkState;
    }

}
