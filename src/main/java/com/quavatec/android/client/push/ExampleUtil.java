package com.quavatec.android.client.push;

import java.util.regex.Pattern;

/**
 * Push helpers of the Sciener client.
 */
public class ExampleUtil {

	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	/** A push tag or alias: letters, digits, Chinese characters and _!@#$&*+=.| only. */
	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}
}
