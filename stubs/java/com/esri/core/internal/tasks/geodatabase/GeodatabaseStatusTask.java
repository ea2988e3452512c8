// Stand-in for ArcGIS Runtime 10.2's GeodatabaseStatusTask: reads a replica job's status (as StatusRequest does).
package com.esri.core.internal.tasks.geodatabase;

import com.esri.core.io.UserCredentials;

public class GeodatabaseStatusTask extends StatusRequest {

    private static final long serialVersionUID = 1L;

    public GeodatabaseStatusTask(String url, UserCredentials credentials) {
        super(url, credentials);
    }
}
