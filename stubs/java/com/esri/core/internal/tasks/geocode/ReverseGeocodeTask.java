// Stand-in for ArcGIS Runtime 10.2's ReverseGeocodeTask: asks a geocode service for the address at a location
// (reverseGeocode).
package com.esri.core.internal.tasks.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geocode.LocatorReverseGeocodeResult;

import org.codehaus.jackson.JsonNode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReverseGeocodeTask extends ServiceTask<LocatorReverseGeocodeResult> {

    private static final long serialVersionUID = 1L;

    public ReverseGeocodeTask(ReverseGeocodeParams params, String url, UserCredentials credentials) {
        super(params, url, credentials);
    }

    @Override
    public LocatorReverseGeocodeResult execute() throws Exception {
        JsonNode reply = RequestHandler.fetchReply(getServiceURL() + "/reverseGeocode", getActionInput().generateRequestParams(),
                getServiceCredentials());
        Map<String, String> address = new LinkedHashMap<String, String>();
        Iterator<Map.Entry<String, JsonNode>> fields = reply.path("address").getFields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            address.put(field.getKey(), field.getValue().isNull() ? null : field.getValue().asText());
        }
        JsonNode location = reply.path("location");
        return new LocatorReverseGeocodeResult(address,
                location.has("x") ? new Point(location.get("x").getDoubleValue(), location.get("y").getDoubleValue()) : null);
    }
}
