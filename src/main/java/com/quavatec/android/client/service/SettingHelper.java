package com.quavatec.android.client.service;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The Sciener client's account settings, in the default preferences.
 */
public class SettingHelper {

	/** The signed-in Sciener account; null when none. */
	public static String GET_SCIENER_ACCOUNT(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("sciener_account", null);
	}

	public static String GET_UNIQUEID(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("sciener_uniqueid", "");
	}
}
