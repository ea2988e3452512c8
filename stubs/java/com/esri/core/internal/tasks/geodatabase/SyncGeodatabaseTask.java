// Stand-in for ArcGIS Runtime 10.2's SyncGeodatabaseTask: asks a feature service to synchronize a replica
// (synchronizeReplica, run async); answers the job's status URL.
package com.esri.core.internal.tasks.geodatabase;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geodatabase.SyncGeodatabaseParameters;

import org.codehaus.jackson.JsonNode;

public class SyncGeodatabaseTask extends ServiceTask<String> {

    private static final long serialVersionUID = 1L;

    public SyncGeodatabaseTask(SyncGeodatabaseParameters params, String url, UserCredentials credentials, TaskListener<String> listener) {
        super(params, url, credentials, listener);
    }

    @Override
    public String execute() throws Exception {
        JsonNode reply = RequestHandler.fetchReply(getServiceURL() + "/synchronizeReplica", getActionInput().generateRequestParams(),
                getServiceCredentials());
        if (!reply.has("statusUrl")) {
            throw new EsriServiceException("synchronizeReplica failed: " + reply);
        }
        return reply.get("statusUrl").getTextValue();
    }
}
