/*
 * Adapts geodatabase status polling to the generic PollingHelper callback. getStatusObject fetches
 * a status from the update URL, getStatus reads its enum, isComplete judges whether that enum ends
 * polling, and determineFailedStatus wraps an exception as an EXCEPTION status.
 */
package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.tasks.PollingHelper;
import com.esri.core.internal.tasks.geodatabase.StatusRequest;
import com.esri.core.io.UserCredentials;

final class GeodatabaseStatusPollHelper implements
		PollingHelper.StatusCallback<GeodatabaseStatusInfo, GeodatabaseStatusInfo.Status> {

	@Override
	public GeodatabaseStatusInfo getStatusObject(String url, UserCredentials userCredentials) throws Exception {
		// A null URL skips the request and yields a FAILED status with an error, which isComplete
		// treats as terminal.
		return url!=null ? new StatusRequest(url, userCredentials).execute() : new GeodatabaseStatusInfo(url);
	}

	@Override
	public GeodatabaseStatusInfo.Status getStatus(GeodatabaseStatusInfo obj) {
		return obj.getStatus();
	}

	@Override
	public boolean isComplete(GeodatabaseStatusInfo.Status status) {
		return GeodatabaseStatusInfo.Status.COMPLETED.equals(status)
				|| GeodatabaseStatusInfo.Status.COMPLETED_WITH_ERRORS.equals(status)
				|| GeodatabaseStatusInfo.Status.FAILED.equals(status);
	}

	@Override
	public GeodatabaseStatusInfo determineFailedStatus(Exception e) {
		return new GeodatabaseStatusInfo(e);
	}
}
