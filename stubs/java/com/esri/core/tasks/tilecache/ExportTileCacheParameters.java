// Stand-in for ArcGIS Runtime 10.2.3's ExportTileCacheParameters: the exportTiles request's parameters
// (levelOfDetails, exportBy, areaOfInterest, ...), kept by name and saved as JSON for recovery.
package com.esri.core.tasks.tilecache;

import com.esri.core.internal.tasks.TaskInput;
import com.esri.core.internal.util.JsonHelper;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ExportTileCacheParameters extends TaskInput {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> params;

    /**
     * This stub is built from a map of raw request parameters, unlike the Runtime class, which
     * takes typed arguments such as levels and area of interest.
     */
    public ExportTileCacheParameters(Map<String, String> params) {
        this.params = new HashMap<String, String>(params);
    }

    @SuppressWarnings("unchecked")
    public static ExportTileCacheParameters fromJson(JsonParser parser) throws IOException {
        return new ExportTileCacheParameters(new ObjectMapper().readValue(parser, HashMap.class));
    }

    public String toJson() throws IOException {
        return new ObjectMapper().writeValueAsString(params);
    }

    @Override
    public boolean validate() {
        return params.containsKey("levels");
    }

    @Override
    public Map<String, String> generateRequestParams() {
        Map<String, String> request = new HashMap<String, String>(params);
        request.put("f", "json");
        return request;
    }

    @Override
    public int hashCode() {
        return params.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ExportTileCacheParameters && params.equals(((ExportTileCacheParameters) other).params);
    }
}
