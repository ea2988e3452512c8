package com.esri.core.internal.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

	/**
	 * Utility method to convert date related objects to milliseconds.
	 * 
	 * @param dateTime
	 *            Long, Date, Calendar or String objects
	 * @return Time in milliseconds, or Long.MIN_VALUE if not convertible
	 */
	public static long toMillis(Object dateTime) {
		// handle nulls
		if (dateTime == null) {
			// Long.MIN_VALUE is the "not convertible" marker, also used for unsupported types.
			return Long.MIN_VALUE;
		}

		long millis = Long.MIN_VALUE;

		if (dateTime instanceof Date) {
			millis = ((Date) dateTime).getTime();
		} else if (dateTime instanceof Calendar) {
			millis = ((Calendar) dateTime).getTimeInMillis();
		} else if (dateTime instanceof String) {
			// Uses the lenient Date(String) parser; an unparseable string throws
			// IllegalArgumentException instead of returning the marker.
			millis = new Date((String) dateTime).getTime();
		} else if (dateTime instanceof Long) {
			millis = (Long) dateTime;
		}

		return millis;
	}

	public static final String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	
	public static String formatDate(Long value) {
		return value != null ? formatDate(new Date(value)) : null;
	}
	
	public static String formatDate(Date value) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps the
		// digits ASCII and the offset comes from the default time zone.
		return value != null ? new SimpleDateFormat(ISO_DATE_FORMAT, Locale.US).format(value) : null;
	}
}
