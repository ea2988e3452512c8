// Stand-in for ArcGIS Runtime 10.2.3's RequestAndPollTileCacheTask: submits an exportTiles (or
// estimateExportTilesSize) job and polls it until it ends.
package com.esri.core.tasks.tilecache;

import com.esri.core.internal.io.handler.ConnectionContext;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.PollingHelper;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource.JobStatus;

class RequestAndPollTileCacheTask extends ServiceTask<ExportTileCacheStatus> {

    private static final long serialVersionUID = 1L;

    /** Reads a job's status from its URL; the job ends as succeeded, failed, timed out or cancelled. */
    static final class JobPoll implements PollingHelper.StatusCallback<GPJobResource, JobStatus> {

        @Override
        public GPJobResource getStatusObject(String url, UserCredentials credentials) throws Exception {
            return GPJobResource.fromJson(RequestHandler.fetchParser(url, null, ConnectionContext.create(url, credentials)));
        }

        @Override
        public JobStatus getStatus(GPJobResource job) {
            return job.getJobStatus();
        }

        @Override
        public boolean isComplete(JobStatus status) {
            return status == JobStatus.SUCCEEDED || status == JobStatus.FAILED || status == JobStatus.TIMED_OUT
                    || status == JobStatus.CANCELLED;
        }

        @Override
        public GPJobResource determineFailedStatus(Exception e) {
            return new GPJobResource(null, JobStatus.FAILED);
        }
    }

    private final PollingHelper<GPJobResource, JobStatus> pollingHelper = new PollingHelper<GPJobResource, JobStatus>();
    private final TaskListener<ExportTileCacheStatus> requestAcceptedListener;
    private boolean estimateSize;

    RequestAndPollTileCacheTask(ExportTileCacheParameters params, String url, UserCredentials credentials,
            TaskListener<ExportTileCacheStatus> requestAcceptedListener, TaskListener<ExportTileCacheStatus> completionListener) {
        super(params, url, credentials, completionListener);
        this.requestAcceptedListener = requestAcceptedListener;
    }

    void setStatusCallback(ExportTileCacheStatusCallback statusCallback, CallbackListener<?> errorListener) {
        pollingHelper.setListeners(statusCallback, errorListener);
    }

    void setEstimateSize(boolean estimateSize) {
        this.estimateSize = estimateSize;
    }

    @Override
    public ExportTileCacheStatus execute() throws Exception {
        String taskUrl = getServiceURL() + (estimateSize ? "/estimateExportTilesSize" : "/exportTiles");
        GPJobResource job = GPJobResource.fromJson(RequestHandler.fetchParser(taskUrl + "/submitJob",
                getActionInput().generateRequestParams(), getServiceCredentials()));
        if (requestAcceptedListener != null) {
            requestAcceptedListener.onCompletion(TaskListener.ON_OK, new ExportTileCacheStatus(job, getServiceURL()));
        }
        GPJobResource done = pollingHelper.poll(1000L, taskUrl + "/jobs/" + job.getJobID(), getCredentials(),
                job.getJobStatus(), new JobPoll());
        return new ExportTileCacheStatus(new GPJobResource(job.getJobID(), done.getJobStatus()), getServiceURL());
    }
}
