// Stand-in for ArcGIS Runtime 10.2.3's GPGetJobResultTask: reads one output of a finished geoprocessing job
// (<task url>/jobs/<id>/results/<name>); its value is answered as text.
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class GPGetJobResultTask extends ServiceTask<GPParameter> {

    private static final long serialVersionUID = 1L;

    public GPGetJobResultTask(GPGetJobResultParameters params, String url, UserCredentials credentials) {
        super(params, url, credentials);
    }

    @Override
    public GPParameter execute() throws Exception {
        GPGetJobResultParameters params = (GPGetJobResultParameters) getActionInput();
        JsonNode result = new ObjectMapper().readTree(RequestHandler.fetchParser(getServiceURL() + "/jobs/" + params.job.getJobID()
                + "/results/" + params.paramName, params.generateRequestParams(), getServiceCredentials()));
        JsonNode value = result.path("value");
        // This stub always answers a GPString holding the value's text, or its JSON when the value
        // is not text, unlike the Runtime task, which builds the parameter type that matches the
        // result's data type.
        return new GPString(params.paramName, value.isTextual() ? value.getTextValue() : value.toString());
    }
}
