/*
 * Lists the causes of a locator failure and maps a numeric code to one of them by its position in
 * declaration order.
 */
package com.esri.core.tasks.geocode;

/**
 * An enumeration of possible reasons for a locator failure.
 */
enum Reason
{
    FILE_NOT_FOUND,
    UNSUPPORTED_FILE_FORMAT,
    UNSUPPORTED_SPATIAL_REFERENCE,
    UNSUPPORTED_PROJECTION_TRANSFORMATION,
    GEOCODER_CREATION,
    INTERSECTIONS_NOT_SUPPORTED,
    UNINITIALIZED_GEOCODE_TASK,
	INVALID_LOCATOR_PROPERITES,
	REQUIRED_FIELD_MISSING,
	CANNOT_READ_ADDRESS,
    INTERNAL_ERROR,
	REVERSE_GEOCODING_NOT_SUPPORTED;
	
 	static Reason fromInteger(int v)
	{
		Reason[] reasons = Reason.values();
		
		// Negative or too-large codes give null instead of throwing: 11 gives
		// REVERSE_GEOCODING_NOT_SUPPORTED, and 12 gives null.
		if (v < 0 || v >= reasons.length) {
			return null;
		} else {
			return reasons[v];
		}
	}
}
