/*
 * Builds SQLite CREATE TABLE text from string fragments and reads Cursor columns, falling back to
 * a fixed value when a column is NULL. To build a statement, start with createTableHeader, append
 * one column fragment per column, and finish with a fragment whose close flag is true. Only that
 * last fragment ends in ");"; every other fragment ends in ", ".
 */
package cn.mm.hkairport.map.db;

import android.database.Cursor;

import java.text.MessageFormat;

public class DBUtils {
	/**
	 * Only a stored integer 1 yields true; 0, any other number and NULL all yield false.
	 */
	public static Boolean optBoolean(Cursor cursor, int columnIndex) {
		return (!cursor.isNull(columnIndex)) ? (cursor.getInt(columnIndex) == 1)
				: false;
	}

	/**
	 * NULL becomes the empty string, so callers never receive null from this method.
	 */
	public static String optString(Cursor cursor, int columnIndex) {
		return (!cursor.isNull(columnIndex)) ? cursor.getString(columnIndex)
				: "";
	}

	/**
	 * NULL becomes -1 here, and also in optDouble and optLong, so a stored -1 looks the same as a
	 * missing value.
	 */
	public static int optInteger(Cursor cursor, int columnIndex) {
		return (!cursor.isNull(columnIndex)) ? cursor.getInt(columnIndex) : -1;
	}

	public static double optDouble(Cursor cursor, int columnIndex) {
		return (!cursor.isNull(columnIndex)) ? cursor.getDouble(columnIndex)
				: -1;
	}

	public static Long optLong(Cursor cursor, int columnIndex) {
		return (!cursor.isNull(columnIndex)) ? cursor.getLong(columnIndex) : -1;
	}

	/**
	 * With isNotExist true and tableName searchCache the result is CREATE TABLE IF NOT EXISTS
	 * "searchCache" (, which does nothing if the table already exists.
	 */
	public static String createTableHeader(String tableName, boolean isNotExist) {
		return MessageFormat.format("CREATE TABLE {0}\"{1}\" (",
				(isNotExist) ? "IF NOT EXISTS " : "", tableName);
	}

	public static String appendPrimaryID(String id) {
		return MessageFormat.format("\"{0}\" INTEGER PRIMARY KEY, ", id);
	}

	public static String appendPrimaryText(String id) {
		return MessageFormat.format("\"{0}\" TEXT PRIMARY KEY, ", id);
	}

	/**
	 * The one-argument form of each column type gives a nullable column that does not close the
	 * statement.
	 */
	public static String appendTextColumn(String columnName) {
		return appendTextColumn(columnName, false);
	}

	public static String appendTextColumnAndClose(String columnName) {
		return appendTextColumn(columnName, true);
	}

	public static String appendTextColumn(String columnName, boolean close) {
		return appendTextColumn(columnName, true, close);
	}

	/**
	 * isNULL true leaves the column nullable, and false adds NOT NULL. For example, ("time", true,
	 * true) gives "time" TEXT); which ends the statement.
	 */
	public static String appendTextColumn(String columnName, boolean isNULL,
			boolean close) {
		String varNULL = (isNULL) ? "" : " NOT NULL ";
		return MessageFormat.format("\"{0}\" TEXT{1}", columnName, varNULL)
				+ ((close) ? ");" : ", ");
	}

	public static String appendIntegerColumn(String columnName) {
		return appendIntegerColumn(columnName, true, false);
	}

	public static String appendIntegerColumnAndClose(String columnName) {
		return appendIntegerColumn(columnName, true, true);
	}

	public static String appendIntegerColumn(String columnName, boolean isNULL,
			boolean close) {
		String varNULL = (isNULL) ? "" : " NOT NULL ";
		return MessageFormat.format("\"{0}\" INTEGER{1}", columnName, varNULL)
				+ ((close) ? ");" : ", ");
	}

	public static String appendDoubleColumn(String columnName) {
		return appendDoubleColumn(columnName, true, false);
	}

	public static String appendDoubleColumn(String columnName, boolean isNULL,
			boolean close) {
		String varNULL = (isNULL) ? "" : " NOT NULL ";
		return MessageFormat.format("\"{0}\" DOUBLE{1}", columnName, varNULL)
				+ ((close) ? ");" : ", ");
	}

	public static String appendBooleanColumn(String columnName) {
		return appendBooleanColumn(columnName, true, false);
	}

	public static String appendBooleanColumn(String columnName, boolean isNULL,
			boolean close) {
		String varNULL = (isNULL) ? "" : " NOT NULL ";
		return MessageFormat.format("\"{0}\" BOOLEAN{1}", columnName, varNULL)
				+ ((close) ? ");" : ", ");
	}
}
