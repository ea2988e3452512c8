package com.esri.core.internal.util;

public final class StringUtil {
	
	private StringUtil() {}
	
	/**
	 * Checks if a string is empty.
	 * 
	 * @param string a string to check
	 * @return {@code true} if the string is empty or {@code null}
	 */
	public static boolean isEmpty(String string) {
		// Only null or "" count as empty; whitespace does not, unlike ArrayUtil.isBlank.
		return string == null || string.equals("");
	}
	
	/**
	 * Checks if a string is not empty.
	 * 
	 * @param string a string to check
	 * @return {@code true} if the string is not empty and not {@code null}
	 */
	public static boolean isNotEmpty(String string) {
		return !isEmpty(string);
	}
}
