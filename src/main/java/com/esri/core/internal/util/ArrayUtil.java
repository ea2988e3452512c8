package com.esri.core.internal.util;

import java.util.List;

/**
 * Utility class for Array operations.
 * 
 */
public class ArrayUtil {

	/**
	 * Tests if the object array is empty.
	 * 
	 * @param array
	 *            - The object array to test.
	 * 
	 * @return <code>true</code> if the array is null or empty, else <code>false</code>.
	 */
	public static final <T> boolean isEmpty(T[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Tests if the int array is empty.
	 * 
	 * @param array
	 *            - The int array to test.
	 * 
	 * @return <code>true</code> if the array is null or empty, else <code>false</code>.
	 */
	public static final boolean isEmpty(int[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Tests if the long array is empty.
	 * 
	 * @param array
	 *            - The long array to test.
	 * 
	 * @return <code>true</code> if the array is null or empty, else <code>false</code>.
	 */
	public static final boolean isEmpty(long[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Joins the string values of the array elements with a delimiter.
	 * 
	 * @param array
	 * @param delimiter
	 * @return the joined string, or an empty string for a null or empty array
	 */
	public static final <T> String join(T[] array, String delimiter) {
		// Null elements are written as "null"; the delimiter goes only between elements, so {a,b}
		// with "," gives "a,b".
		if (isEmpty(array)) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (T elem : array) {
			// The post-increment makes only the first element skip the delimiter.
			sb.append(i++ == 0 ? "" : delimiter);
			sb.append(String.valueOf(elem));
		}

		return sb.toString();
	}

	/**
	 * Joins the values of an int array with a delimiter.
	 * 
	 * @param array
	 * @param delimiter
	 * @return the joined string, or an empty string for a null or empty array
	 */
	public static final String join(int[] array, String delimiter) {
		// A null or empty array gives "", the same as a one-element array holding an empty string
		// would not.
		if (isEmpty(array))
			return "";

		StringBuilder sb = new StringBuilder();
		// Index of the last element; the delimiter is appended after every element except this
		// one, so {1,2,3} with "," gives "1,2,3".
		int p = array.length - 1;
		for (int i = 0; i <= p; i++) {
			sb.append(array[i]);
			if (i != p) {
				sb.append(delimiter);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Joins the values of a long array with a delimiter.
	 * 
	 * @param array
	 * @param delimiter
	 * @return the joined string, or an empty string for a null or empty array
	 */
	public static final String join(long[] array, String delimiter) {
		if (isEmpty(array))
			return "";

		StringBuilder sb = new StringBuilder();
		// Same scheme as the int version: {7,8} with "-" gives "7-8".
		int p = array.length - 1;
		for (int i = 0; i <= p; i++) {
			sb.append(array[i]);
			if (i != p) {
				sb.append(delimiter);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Is blank (null, length = 0 or only white space).
	 * 
	 * @param a
	 * @return
	 */
	public static final boolean isBlank(String a) {
		// trim drops every char up to U+0020, so control characters also count as blank.
		return a == null || a.trim().length() < 1;
	}
	
	/**
	 * Converts a List<Integer> to int[].
	 * 
	 * @param input	A List<Integer>.
	 * @return	The int[] equivalent for the List<Integer>, or null for a null or empty list.
	 */
	public static final int[] toIntArray(List<Integer> input) {
		// Returns null rather than an empty array, so callers must check for null.
		if (input == null || input.size() == 0) {
			return null;
		}
		
		int size = input.size();
		int[] result = new int[size];
		
		for (int i = 0; i < size; i++) {
			// A null element throws NullPointerException when unboxed.
			result[i] = input.get(i).intValue();
		}
		
		return result;
	}
}
