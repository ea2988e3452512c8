// Stand-in for ArcGIS Runtime 10.2.3's ConnectionContext: the service address and credentials one request goes out with.
package com.esri.core.internal.io.handler;

import com.esri.core.io.EsriSecurityException;
import com.esri.core.io.UserCredentials;

public class ConnectionContext {

    final String url;
    final UserCredentials credentials;

    private ConnectionContext(String url, UserCredentials credentials) {
        this.url = url;
        this.credentials = credentials;
    }

    public static ConnectionContext create(String url, UserCredentials credentials) throws EsriSecurityException {
        return new ConnectionContext(url, credentials == null ? null : credentials.getCopy());
    }
}
