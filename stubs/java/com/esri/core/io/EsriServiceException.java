// Stand-in for ArcGIS Runtime 10.2.3's EsriServiceException: an error an Esri service answered
// ({"error":{"code":..,"message":..}}).
package com.esri.core.io;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class EsriServiceException extends Exception {

    private final int code;

    public EsriServiceException(String message) {
        this(0, message);
    }

    public EsriServiceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The error of a service reply whose parser stands on its opening brace; null when it holds none. */
    public static EsriServiceException fromJson(JsonParser parser) throws Exception {
        JsonNode error = new ObjectMapper().readTree(parser).get("error");
        if (error == null) {
            return null;
        }
        return new EsriServiceException(error.path("code").getIntValue(), error.path("message").asText());
    }
}
