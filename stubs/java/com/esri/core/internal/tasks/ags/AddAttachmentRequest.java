// Stand-in for ArcGIS Runtime 10.2's AddAttachmentRequest: uploads a feature's attachment (addAttachment).
package com.esri.core.internal.tasks.ags;

import com.esri.core.internal.io.handler.HttpRequestFactory;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureEditResult;

public class AddAttachmentRequest extends ServiceTask<FeatureEditResult> {

    private static final long serialVersionUID = 1L;

    public AddAttachmentRequest(AttachmentParams params, String url, UserCredentials credentials) {
        super(params, url, credentials);
    }

    @Override
    public FeatureEditResult execute() throws Exception {
        return new FeatureEditResult(send(this, "addAttachment").get("addAttachmentResult"));
    }

    // posts the attachment of the task's parameters to the feature's operation
    static org.codehaus.jackson.JsonNode send(ServiceTask<?> task, String operation) throws Exception {
        AttachmentParams params = (AttachmentParams) task.getActionInput();
        return RequestHandler.replyOf(HttpRequestFactory.postMultipart(task.getServiceURL() + "/" + params.objectId + "/" + operation,
                params.generateRequestParams(), "attachment", params.name, params.contentType, params.data,
                com.esri.core.internal.io.handler.ConnectionContext.create(task.getServiceURL(), task.getCredentials())));
    }
}
