/*
 * Identifies an export-tile-cache geoprocessing job by its service url plus either a plain job id
 * or a live job resource, and round-trips that identity through a two-field JSON object. Where a
 * job resource is present, the status and job-id accessors read from it. toJson writes the url and
 * the effective job id, and fromJson reads only those two fields back, so a restored status has no
 * job resource.
 */
package com.esri.core.tasks.tilecache;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ExportTileCacheStatus {

    private static final String JOB_ID_FIELD = "jobID";
    private static final String SERVICE_URL_FIELD = "serviceUrl";

    private String _serviceUrl;
    private String _jobId;
    private GPJobResource _jobResource;

    ExportTileCacheStatus(String serviceUrl, String jobId) {
        _serviceUrl = serviceUrl;
        _jobId = jobId;
    }

    ExportTileCacheStatus(GPJobResource jobResource, String serviceUrl) {
        _jobResource = jobResource;
        _serviceUrl = serviceUrl;
    }

    protected ExportTileCacheStatus() { }

    public GPJobResource.JobStatus getStatus() {
        // Without a job resource, which is the case after fromJson or the url/id constructor, the
        // status reads as SUBMITTED rather than null.
        GPJobResource.JobStatus status = GPJobResource.JobStatus.SUBMITTED;
        if (_jobResource != null) {
            status = _jobResource.getJobStatus();
        }

        return status;
    }

    public String getJobID() {
        String jobId = _jobId;
        if (_jobResource != null) {
            jobId = _jobResource.getJobID();
        }

        return jobId;
    }

    public String getUrl() {
        return _serviceUrl;
    }

    public GPJobResource getJobResource() {
        return _jobResource;
    }

    public static ExportTileCacheStatus fromJson(JsonParser parser) throws Exception {
        // If the parser is not at the start of an object, this returns null instead of throwing.
        if (JsonHelper.isStartObject(parser) == false) {
            return null;
        }

        ExportTileCacheStatus status = new ExportTileCacheStatus();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String t = parser.getCurrentName();
            // Moves from the field name to its value; unknown fields are skipped with
            // skipChildren, nested values included.
            parser.nextToken();
            if (t.equals(SERVICE_URL_FIELD)) {
                status._serviceUrl = parser.getText();
            } else if (t.equals(JOB_ID_FIELD)) {
                status._jobId = parser.getText();
            } else {
                parser.skipChildren();
            }
        }

        return status;
    }

    public String toJson() throws IOException {
        StringWriter strWriter = new StringWriter();
        JsonGenerator writer = JsonHelper.createGenerator(strWriter);
        writer.writeStartObject();
        writer.writeStringField(SERVICE_URL_FIELD, _serviceUrl);
        // Calls getJobID so that a status backed by a job resource writes that resource's id.
        writer.writeStringField(JOB_ID_FIELD, getJobID());
        writer.writeEndObject();
        writer.close();
        return strWriter.toString();
    }
}
