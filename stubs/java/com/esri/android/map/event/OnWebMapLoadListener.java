// Stand-in for ArcGIS Runtime 10.2's OnWebMapLoadListener: asked what to do when a web map fails to load.
package com.esri.android.map.event;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;

public interface OnWebMapLoadListener extends OnMapEventListener {

    MapLoadAction<UserCredentials> onWebMapLoadError(MapView mapView, WebMap webMap, WebMapLayer webMapLayer, Layer layer,
            Throwable error, UserCredentials credentials);
}
