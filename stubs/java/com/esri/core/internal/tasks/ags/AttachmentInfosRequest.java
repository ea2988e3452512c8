// Stand-in for ArcGIS Runtime 10.2's AttachmentInfosRequest: a feature's attachment infos; the JSON as a stream.
package com.esri.core.internal.tasks.ags;

import com.esri.core.internal.io.handler.HttpRequestExecutor;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.io.UserCredentials;

import java.io.InputStream;

public class AttachmentInfosRequest extends ServiceTask<InputStream> {

    private static final long serialVersionUID = 1L;

    public AttachmentInfosRequest(AttachmentParams params, String url, UserCredentials credentials) {
        super(params, url, credentials);
    }

    @Override
    public InputStream execute() throws Exception {
        AttachmentParams params = (AttachmentParams) getActionInput();
        return HttpRequestExecutor.requestStream(getServiceURL() + "/" + params.objectId + "/attachments", params.generateRequestParams(),
                getServiceCredentials());
    }
}
