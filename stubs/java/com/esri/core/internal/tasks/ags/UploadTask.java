// Stand-in for ArcGIS Runtime 10.2's UploadTask: uploads a file to a service's uploads (uploads/upload).
package com.esri.core.internal.tasks.ags;

import com.esri.core.internal.io.handler.HttpRequestFactory;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

import java.nio.file.Files;
import java.util.Collections;

public class UploadTask extends ServiceTask<UploadResult> {

    private static final long serialVersionUID = 1L;

    private final FileUploadSource source;

    public UploadTask(FileUploadSource source, String url, UserCredentials credentials, TaskListener<UploadResult> listener) {
        super(null, url, credentials, listener);
        this.source = source;
    }

    @Override
    public UploadResult execute() throws Exception {
        byte[] reply = HttpRequestFactory.postMultipart(getServiceURL() + "/uploads/upload", Collections.singletonMap("f", "json"), "file",
                source.file.getName(), source.contentType, Files.readAllBytes(source.file.toPath()), getServiceCredentials());
        return new UploadResult(RequestHandler.replyOf(reply).path("item").path("itemID").getTextValue());
    }
}
