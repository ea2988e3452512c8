// Stand-in for ArcGIS Runtime 10.2's UpdateAttachmentRequest: replaces a feature's attachment (updateAttachment).
package com.esri.core.internal.tasks.ags;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureEditResult;

public class UpdateAttachmentRequest extends ServiceTask<FeatureEditResult> {

    private static final long serialVersionUID = 1L;

    public UpdateAttachmentRequest(UpdateAttachmentParams params, String url, UserCredentials credentials) {
        super(params, url, credentials);
    }

    @Override
    public FeatureEditResult execute() throws Exception {
        return new FeatureEditResult(AddAttachmentRequest.send(this, "updateAttachment").get("updateAttachmentResult"));
    }
}
