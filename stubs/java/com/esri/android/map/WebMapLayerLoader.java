// Stand-in for ArcGIS Runtime 10.2's WebMapLayerLoader: loads the service info of a web map's layers.
package com.esri.android.map;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.portal.WebMapLayer;

class WebMapLayerLoader {

    /** Runs the layer's service info request with the layer's credentials. */
    ServiceInfoLoader.LoadedServiceInfo loadServiceInfo(ServiceTask task, Layer layer, WebMapLayer webMapLayer) throws Exception {
        task.setCredentials(layer.getCredentials());
        return new ServiceInfoLoader.LoadedServiceInfo(task.execute(), layer.getCredentials());
    }
}
