package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.tasks.PollingHelper;

/**
 * Callback interface for Generate Geodatabase job status polling. Caller can
 * use this interface to get the latest {@link GeodatabaseStatusInfo}.
 */
public interface GeodatabaseStatusCallback extends PollingHelper.PollingStatusCallback<GeodatabaseStatusInfo> {

  /**
   * Called when status is updated.
   *
   * @param status latest status information.
   */
  public void statusUpdated(GeodatabaseStatusInfo status);
}
