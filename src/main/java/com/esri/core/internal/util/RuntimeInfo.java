package com.esri.core.internal.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Contains essential Runtime information about the API. This information is publicly accessible and reflects the API
 * version.
 * 
 */
public final class RuntimeInfo {
	
	public static final String VERSION = "10.2.3"; 

	public static final String BUILD_VERSION = "10.2.3";
	
	/**
	 * this reference will be changed if android hosting os is found
	 */
	public static String runtimeName ="ArcGIS.JavaSE.10.2.3"; 
	
	/*
	 * determine what VM we are running on and pick the matching native initializer
	 */
	static {
		// Picks the initializer class by VM: Dalvik means Android, anything else Java SE.
		String vmName = System.getProperty("java.vm.name");

		if (vmName != null && vmName.equalsIgnoreCase("Dalvik")) {
			runtimeName = "ArcGIS.Android-10.2.3";
			loader = new NativeLoader() {				
				public void initialize() {
					invokeInitializer("com.esri.core.internal.RuntimeHelper");
				}
			};
		} else {
			loader = new NativeLoader() {				
				public void initialize() {
					invokeInitializer("com.esri.runtime.ArcGISRuntime");
				}
			};
		}
	}
	
	/**
	 * This field has no initializer, so the value set in the static block above, which runs first,
	 * is kept.
	 */
	private static NativeLoader loader;
	
	/**
	 * The named class must have a public static no-argument initialize method.
	 */
	static private void invokeInitializer(String classname) {	
		@SuppressWarnings("rawtypes")	
		Class initializer;
		try {
			initializer = Class.forName(classname);
			Method method = initializer.getMethod("initialize",    new Class[ ] {});
			method.invoke(null);			
		} catch (ClassNotFoundException e) {		
			// Every failure is rethrown unchecked, so initialize does not return normally if the
			// runtime did not start.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}
	
	public final synchronized static NativeLoader getNativeLoader() {
		return loader;
	}
}
