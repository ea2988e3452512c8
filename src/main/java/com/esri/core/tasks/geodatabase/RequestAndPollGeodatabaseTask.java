/*
 * Starts geodatabase generation on the server and waits for the job to end. execute sends the
 * GenerateGeodatabaseParameters through GeodatabaseRequestTask, which returns an update URL. It
 * tells the optional accepted-listener about that URL at once, then polls the URL with a 1000 ms
 * interval through the polling helper. The update URL is stamped onto the final status, and a
 * PollAndFetchGeodatabaseTask built from that status polls the same URL. Listeners from
 * setStatusCallback must be set before execute runs.
 */
package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.tasks.PollingHelper;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.geodatabase.GeodatabaseRequestTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;

class RequestAndPollGeodatabaseTask extends ServiceTask<GeodatabaseStatusInfo> {
			private static final long serialVersionUID = 1L;

			private PollingHelper<GeodatabaseStatusInfo, GeodatabaseStatusInfo.Status> _pollingHelper = new PollingHelper<GeodatabaseStatusInfo, GeodatabaseStatusInfo.Status>();
		    /**
		     * Optional; only the five-argument constructor sets it, and it fires before polling
		     * starts.
		     */
		    private TaskListener<GeodatabaseStatusInfo> _requestAcceptedListener;

		    public RequestAndPollGeodatabaseTask(GenerateGeodatabaseParameters genGdbInput, String url,
		            UserCredentials creds)
		    {
		        super(genGdbInput, url, creds);
		    }

		    public RequestAndPollGeodatabaseTask(GenerateGeodatabaseParameters genGdbInput, String url,
		            UserCredentials creds, TaskListener<GeodatabaseStatusInfo> requestAcceptedListener,
		            TaskListener<GeodatabaseStatusInfo> completionListener)
		    {
		        super(genGdbInput, url, creds, completionListener);
		        _requestAcceptedListener = requestAcceptedListener;
		    }

		    public void setStatusCallback(GeodatabaseStatusCallback statusCallback, CallbackListener<?> errorListener)
		    {
		        _pollingHelper.setListeners(statusCallback, errorListener);
		    }

		    @Override
		    public GeodatabaseStatusInfo execute() throws Exception
		    {
		        UserCredentials creds = getCredentials();
		        // Both constructors accept only GenerateGeodatabaseParameters, which is why this
		        // cast holds.
		        GenerateGeodatabaseParameters genGdbInput = (GenerateGeodatabaseParameters) getActionInput();
		        GeodatabaseRequestTask genGeodatabaseTask = new GeodatabaseRequestTask(genGdbInput, getServiceURL(), creds);
		        // create update url
		        String updateUrl = genGeodatabaseTask.send();

		        // notify that the request was accepted
		        if (_requestAcceptedListener != null)
		        {
		            // Fires with code 1 and a status holding only the update URL, so the caller
		            // gets the URL while the job is still running.
		            _requestAcceptedListener.onCompletion((short) 1, new GeodatabaseStatusInfo(updateUrl));
		        }

		        // poll.
		        GeodatabaseStatusInfo result = _pollingHelper.poll(1000L,
		                updateUrl, creds, GeodatabaseStatusInfo.Status.PENDING, new GeodatabaseStatusPollHelper());

		        // Copies the update URL onto the polled status, so the returned value carries it
		        // whatever the poll response held.
		        result.setUpdateUrl(updateUrl);

		        return result;
		    }


		}
