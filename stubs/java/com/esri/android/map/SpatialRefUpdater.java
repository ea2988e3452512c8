// Stand-in for ArcGIS Runtime 10.2's SpatialRefUpdater, the loader of a web map into a MapView: adds the
// basemap's tiled layers (the web map's own, or the alternative basemap given).
package com.esri.android.map;

import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.map.event.OnWebMapLoadListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.BaseMap;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;

class SpatialRefUpdater extends WebMapLayerLoader {

    private final MapView mapView;
    private final BaseMap alternativeBaseMap;

    SpatialRefUpdater(MapView mapView, BaseMap alternativeBaseMap, OnWebMapLoadListener listener) {
        this.mapView = mapView;
        this.alternativeBaseMap = alternativeBaseMap;
    }

    void execute(WebMap webMap) {
        BaseMap baseMap = alternativeBaseMap != null ? alternativeBaseMap : webMap.getBaseMap();
        if (baseMap == null) {
            return;
        }
        for (WebMapLayer webMapLayer : baseMap.getBaseMapLayers()) {
            ArcGISTiledMapServiceLayer layer = new ArcGISTiledMapServiceLayer(webMapLayer.getUrl());
            layer.setWebMapBaselayer(true);
            ((Layer) layer).bindWebMapLayer(this, webMapLayer);
            mapView.addLayer(layer);
        }
    }

    /** The basemap's layers are all added by execute; nothing waits for a layer's spatial reference. */
    void onSpatialReferenceUpdated(WebMapLayer webMapLayer, Layer layer, UserCredentials credentials) {
    }
}
