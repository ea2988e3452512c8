/*
 * Maps each coordinate-notation conversion to a numeric code: codes 1 to 8 turn notation strings
 * into points, codes 21 to 28 turn points back into notation.
 */
package com.esri.core.internal.geometry;

public enum ConversionType {
	DEGREES_DECIMAL_MINUTES_TO_POINTS(1),
	DECIMAL_DEGREES_TO_POINTS(2),
	DEGREES_MINUTUES_SECONDS_TO_POINT(3),
	GARS_TO_POINTS(4),
	GEOREF_TO_POINTS(5),
	MGRS_TO_POINTS(6),
	USNG_TO_POINTS(7),
	UTM_TO_POINTS(8),


	POINTS_TO_DEGREES_DECIMAL_MINUTES(21),
	POINTS_TO_DECIMAL_DEGREES(22),
	POINTS_TO_DEGREES_MINUTES_SECONDS(23),
	POINTS_TO_GARS(24),
	POINTS_TO_GEOREF(25),
	POINTS_TO_MGRS(26),
	POINTS_TO_USNG(27),
	POINTS_TO_UTM(28);
	
	private int code;

	private ConversionType(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
	
	/**
	 * Linear scan over all values; an unknown code such as 9 returns null.
	 */
	public static ConversionType fromCode(int code) {
		for (ConversionType type : ConversionType.values()) {
			if(type.getCode() == code) {
				return type;
			}
		}
		
		return null;
	}
}
