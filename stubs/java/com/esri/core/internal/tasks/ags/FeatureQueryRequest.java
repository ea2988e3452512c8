// Stand-in for ArcGIS Runtime 10.2's FeatureQueryRequest: runs a layer's query; the reply's JSON as a stream.
package com.esri.core.internal.tasks.ags;

import com.esri.core.internal.io.handler.HttpRequestExecutor;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.ags.query.FeatureQuery;
import com.esri.core.io.UserCredentials;

import java.io.InputStream;

public class FeatureQueryRequest extends ServiceTask<InputStream> {

    private static final long serialVersionUID = 1L;

    public FeatureQueryRequest(FeatureQuery query, String url, UserCredentials credentials) {
        super(query, url, credentials);
    }

    @Override
    public InputStream execute() throws Exception {
        return HttpRequestExecutor.requestStream(getServiceURL() + "/query", getActionInput().generateRequestParams(), getServiceCredentials());
    }
}
