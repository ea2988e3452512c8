/*
 * Repeatedly asks a StatusCallback for a service's status until it reports completion, the thread
 * is interrupted, or an error ends polling. Listeners are set through setListeners before poll
 * runs, and each fetched status is passed to the status callback. The interval widens as the
 * operation runs longer. Service exceptions are retried within a ten-minute window, while any
 * other exception ends polling with a failed status. poll returns the last status it holds.
 */
package com.esri.core.internal.tasks;

import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;

/**
 * Polls a service until the operation is complete.
 */
public class PollingHelper<T, U> {

	/**
	 * 10 × 60 × 1000 = 600000 ms, the ten minutes a run of service errors may last before it is
	 * reported.
	 */
	private static final int RETRY_WINDOW_MS = 10 * 60 * 1000;

	private PollingStatusCallback<T> statusCallback;
	private CallbackListener<?> errorListener;

	public void setListeners(PollingStatusCallback<T> statusCallback, CallbackListener<?> errorListener) {
		this.statusCallback = statusCallback;
		this.errorListener = errorListener;
	}

	public T poll(long pollIntervalMS, String serviceUrl,
			UserCredentials userCredentials, U statusUInput, StatusCallback<T, U> callhandler) {
		boolean doPoll = true;
		T status = null;

		// The start time drives the interval widening, and the last poll time decides when the
		// next fetch is due.
		long lastPollTime = System.currentTimeMillis();
		long startPollTime = System.currentTimeMillis();
		long firstErrorTime = 0;

		try {
			// An error on the first fetch is only printed; statusUInput keeps the caller's value,
			// and the loop decides from it.
			status = callhandler.getStatusObject(serviceUrl, userCredentials);
			statusUInput = callhandler.getStatus(status);
			notifyStatusUpdated(status);
		} catch (Exception e) {
			e.printStackTrace();
		}

		while (doPoll) {
			// Interruption ends the loop and returns the last status instead of throwing.
			if (callhandler.isComplete(statusUInput) || Thread.currentThread().isInterrupted()) {
				doPoll = false;
			} else {
				long currentTime = System.currentTimeMillis();
				// poll less often the longer the operation runs
				long timeBetweenFirstPollAndNextPoll = currentTime - startPollTime;
				// For example, 3 minutes in gives a 30 s interval and 6 minutes in gives 60 s;
				// before 15 s the caller's interval is kept.
				if (timeBetweenFirstPollAndNextPoll > 5 * 60 * 1000) {
					pollIntervalMS = 60 * 1000;
				}
				else if (timeBetweenFirstPollAndNextPoll > 2 * 60 * 1000) {
					pollIntervalMS = 30 * 1000;
				}
				else if (timeBetweenFirstPollAndNextPoll > 15 * 1000) {
					pollIntervalMS = 5 * 1000;
				}
			
				long diffTime = currentTime - lastPollTime;
				if (diffTime >= pollIntervalMS) {
					try {
						status = callhandler.getStatusObject(serviceUrl, userCredentials);
						statusUInput = callhandler.getStatus(status);
						notifyStatusUpdated(status);

						// Cleared after a success so that the next service error starts a fresh
						// retry window.
						firstErrorTime = 0;
					} catch (Exception e) {
						// service errors are retried for a while before giving up
						boolean sentToErrorHandler = true;
						// The first service error only records its time; later ones are swallowed
						// until ten minutes have passed since it. Errors at 0 and 9 minutes are
						// retried, one at 10 minutes is reported, and non-service exceptions are
						// reported at once.
						if (e instanceof EsriServiceException && firstErrorTime == 0) {
							sentToErrorHandler = false;
							firstErrorTime = currentTime;
						} else if (e instanceof EsriServiceException
								&& (currentTime - firstErrorTime) < RETRY_WINDOW_MS) {
							sentToErrorHandler = false;
						}

						if (sentToErrorHandler) {
							status = callhandler.determineFailedStatus(e);
							doPoll = false;

							if (errorListener != null)
								errorListener.onError(e);
						}
				}
					// Set after a success and after a retried failure alike, so both wait a full
					// interval before the next fetch.
					lastPollTime = System.currentTimeMillis();
				}
			}
		}

		return status;
	}

	/**
	 * Notifies listener of status update.
	 */
	void notifyStatusUpdated(T status) {
		if (statusCallback != null)
			statusCallback.statusUpdated(status);
	}

	/**
	 * Supplies the fetch, the extraction of the part that isComplete tests, and the status that
	 * stands for a failure.
	 */
	public interface StatusCallback<T, U> {
		public T getStatusObject(String serviceUrl,
				UserCredentials userCredentials) throws Exception;

		public U getStatus(T status);

		public boolean isComplete(U status);

		public T determineFailedStatus(Exception e);
	}

	public interface PollingStatusCallback<T> {
		public void statusUpdated(T status);
	}
}
