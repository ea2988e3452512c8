// Stand-in for ArcGIS Runtime 10.2's ApplyEditsRequest: sends a layer's edits (applyEdits); the results of the
// adds, updates and deletes, in that order.
package com.esri.core.internal.tasks.ags;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureEditResult;

import org.codehaus.jackson.JsonNode;

public class ApplyEditsRequest extends ServiceTask<FeatureEditResult[][]> {

    private static final long serialVersionUID = 1L;

    public ApplyEditsRequest(ApplyEditsParams params, String url, UserCredentials credentials, TaskListener<FeatureEditResult[][]> listener) {
        super(params, url, credentials, listener);
    }

    @Override
    public FeatureEditResult[][] execute() throws Exception {
        JsonNode reply = RequestHandler.fetchReply(getServiceURL() + "/applyEdits", getActionInput().generateRequestParams(),
                getServiceCredentials());
        return new FeatureEditResult[][] {FeatureEditResult.fromJson(reply.get("addResults")),
                FeatureEditResult.fromJson(reply.get("updateResults")), FeatureEditResult.fromJson(reply.get("deleteResults"))};
    }
}
