// Stand-in for ArcGIS Runtime 10.2.3's GPJobResource: a geoprocessing job's id and status
// ({"jobId":..,"jobStatus":"esriJobSucceeded"}).
package com.esri.core.tasks.ags.geoprocessing;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class GPJobResource {

    public enum JobStatus {
        NEW, SUBMITTED, WAITING, EXECUTING, SUCCEEDED, FAILED, TIMED_OUT, CANCELLING, CANCELLED, DELETING, DELETED;

        /** The status of an Esri name such as "esriJobTimedOut". */
        public static JobStatus fromString(String name) {
            for (JobStatus status : values()) {
                if (("esriJob" + status.name().replace("_", "")).equalsIgnoreCase(name)) {
                    return status;
                }
            }
            return FAILED;
        }
    }

    private final String jobId;
    private final JobStatus jobStatus;

    public GPJobResource(String jobId, JobStatus jobStatus) {
        this.jobId = jobId;
        this.jobStatus = jobStatus;
    }

    public static GPJobResource fromJson(JsonParser parser) throws Exception {
        JsonNode node = new ObjectMapper().readTree(parser);
        return new GPJobResource(node.path("jobId").getTextValue(), JobStatus.fromString(node.path("jobStatus").getTextValue()));
    }

    public String getJobID() {
        return jobId;
    }

    public JobStatus getJobStatus() {
        return jobStatus;
    }
}
