/*
 * Waits for a geodatabase job on the server to finish, then points at its result file. The status
 * passed in supplies the update URL, which becomes the service URL. execute polls that URL with a
 * 1000 ms interval unless the status already reads COMPLETED or COMPLETED_WITH_ERRORS, and keeps
 * the latest status. It returns a ServerFile for the result URL only when the final status is
 * COMPLETED. Listeners given to setStatusCallback are stored on the polling helper, so they must
 * be set before execute runs.
 */
package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.tasks.PollingHelper;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.ServerFile;

class PollAndFetchGeodatabaseTask extends ServiceTask<ServerFile>
		{
			private static final long serialVersionUID = 1L;

			/**
			 * Polling helper that carries the status and error listeners set through
			 * setStatusCallback.
			 */
			private PollingHelper<GeodatabaseStatusInfo, GeodatabaseStatusInfo.Status> _pollingHelper = new PollingHelper<GeodatabaseStatusInfo, GeodatabaseStatusInfo.Status>();
		    /**
		     * Starts as the status given to the constructor and is replaced by the polled status,
		     * so getStatus shows the latest known state once execute has run.
		     */
		    private GeodatabaseStatusInfo _status = null;

		    public PollAndFetchGeodatabaseTask(GeodatabaseStatusInfo status, UserCredentials usercred)
		    {
		        super(null, status.getUpdateUrl(), usercred);
		        _status = status;
		    }

		    public PollAndFetchGeodatabaseTask(GeodatabaseStatusInfo status, UserCredentials usercred,
		            TaskListener<ServerFile> completionListener)
		    {
		        super(null, status.getUpdateUrl(), usercred, completionListener);
		        _status = status;
		    }

		    public void setStatusCallback(GeodatabaseStatusCallback statusCallback, CallbackListener<?> errorListener)
		    {
		        _pollingHelper.setListeners(statusCallback, errorListener);
		    }

		    public GeodatabaseStatusInfo getStatus()
		    {
		        return _status;
		    }

		    @Override
		    public ServerFile execute() throws Exception
		    {
		        UserCredentials creds = getCredentials();

		        // check update url and poll for completion.
		        if (!GeodatabaseStatusInfo.Status.COMPLETED.equals(_status.getStatus()) && !GeodatabaseStatusInfo.Status.COMPLETED_WITH_ERRORS.equals(_status.getStatus()))
		        {
		            // Passes a 1000 ms interval, PENDING and a GeodatabaseStatusPollHelper to the
		            // helper; the status it returns replaces the stored one.
		            _status = _pollingHelper.poll(
		                    1000L, getServiceURL(), creds,
		                    GeodatabaseStatusInfo.Status.PENDING, new GeodatabaseStatusPollHelper());
		        }

		        ServerFile result = null;
		        // COMPLETED_WITH_ERRORS, or any other final status, makes the method return null
		        // instead of a file.
		        if (GeodatabaseStatusInfo.Status.COMPLETED.equals(_status.getStatus()))
		        {
		            result = new ServerFile(_status.getResultUrl());
		            // The file receives the same credentials that were used for polling.
		            result.setCredentials(getCredentials());
		        }
		        return result;
		    }
		}
