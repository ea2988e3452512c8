/*
 * Shows one loading dialog at a time through static state: show replaces any existing dialog, and
 * dismiss closes it only while the isShowing flag is set.
 */
package cn.mm.hkairport.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * 数据加载提示等显示工具类
  */
public class DataLoadViewUtils {

	private static Dialog sLoadingDialog;

	private static boolean isShowing = false;

	/**
	 * 加载中显示..
	 *
	 * @param activity
	 * @param strId
	 */
	public static void show(Activity activity, int strId) {
		show(activity, activity.getString(strId));
	}

	/**
	 * 加载中显示..
	 *
	 * @param activity
	 * @param text
	 */
	public static void show(Activity activity, String text) {
		// An earlier dialog is dismissed first so only the newest is kept, and this happens even
		// when the activity check below then returns early.
		if (sLoadingDialog != null) {
			sLoadingDialog.dismiss();
			isShowing = false;
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		sLoadingDialog = DialogUtils.createLoadingDialog(activity, text);
		sLoadingDialog.show();
		isShowing = true;
	}

	/**
	 * 取消加载信息
	 */
	public static void dismiss() {
		if (isShowing()) {
			if (sLoadingDialog != null) {
				DialogUtils.closeDialog(sLoadingDialog);
			}
			isShowing = false;
		}
	}

	public static boolean isShowing() {
		return isShowing;
	}
}
