package com.esri.core.internal.util;

/**
 * RuntimeInfo picks one implementation per VM; initialize starts the native runtime.
 */
public interface NativeLoader {
	
	/**
	 * Initializes the native runtime.
	 */
	public void initialize();
}
