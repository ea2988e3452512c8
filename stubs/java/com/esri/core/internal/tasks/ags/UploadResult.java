// Stand-in for ArcGIS Runtime 10.2's UploadResult: the id a service gave an uploaded file.
package com.esri.core.internal.tasks.ags;

public class UploadResult {

    private final String uploadId;

    UploadResult(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }
}
