// Stand-in for ArcGIS Runtime 10.2.3's PollAndFetchTileCacheTask: waits for an exportTiles job to end and
// answers the server folder its tile cache was written to (the job's out_service_url).
package com.esri.core.tasks.tilecache;

import com.esri.core.internal.io.handler.ConnectionContext;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.PollingHelper;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.ServerFolder;
import com.esri.core.tasks.ags.geoprocessing.GPGetJobResultParameters;
import com.esri.core.tasks.ags.geoprocessing.GPGetJobResultTask;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource.JobStatus;
import com.esri.core.tasks.ags.geoprocessing.GPString;

import org.codehaus.jackson.JsonParser;

class PollAndFetchTileCacheTask extends ServiceTask<ServerFolder> {

    private static final long serialVersionUID = 1L;

    private final PollingHelper<GPJobResource, JobStatus> pollingHelper = new PollingHelper<GPJobResource, JobStatus>();
    private final ExportTileCacheStatus status;

    PollAndFetchTileCacheTask(ExportTileCacheStatus status, UserCredentials credentials, TaskListener<ServerFolder> listener) {
        super(null, status.getUrl() + "/exportTiles", credentials, listener);
        this.status = status;
    }

    void setStatusCallback(ExportTileCacheStatusCallback statusCallback, CallbackListener<?> errorListener) {
        pollingHelper.setListeners(statusCallback, errorListener);
    }

    @Override
    public ServerFolder execute() throws Exception {
        GPJobResource job = new GPJobResource(status.getJobID(), status.getStatus());
        if (job.getJobStatus() != JobStatus.SUCCEEDED) {
            job = new GPJobResource(job.getJobID(), pollingHelper.poll(1000L, getServiceURL() + "/jobs/" + job.getJobID(),
                    getCredentials(), job.getJobStatus(), new RequestAndPollTileCacheTask.JobPoll()).getJobStatus());
        }
        if (job.getJobStatus() != JobStatus.SUCCEEDED) {
            return null;
        }
        String folderUrl = ((GPString) new GPGetJobResultTask(new GPGetJobResultParameters(job, "out_service_url", false),
                getServiceURL(), getCredentials()).execute()).getValue();
        JsonParser parser = RequestHandler.fetchParser(folderUrl, null, ConnectionContext.create(folderUrl, getCredentials()));
        parser.nextToken();
        return ServerFolder.fromJson(parser, null, getCredentials());
    }
}
