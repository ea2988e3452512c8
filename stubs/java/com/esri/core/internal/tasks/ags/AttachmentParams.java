// Stand-in for ArcGIS Runtime 10.2's AttachmentParams: the feature an attachment request is about, the
// attachment to send or the attachment ids to delete.
package com.esri.core.internal.tasks.ags;

import com.esri.core.internal.tasks.TaskInput;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public class AttachmentParams extends TaskInput {

    private static final long serialVersionUID = 1L;

    long objectId;
    byte[] data;
    String name;
    String contentType;
    private long[] attachmentIds;

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public void setAttachment(ByteArrayInputStream in, String name, String contentType) {
        data = new byte[in.available()];
        in.read(data, 0, data.length);
        this.name = name;
        this.contentType = contentType;
    }

    public void setAttachmentIds(long[] ids) {
        attachmentIds = ids;
    }

    @Override
    public boolean validate() {
        return objectId >= 0;
    }

    @Override
    public Map<String, String> generateRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (attachmentIds != null) {
            StringBuilder ids = new StringBuilder();
            for (long id : attachmentIds) {
                ids.append(ids.length() > 0 ? "," : "").append(id);
            }
            params.put("attachmentIds", ids.toString());
        }
        params.put("f", "json");
        return params;
    }
}
