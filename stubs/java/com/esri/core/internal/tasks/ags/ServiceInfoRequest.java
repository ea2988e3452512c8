// Stand-in for ArcGIS Runtime 10.2's ServiceInfoRequest: a feature service's description as JSON text.
package com.esri.core.internal.tasks.ags;

import com.esri.core.internal.io.handler.HttpRequestExecutor;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

import java.nio.charset.StandardCharsets;

public class ServiceInfoRequest extends ServiceTask<String> {

    private static final long serialVersionUID = 1L;

    public ServiceInfoRequest(ServiceInfoParams params, String url, UserCredentials credentials, TaskListener<String> listener) {
        super(params, url, credentials, listener);
    }

    @Override
    public String execute() throws Exception {
        return new String(HttpRequestExecutor.requestBytes(getServiceURL(), getActionInput().generateRequestParams(), getServiceCredentials()),
                StandardCharsets.UTF_8);
    }
}
