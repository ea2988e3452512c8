/*
 * Declares native methods that each take a query pointer, an int geometryClassPtr and a string;
 * nativeQueryIds returns a long array.
 */
package com.esri.core.internal.util;

public class LocalGDBUtil {

	public static native String nativeQueryAggregate(long queryPtr, int geometryClassPtr, String feat);
	
	public static native String nativeRelatedQueryIds(long queryPtr, int geometryClassPtr, String feat);
	
	public static native long[] nativeQueryIds(long queryPtr, int geometryClassPtr, String feat);

}
