// Stand-in for ArcGIS Runtime 10.2.3's GeodatabaseRequestTask: asks a feature service to create a replica
// (createReplica, run async) and answers the status URL the service names.
package com.esri.core.internal.tasks.geodatabase;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskInput;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class GeodatabaseRequestTask extends ServiceTask<String> {

    private static final long serialVersionUID = 1L;

    public GeodatabaseRequestTask(TaskInput input, String url, UserCredentials credentials) {
        super(input, url, credentials);
    }

    public String send() throws Exception {
        JsonNode reply = new ObjectMapper().readTree(RequestHandler.fetchParser(getServiceURL() + "/createReplica",
                getActionInput().generateRequestParams(), getServiceCredentials()));
        if (!reply.has("statusUrl")) {
            throw new EsriServiceException(reply.path("error").path("code").getIntValue(), "createReplica failed: " + reply);
        }
        return reply.get("statusUrl").getTextValue();
    }

    @Override
    public String execute() throws Exception {
        return send();
    }
}
