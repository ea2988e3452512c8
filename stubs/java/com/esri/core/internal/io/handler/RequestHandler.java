// Stand-in for ArcGIS Runtime 10.2.3's RequestHandler: fetches a service's JSON reply (f=json) as a parser, or read
// whole with its Esri error thrown.
package com.esri.core.internal.io.handler;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

public class RequestHandler {

    public static JsonParser fetchParser(String url, Map<String, String> params, ConnectionContext context) throws Exception {
        return JsonHelper.parserForBytes(HttpRequestExecutor.requestBytes(url, withJson(params), context));
    }

    private static Map<String, String> withJson(Map<String, String> params) {
        Map<String, String> query = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        if (!query.containsKey("f")) {
            query.put("f", "json");
        }
        return query;
    }

    public static JsonParser requestJson(String url, Map<String, String> params, ConnectionContext context) throws Exception {
        return fetchParser(url, params, context);
    }

    /** A service's JSON reply (f=json) read whole; an Esri error reply is thrown. */
    public static JsonNode fetchReply(String url, Map<String, String> params, ConnectionContext context) throws Exception {
        return replyOf(HttpRequestExecutor.requestBytes(url, withJson(params), context));
    }

    /** A JSON reply's bytes read whole; an Esri error reply ({"error":{..}}) is thrown. */
    public static JsonNode replyOf(byte[] bytes) throws Exception {
        JsonNode reply = new ObjectMapper().readTree(JsonHelper.parserForBytes(bytes));
        JsonNode error = reply == null ? null : reply.get("error");
        if (error != null) {
            throw new EsriServiceException(error.path("code").getIntValue(), error.path("message").asText());
        }
        return reply;
    }
}
