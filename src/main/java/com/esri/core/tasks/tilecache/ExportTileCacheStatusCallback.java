/*
 * Callback that receives each polled job resource as a job's status changes.
 */
package com.esri.core.tasks.tilecache;

import com.esri.core.internal.tasks.PollingHelper;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource;

interface ExportTileCacheStatusCallback extends PollingHelper.PollingStatusCallback<GPJobResource>
{
	public void statusUpdated(GPJobResource result);
}
