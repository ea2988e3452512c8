/*
 * Static wrappers over the android.util.Log levels that print only when both the class-wide DEBUG
 * flag and the per-call showLog argument are true. The className argument becomes the log tag.
 */
package com.quavatec.android.client.service;

import android.util.Log;

public class Mylog {

	/**
	 * Not final, and nothing shown assigns it, so every call depends only on showLog.
	 */
	private static boolean DEBUG = true;

	public static void i(String className, String logInfo, boolean showLog) {
		if (DEBUG && showLog) {
			Log.i(className, logInfo);
		}
	}

	public static void e(String className, String logInfo, boolean showLog) {
		if (DEBUG && showLog) {
			Log.e(className, logInfo);
		}
	}

	public static void w(String className, String logInfo, boolean showLog) {
		if (DEBUG && showLog) {
			Log.w(className, logInfo);
		}
	}

	public static void d(String className, String logInfo, boolean showLog) {
		if (DEBUG && showLog) {
			Log.d(className, logInfo);
		}
	}

}
