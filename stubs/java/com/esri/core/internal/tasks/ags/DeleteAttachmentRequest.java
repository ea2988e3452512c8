// Stand-in for ArcGIS Runtime 10.2's DeleteAttachmentRequest: deletes a feature's attachments (deleteAttachments).
package com.esri.core.internal.tasks.ags;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureEditResult;

public class DeleteAttachmentRequest extends ServiceTask<FeatureEditResult[]> {

    private static final long serialVersionUID = 1L;

    public DeleteAttachmentRequest(AttachmentParams params, String url, UserCredentials credentials) {
        super(params, url, credentials);
    }

    @Override
    public FeatureEditResult[] execute() throws Exception {
        AttachmentParams params = (AttachmentParams) getActionInput();
        return FeatureEditResult.fromJson(RequestHandler.fetchReply(getServiceURL() + "/" + params.objectId + "/deleteAttachments",
                params.generateRequestParams(), getServiceCredentials()).get("deleteAttachmentResults"));
    }
}
