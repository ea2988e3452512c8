// Stand-in for ArcGIS Runtime 10.2's SyncProcessRecoveryInfo: which steps of a geodatabase sync are done
// (delta made, uploaded, sync submitted, upload acknowledged), kept in its recovery file so an interrupted
// sync resumes where it stopped.
package com.esri.core.tasks.geodatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SyncProcessRecoveryInfo {

    private final File file;
    private final Properties steps = new Properties();

    public SyncProcessRecoveryInfo(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                steps.load(in);
            } finally {
                in.close();
            }
        }
    }

    private void set(String step, String value) {
        steps.setProperty(step, value == null ? "" : value);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                steps.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String get(String step) {
        String value = steps.getProperty(step);
        return value == null || value.isEmpty() ? null : value;
    }

    public boolean createdClientDelta() {
        return steps.containsKey("clientDelta");
    }

    public void setCreatedClientDelta(String path) {
        set("clientDelta", path);
    }

    public String getClientDeltaPath() {
        return get("clientDelta");
    }

    public boolean uploadClientDeltaDone() {
        return steps.containsKey("uploadId");
    }

    public void setUploadClientDeltaDone(String uploadId) {
        set("uploadId", uploadId);
    }

    public String getUploadId() {
        return get("uploadId");
    }

    public boolean syncComplete() {
        return steps.containsKey("syncStatusUrl");
    }

    public void setSyncComplete(String statusUrl) {
        set("syncStatusUrl", statusUrl);
    }

    public String getSyncStatusUrl() {
        return get("syncStatusUrl");
    }

    public boolean acknowledgedUpload() {
        return steps.containsKey("acknowledged");
    }

    public void setAcknowledgedUpdload() {
        set("acknowledged", "true");
    }

    /** A failed sync is submitted again: the submission step is forgotten. */
    public void setSyncFailed() {
        steps.remove("syncStatusUrl");
        set("failed", "true");
    }

    /** The sync is over: its recovery folder goes. */
    public void cleanupRecoveryInfo() {
        File dir = file.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        if (dir != null) {
            dir.delete();
        }
    }
}
