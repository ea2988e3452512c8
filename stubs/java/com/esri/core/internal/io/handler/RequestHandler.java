// Stand-in for ArcGIS Runtime 10.2.3's RequestHandler: fetches a service's JSON reply (f=json) as a parser.
package com.esri.core.internal.io.handler;

import com.esri.core.internal.util.JsonHelper;

import org.codehaus.jackson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class RequestHandler {

    public static JsonParser fetchParser(String url, Map<String, String> params, ConnectionContext context) throws Exception {
        Map<String, String> query = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        if (!query.containsKey("f")) {
            query.put("f", "json");
        }
        return JsonHelper.parserForBytes(HttpRequestExecutor.requestBytes(url, query, context));
    }
}
