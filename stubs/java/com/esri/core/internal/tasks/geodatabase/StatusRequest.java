// Stand-in for ArcGIS Runtime 10.2.3's StatusRequest: reads a replica job's status from its status URL.
package com.esri.core.internal.tasks.geodatabase;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geodatabase.GeodatabaseStatusInfo;

public class StatusRequest extends ServiceTask<GeodatabaseStatusInfo> {

    private static final long serialVersionUID = 1L;

    public StatusRequest(String url, UserCredentials credentials) {
        super(null, url, credentials);
    }

    @Override
    public GeodatabaseStatusInfo execute() throws Exception {
        return GeodatabaseStatusInfo.fromJson(RequestHandler.fetchParser(getServiceURL(), null, getServiceCredentials()));
    }
}
