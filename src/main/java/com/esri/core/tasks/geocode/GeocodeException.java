/*
 * Unchecked exception for geocoding failures whose message comes either from a caller-supplied
 * string or from a Reason, given directly or as an integer code. The Reason-based constructors map
 * the reason through getErrorString to a fixed English sentence. getMessage returns that stored
 * text in place of the superclass message.
 */
package com.esri.core.tasks.geocode;

class GeocodeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to an empty string, so a Reason or code that resolves to null leaves the message
     * empty rather than null.
     */
    private String mMessage = "";
    /**
     * Stays null when the exception is built from a plain message string.
     */
    private Reason mReason = null; 
    
    private static final String file_not_found = "File not found.";
    private static final String unsupported_file_format = "Unsupported file format.";
    private static final String unsupported_spatial_reference = "Unsupported spatial reference.";
    private static final String unsupported_projection_transformation = "Unsupported projection transformation.";
    private static final String geocoder_creation = "Locator creation.";
    private static final String intersections_not_supported = "Intersections not supported.";
    private static final String uninitialized_geocode_task = "Uninitialized locator.";
    private static final String invalid_locator_properties = "Invalid locator properties.";
    private static final String required_field_missing = "Required field missing.";
    private static final String cannot_read_address = "Cannot read address.";
    private static final String reverse_geocoding_not_supported = "Locator does not support reverse geocoding.";
    private static final String internal_error = "Internal error.";
    
    GeocodeException(String message) {
        mMessage = message;
    }
    
    /**
     * The integer is turned into a Reason by Reason.fromInteger; if that yields null, the message
     * keeps its empty default and the reason stays null.
     */
    GeocodeException(int result) {
        mReason = Reason.fromInteger(result);
        if (mReason != null) {
            mMessage = getErrorString(mReason);
        }
    }
    
    GeocodeException(Reason reason) {
        mReason = reason;
        if (mReason != null) {
            mMessage = getErrorString(mReason);
        }
    }
    
    @Override
    public String getMessage() {
        // Only a null stored message, as from passing null to the string constructor, falls back
        // to the RuntimeException message, which is null because no detail message is handed to
        // the superclass.
        return mMessage == null ? super.getMessage() : mMessage;
    }
    
    private String getErrorString(Reason reason) {
        // Starts as the internal-error text, so INTERNAL_ERROR and any constant not listed in the
        // switch all produce that same sentence.
        String error = internal_error;
        // Each listed Reason maps to exactly one constant sentence, for example FILE_NOT_FOUND
        // gives "File not found.".
        switch(reason) {
        case FILE_NOT_FOUND:
            error = file_not_found;
            break;
        case UNSUPPORTED_FILE_FORMAT:
            error = unsupported_file_format;
            break;
        case UNSUPPORTED_SPATIAL_REFERENCE:
            error = unsupported_spatial_reference;
            break;
        case UNSUPPORTED_PROJECTION_TRANSFORMATION:
            error = unsupported_projection_transformation;
            break;
        case GEOCODER_CREATION:
            error = geocoder_creation;
            break;
        case INTERSECTIONS_NOT_SUPPORTED:
            error = intersections_not_supported;
            break;
        case UNINITIALIZED_GEOCODE_TASK:
            error = uninitialized_geocode_task;
            break;
        case INVALID_LOCATOR_PROPERITES:
            error = invalid_locator_properties;
            break;
        case REQUIRED_FIELD_MISSING:
            error = required_field_missing;
            break;
        case CANNOT_READ_ADDRESS:
            error = cannot_read_address;
            break;
        case REVERSE_GEOCODING_NOT_SUPPORTED:
            error = reverse_geocoding_not_supported;
            break;
        case INTERNAL_ERROR:
            error = internal_error;
            break;
        default:
            error = internal_error;
            break;
        }
        
        return error;
    }
}
