// Stand-in for ArcGIS Runtime 10.2.3's JsonRequestExecutor: a service's JSON reply as a parser.
package com.esri.core.internal.io.handler;

import org.codehaus.jackson.JsonParser;

import java.util.Map;

public class JsonRequestExecutor {

    public static JsonParser requestJson(String url, Map<String, String> params, ConnectionContext context) throws Exception {
        return RequestHandler.fetchParser(url, params, context);
    }
}
