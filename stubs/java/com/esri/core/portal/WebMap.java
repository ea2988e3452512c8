// Stand-in for ArcGIS Runtime 10.2's WebMap: a portal's web map read from its JSON (f=json at its URL): the
// basemap and, for a portal item, its extent (WGS84) as the initial extent.
package com.esri.core.portal;

import com.esri.core.geometry.Envelope;
import com.esri.core.internal.io.handler.ConnectionContext;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ExecutorPools;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;

import org.codehaus.jackson.JsonNode;

import java.net.URL;

public class WebMap {

    private final BaseMap baseMap;
    private final Envelope initExtent;

    private WebMap(JsonNode node) {
        baseMap = node.has("baseMap") ? new BaseMap(node.get("baseMap")) : null;
        JsonNode extent = node.path("extent");
        initExtent = extent.size() == 2 ? new Envelope(extent.get(0).path(0).getDoubleValue(), extent.get(0).path(1).getDoubleValue(),
                extent.get(1).path(0).getDoubleValue(), extent.get(1).path(1).getDoubleValue()) : null;
    }

    /** Reads the web map at url on the request pool; the callback gets it, or the error. */
    public static void newInstance(final URL url, final UserCredentials credentials, final CallbackListener<WebMap> callback) {
        ExecutorPools.requestPool.submit(new Runnable() {
            @Override
            public void run() {
                WebMap webMap;
                try {
                    webMap = new WebMap(RequestHandler.fetchReply(url.toString(), null, ConnectionContext.create(url.toString(), credentials)));
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onCallback(webMap);
            }
        });
    }

    public BaseMap getBaseMap() {
        return baseMap;
    }

    public Envelope getInitExtent() {
        return initExtent;
    }
}
