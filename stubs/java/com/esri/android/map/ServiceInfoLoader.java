// Stand-in for ArcGIS Runtime 10.2's ServiceInfoLoader: what a web map's loader brings back for a layer.
package com.esri.android.map;

import com.esri.core.io.UserCredentials;

class ServiceInfoLoader {

    /** A layer's service info and the credentials it was read with. */
    static class LoadedServiceInfo {
        final Object result;
        final UserCredentials credentials;

        LoadedServiceInfo(Object result, UserCredentials credentials) {
            this.result = result;
            this.credentials = credentials;
        }
    }
}
