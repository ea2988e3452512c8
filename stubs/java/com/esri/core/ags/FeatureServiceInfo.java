// Stand-in for ArcGIS Runtime 10.2.3's FeatureServiceInfo: a feature service's layer ids, initial extent,
// spatial reference and sync capabilities, as its JSON (f=json) names them.
package com.esri.core.ags;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parses a feature service's JSON into layer ids, initial extent, spatial reference and per-layer
 * sync support. A top-level spatialReference replaces the one read from initialExtent, and absent
 * keys leave the extent, reference or sync capabilities null.
 */
public class FeatureServiceInfo {

    public static class SyncCapabilities {

        private final boolean perLayerSync;

        SyncCapabilities(boolean perLayerSync) {
            this.perLayerSync = perLayerSync;
        }

        public boolean isPerLayerSyncSupported() {
            return perLayerSync;
        }
    }

    private int[] layerIds = new int[0];
    private Envelope initialExtent;
    private SpatialReference spatialReference;
    private SyncCapabilities syncCapabilities;

    public static FeatureServiceInfo fromJson(JsonParser parser) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(parser);
        FeatureServiceInfo info = new FeatureServiceInfo();
        JsonNode layers = node.path("layers");
        info.layerIds = new int[layers.size()];
        for (int i = 0; i < layers.size(); i++) {
            info.layerIds[i] = layers.get(i).path("id").getIntValue();
        }
        if (node.has("initialExtent")) {
            String extent = node.get("initialExtent").toString();
            info.initialExtent = (Envelope) GeometryEngine.jsonToGeometry(extent).getGeometry();
            info.spatialReference = GeometryEngine.jsonToGeometry(extent).getSpatialReference();
        }
        if (node.has("spatialReference")) {
            info.spatialReference = SpatialReference.fromJson(mapper.getJsonFactory().createJsonParser(node.get("spatialReference").toString()));
        }
        if (node.has("syncCapabilities")) {
            info.syncCapabilities = new SyncCapabilities(node.get("syncCapabilities").path("supportsPerLayerSync").getBooleanValue());
        }
        return info;
    }

    public int[] getLayerIds() {
        return layerIds;
    }

    public Envelope getInitialExtent() {
        return initialExtent;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public SyncCapabilities getSyncCapabilities() {
        return syncCapabilities;
    }
}
