// Stand-in for ArcGIS Runtime 10.2.3's ServerError: a failed server job's error, or the exception met asking for it.
package com.esri.core.map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class ServerError {

    private final Throwable throwable;

    public ServerError(Throwable throwable) {
        this.throwable = throwable;
    }

    public ServerError(String message) {
        this(new Exception(message));
    }

    /** The {"code":..,"message":..} object the parser stands on. */
    public static ServerError fromJson(JsonParser parser) throws Exception {
        JsonNode node = new ObjectMapper().readTree(parser);
        return new ServerError(node.path("code").getIntValue() + ": " + node.path("message").asText());
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
