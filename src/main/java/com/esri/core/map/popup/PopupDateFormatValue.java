/*
 * Formats dates for popups with a SimpleDateFormat whose pattern is picked by a DATE_FORMAT
 * constant. The constant is also kept so the choice can be written back to JSON.
 */
package com.esri.core.map.popup;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PopupDateFormatValue extends PopupFormatValue {

	SimpleDateFormat format = null;
	DATE_FORMAT dateFormat = null;

	public PopupDateFormatValue() {
		// Starts with SimpleDateFormat's default pattern for the default locale until
		// setFormat(DATE_FORMAT) applies one.
		this.format = new SimpleDateFormat();
	}

	public PopupDateFormatValue(DATE_FORMAT pDateFormat) {
		this();
		setFormat(pDateFormat);
	}

	public SimpleDateFormat getFormat() {
		return format;
	}

	public void setFormat(SimpleDateFormat format) {
		this.format = format;
	}

	/**
	 * Applies the pattern to the current SimpleDateFormat object in place. Every constant has its
	 * own branch, so only null reaches the exception, and dateFormat is updated only after a
	 * pattern has been applied.
	 */
	public void setFormat(DATE_FORMAT pDateFormat) {
		if (DATE_FORMAT.SHORTDATE.equals(pDateFormat))
			format.applyPattern("MM/dd/yyyy");
		else if (DATE_FORMAT.LONGMONTHDAYYEAR.equals(pDateFormat))
			format.applyPattern("MMMM dd, yyyy");
		else if (DATE_FORMAT.SHORTMONTHYEAR.equals(pDateFormat))
			format.applyPattern("MMM yyyy");
		else if (DATE_FORMAT.DAYSHORTMONTHYEAR.equals(pDateFormat))
			format.applyPattern("dd MMM yyyy");
		else if (DATE_FORMAT.LONGDATE.equals(pDateFormat))
			format.applyPattern("EEEE, MMMM dd, yyyy");
		else if (DATE_FORMAT.SHORTDATESHORTTIME.equals(pDateFormat))
			format.applyPattern("MM/dd/yyyy h:mm a");
		else if (DATE_FORMAT.SHORTDATESHORTTIME24.equals(pDateFormat))
			format.applyPattern("MM/dd/yyyy HH:mm");
		else if (DATE_FORMAT.LONGMONTHYEAR.equals(pDateFormat))
			format.applyPattern("MMMM yyyy");
		else if (DATE_FORMAT.YEAR.equals(pDateFormat))
			format.applyPattern("yyyy");
		else
			throw new java.lang.IllegalArgumentException("Invalid format");
		dateFormat = pDateFormat;
	}

	@Override
	public String formattedValue(Object pValue) {
		if (pValue == null) {
			return "";
		} else if (pValue instanceof Long) {
			// Long values are taken as milliseconds since the epoch; with SHORTDATE and a UTC
			// default time zone, 0L gives 01/01/1970. Other non-null types fall through to
			// toString.
			return format.format(new Date(((Long) pValue).longValue()));
		} else if (pValue instanceof Date) {
			return format.format((Date) pValue);
		}
		return pValue.toString();
	}

	public static enum DATE_FORMAT {
		SHORTDATE, SHORTMONTHYEAR, LONGMONTHDAYYEAR, DAYSHORTMONTHYEAR, LONGDATE, SHORTDATESHORTTIME, SHORTDATESHORTTIME24, LONGMONTHYEAR, YEAR;

		/**
		 * Compares names without regard to case, so shortdate, as toJson writes it, maps to
		 * SHORTDATE; unknown or null text gives null.
		 */
		public static DATE_FORMAT fromString(String enumStr) {
			if (enumStr == null) {
				return null;
			}
			for (DATE_FORMAT type : DATE_FORMAT.values()) {
				if (enumStr.equalsIgnoreCase(type.toString())) {
					return type;
				}
			}
			return null;
		}
	};
}
