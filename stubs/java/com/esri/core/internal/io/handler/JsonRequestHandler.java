// Stand-in for ArcGIS Runtime 10.2's JsonRequestHandler: a service's JSON reply (f=json) as a parser.
package com.esri.core.internal.io.handler;

import org.codehaus.jackson.JsonParser;

import java.util.Map;

public class JsonRequestHandler {

    public static JsonParser requestJsonParser(String url, Map<String, String> params, ConnectionContext context) throws Exception {
        return RequestHandler.fetchParser(url, params, context);
    }
}
