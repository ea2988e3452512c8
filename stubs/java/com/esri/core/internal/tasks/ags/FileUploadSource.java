// Stand-in for ArcGIS Runtime 10.2's FileUploadSource: a file to upload, with its content type.
package com.esri.core.internal.tasks.ags;

import java.io.File;

public class FileUploadSource {

    final File file;
    final String contentType;

    public FileUploadSource(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
    }
}
