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
			// Every failure is only printed; initialize returns normally even if the runtime did
			// not start.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	public final synchronized static NativeLoader getNativeLoader() {
		return loader;
	}
}
