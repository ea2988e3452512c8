/*
 * Shows short Android toasts. The showToast and showDebugToast overloads skip a null context, a
 * null or empty message, or a resource id of 0 or less, then hand the text to showMyToast.
 * showMyToast does no checks of its own.
 */
package com.lanvatec.psharelib;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 显示短时提示信息，context或消息为空时不显示
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToast(final Context context, final String msg) {
		if (null == context || null == msg || "".equals(msg)) {
			return;
		}
		showMyToast(context, msg);
	}

	public static void showToast(final Context context, final int iStrId) {
		if (context == null || iStrId <= 0) {
			return;
		}

		// The string is looked up through the context's resources before it is displayed.
		showMyToast(context, context.getResources().getString(iStrId));
	}

	/**
	 * This method behaves exactly like showToast(context, msg).
	 */
	public static void showDebugToast(final Context context, final String msg) {
		showToast(context, msg);
	}

	public static void showDebugToast(final Context context, final int iStrId) {
		// These are the same checks that showToast(context, int) runs again after the call.
		if (context == null || iStrId <= 0) {
			return;
		}

		showToast(context, iStrId);
	}

	public static void showMyToast(Context context, String msg) {
		// Toast.makeText needs a usable context, so callers of this method must check for null
		// themselves.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

	}
}
