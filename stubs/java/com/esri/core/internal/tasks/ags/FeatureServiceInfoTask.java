// Stand-in for ArcGIS Runtime 10.2's FeatureServiceInfoTask: reads a feature service's description (f=json).
package com.esri.core.internal.tasks.ags;

import com.esri.core.ags.FeatureServiceInfo;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

public class FeatureServiceInfoTask extends ServiceTask<FeatureServiceInfo> {

    private static final long serialVersionUID = 1L;

    public FeatureServiceInfoTask(String url, UserCredentials credentials) {
        super(null, url, credentials);
    }

    public FeatureServiceInfoTask(String url, UserCredentials credentials, TaskListener<FeatureServiceInfo> listener) {
        super(null, url, credentials, listener);
    }

    @Override
    public FeatureServiceInfo execute() throws Exception {
        return FeatureServiceInfo.fromJson(RequestHandler.fetchParser(getServiceURL(), null, getServiceCredentials()));
    }
}
