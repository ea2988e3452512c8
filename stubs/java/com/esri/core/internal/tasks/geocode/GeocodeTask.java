// Stand-in for ArcGIS Runtime 10.2's GeocodeTask: asks a geocode service for address candidates
// (findAddressCandidates).
package com.esri.core.internal.tasks.geocode;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskInput;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geocode.LocatorGeocodeResult;

import org.codehaus.jackson.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class GeocodeTask extends ServiceTask<List<LocatorGeocodeResult>> {

    private static final long serialVersionUID = 1L;

    public GeocodeTask(TaskInput params, String url, UserCredentials credentials) {
        super(params, url, credentials);
    }

    @Override
    public List<LocatorGeocodeResult> execute() throws Exception {
        JsonNode reply = RequestHandler.fetchReply(getServiceURL() + "/findAddressCandidates", getActionInput().generateRequestParams(),
                getServiceCredentials());
        List<LocatorGeocodeResult> results = new ArrayList<LocatorGeocodeResult>();
        for (JsonNode candidate : reply.path("candidates")) {
            results.add(LocatorGeocodeResult.fromJson(JsonHelper.createParser(candidate.toString())));
        }
        return results;
    }
}
