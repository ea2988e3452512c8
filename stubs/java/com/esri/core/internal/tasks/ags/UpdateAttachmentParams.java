// Stand-in for ArcGIS Runtime 10.2's UpdateAttachmentParams: a feature's attachment and its new content.
package com.esri.core.internal.tasks.ags;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class UpdateAttachmentParams extends AttachmentParams {

    private static final long serialVersionUID = 1L;

    private final long attachmentId;

    public UpdateAttachmentParams(long objectId, long attachmentId, ByteArrayInputStream in, String name, String contentType) {
        setObjectId(objectId);
        setAttachment(in, name, contentType);
        this.attachmentId = attachmentId;
    }

    @Override
    public Map<String, String> generateRequestParams() {
        Map<String, String> params = super.generateRequestParams();
        params.put("attachmentId", String.valueOf(attachmentId));
        return params;
    }
}
