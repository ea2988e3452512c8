// Stand-in for ArcGIS Runtime 10.2.3's MapServiceInfoTask: reads a map service's description (f=json).
package com.esri.core.internal.tasks.ags;

import com.esri.core.ags.MapServiceInfo;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

public class MapServiceInfoTask extends ServiceTask<MapServiceInfo> {

    private static final long serialVersionUID = 1L;

    public MapServiceInfoTask(String url, UserCredentials credentials) {
        super(null, url, credentials);
    }

    public MapServiceInfoTask(String url, UserCredentials credentials, TaskListener<MapServiceInfo> listener) {
        super(null, url, credentials, listener);
    }

    @Override
    public MapServiceInfo execute() throws Exception {
        return MapServiceInfo.fromJson(RequestHandler.fetchParser(getServiceURL(), null, getServiceCredentials()));
    }
}
