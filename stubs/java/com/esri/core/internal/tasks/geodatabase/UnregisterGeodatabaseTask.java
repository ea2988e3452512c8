// Stand-in for ArcGIS Runtime 10.2's UnregisterGeodatabaseTask: unregisters a replica (unRegisterReplica).
package com.esri.core.internal.tasks.geodatabase;

import com.esri.core.internal.io.handler.HttpRequestExecutor;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geodatabase.GeodatabaseTaskResult;
import com.esri.core.tasks.geodatabase.UnregisterGeodatabaseParams;

public class UnregisterGeodatabaseTask extends ServiceTask<GeodatabaseTaskResult> {

    private static final long serialVersionUID = 1L;

    public UnregisterGeodatabaseTask(UnregisterGeodatabaseParams params, String url, UserCredentials credentials,
            TaskListener<GeodatabaseTaskResult> listener) {
        super(params, url, credentials, listener);
    }

    @Override
    public GeodatabaseTaskResult execute() throws Exception {
        return GeodatabaseTaskResult.fromJson(JsonHelper.parserForBytes(HttpRequestExecutor.requestBytes(getServiceURL() + "/unRegisterReplica",
                getActionInput().generateRequestParams(), getServiceCredentials())));
    }
}
