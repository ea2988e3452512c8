/*
 * Generates offline geodatabases from a feature service and keeps them in sync with it, running
 * each operation as a Callable on the shared request pool and handing back its Future. Generation
 * submits a server job, polls it, downloads the result and renames it to the requested file;
 * registration reuses the generate job to obtain a geodatabase ID, and unregistration sends that
 * ID back. Sync runs in a fixed order: create and upload a client delta, submit the sync job, poll
 * it, acknowledge the upload locally, then download and apply the server delta and turn its JSON
 * into per-layer edit errors. Generate and sync both write recovery files under a root set from
 * the first geodatabase path seen, in folders keyed by parameter hash codes. A repeated call with
 * equal parameters can then resume a job instead of starting over.
 */
package com.esri.core.tasks.geodatabase;

import com.esri.core.ags.FeatureServiceInfo;
import com.esri.core.geodatabase.Geodatabase;
import com.esri.core.geodatabase.GeodatabaseEditError;
import com.esri.core.geodatabase.GeodatabaseFeatureTableEditErrors;
import com.esri.core.internal.tasks.ExecutorPools;
import com.esri.core.internal.tasks.PollingHelper;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.ags.FeatureServiceInfoTask;
import com.esri.core.internal.tasks.ags.UploadResult;
import com.esri.core.internal.tasks.ags.UploadTask;
import com.esri.core.internal.tasks.ags.FileUploadSource;
import com.esri.core.internal.tasks.geodatabase.GeodatabaseStatusTask;
import com.esri.core.internal.tasks.geodatabase.SyncGeodatabaseTask;
import com.esri.core.internal.tasks.geodatabase.UnregisterGeodatabaseTask;
import com.esri.core.internal.tasks.geodatabase.GenerateGeodatabaseTask;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriSecurityException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.ServerError;
import com.esri.core.map.ServerFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Generates local geodatabases from a feature service and synchronizes edits
 * between them and the feature service.
 */
public class GeodatabaseSyncTask
{
  /**
   * Subfolder names under the recovery root; each generate or sync request gets its own child
   * folder inside one of them, named from hash codes by generateRecoveryDirectoryName.
   */
  public static final String GENERATE_GDB_REQUEST_RECOVERY_INFO_DIR = "GenerateGdbRequest";
  public static final String SYNC_GDB_REQUEST_RECOVERY_INFO_DIR = "SyncGdbRequest";

  private UserCredentials _credentials;
  private String _serviceUrl;
  /**
   * Root of all recovery folders. It stays null until the first generateGeodatabase or
   * syncGeodatabase call sets it to the parent of that call's geodatabase path, and it is never
   * reassigned, so later calls for files in other folders still keep their recovery data under the
   * first root.
   */
  private String _recoveryDir;

  /**
   * File names written inside one request's recovery folder: the last known job status, the
   * request parameters as JSON, and the target geodatabase path.
   */
  private static final String REQUEST_PARAMETERS_RECOVERY_FILENAME = "RequestParameters";
  private static final String GEODATABASE_STATUS_RECOVERY_FILENAME = "GeodatabaseStatus";
  private static final String GEODATABASE_PATH_RECOVERY_FILENAME = "GeodatbasePath";

  /**
   * Progress file for one sync request, read and updated through SyncProcessRecoveryInfo so a
   * resumed sync can skip steps that already finished.
   */
  private static final String SYNC_PROCESS_RECOVERY_FILENAME = "SyncProcessRecoveryInfo";

  /**
   * Creates a GeodatabaseSyncTask to work with offline editing and generating
   * local geodatabases from a feature service.
   * 
   * @param url the URL of the feature service
   * @param creds the credentials used to authenticate the user with the online
   *          service
   */
  public GeodatabaseSyncTask(String url,
                             UserCredentials creds)
  {
    // Nothing is validated here. The URL is the base for every server task, and its hash code is
    // part of the generate recovery folder name, so it must be non-null before generateGeodatabase
    // runs.
    _serviceUrl = url;
    _credentials = creds;
  }

  /**
   * Generates a geodatabase from the feature service and downloads it.
   * 
   * @param params the parameters to submit with the task
   * @param fileName name to use for the downloaded file (including the full path
   *          to the folder for the downloaded file)
   * @param useCachedJob whether to continue a previously submitted job found in
   *          the recovery information
   * @param statusCallback periodically called back while the geodatabase is generated
   * @param responseCallback called back with the path to the downloaded
   *          geodatabase, or with an error
   * 
   * @return a Future holding the path to the downloaded geodatabase, or null
   *         if the geodatabase was not downloaded
   */
  public Future<String> generateGeodatabase(final GenerateGeodatabaseParameters params,
                                            final String fileName,
                                            boolean useCachedJob,
                                            GeodatabaseStatusCallback statusCallback,
                                            CallbackListener<String> responseCallback)
  {
    // The recovery root comes from the target file only on the first call. For example,
    // "/data/gdb/a.geodatabase" gives "/data/gdb", and the request folder becomes
    // "/data/gdb/GenerateGdbRequest/<params hash>_<url hash>".
    if (_recoveryDir == null)
    {
      File geodatabaseFile = new File(fileName);
      _recoveryDir = geodatabaseFile.getParent();
    }

    // The recovery folder is computed on the calling thread, so it reflects the root and
    // parameters as they are at call time, not when the worker runs.
    return generateGeodatabase(params, fileName, useCachedJob, statusCallback, responseCallback, generateRecoveryDirectoryName(params));
  }

  /**
   * Worker behind the public generateGeodatabase; the Future's value is the path the geodatabase
   * ended up at, or null when nothing was downloaded.
   */
  private Future<String> generateGeodatabase(final GenerateGeodatabaseParameters params,
                                             final String fileName,
                                             final boolean useCachedJob,
                                             final GeodatabaseStatusCallback statusCallback,
                                             final CallbackListener<String> geodatabaseResponseCallback,
                                             final File recoveryInfoFilesDir)
  {
    return ExecutorPools.requestPool.submit(new Callable<String>()
    {
      public String call() throws Exception
      {
        GeodatabaseStatusInfo status = null;
        // Falls back to computing the folder itself when none was passed in; the public entry
        // point always passes one.
        File rDir = recoveryInfoFilesDir == null ? generateRecoveryDirectoryName(params) : recoveryInfoFilesDir;
        File statusFile = new File(rDir, GEODATABASE_STATUS_RECOVERY_FILENAME);
        // A new job is needed whenever no status file was saved by an earlier attempt for these
        // parameters.
        boolean submitNewJob = statusFile == null || !statusFile.exists();
        if (statusFile != null && statusFile.exists())
        {
          // Resuming reads the saved status JSON and keeps polling that job. Only a saved FAILED
          // or COMPLETED_WITH_ERRORS status forces a fresh submit; any other saved status reuses
          // the old job's URL.
          if (useCachedJob)
          {
            FileInputStream is = new FileInputStream(statusFile);
            try
            {
              status = GeodatabaseStatusInfo.fromJson(JsonHelper.readString(is));
            }
            finally
            {
              // Closed in finally so the file handle is released even when the JSON cannot be
              // parsed.
              is.close();
            }

            GeodatabaseStatusInfo.Status s = status.getStatus();
            if (GeodatabaseStatusInfo.Status.FAILED == s || GeodatabaseStatusInfo.Status.COMPLETED_WITH_ERRORS == s)
            {
              submitNewJob = true;
            }
          }
          else
          {
            // When the caller does not want the cached job, stale recovery files are removed first
            // so the new job's files replace them.
            cleanupRecoveryInfo(recoveryInfoFilesDir);
            submitNewJob = true;
          }
        }

        if (submitNewJob)
        {
          final File rd = rDir;
          // The listener records status, parameters and target path once the server accepts the
          // job, which is what lets a later call with useCachedJob resume. Submit errors go to the
          // response callback, but the returned status is still used for polling below.
          status = submitGenerateGeodatabaseJobInternal(params, new CallbackListener<GeodatabaseStatusInfo>()
          {
            public void onCallback(GeodatabaseStatusInfo result)
            {
              generateGdbRequestRecoveryInfo(rd, params, result, fileName);
            }

            public void onError(Throwable e)
            {
              if (geodatabaseResponseCallback != null)
              {
                geodatabaseResponseCallback.onError(e);
              }
            }
          });
        }

        // The polling task waits for the job to finish and returns the server file to fetch;
        // status updates and errors go to the callbacks passed here.
        PollAndFetchGeodatabaseTask task = new PollAndFetchGeodatabaseTask(status, _credentials);
        task.setStatusCallback(statusCallback, geodatabaseResponseCallback);
        String finalFileName = null;
        // If the thread was interrupted before polling, the method returns null without reporting
        // anything to the callbacks.
        if (!Thread.currentThread().isInterrupted())
        {
          ServerFile resultFile = task.call();
          GeodatabaseStatusInfo taskStatus = task.getStatus();
          // Recovery files are deleted only when the file actually exists at the returned path, so
          // a failed download leaves the job recorded for another attempt.
          if (taskStatus.succeeded())
          {
            finalFileName = downloadGeodatabase(fileName, geodatabaseResponseCallback, resultFile);
            File f = new File(finalFileName);
            if (f.exists())
            {
              cleanupRecoveryInfo(rDir);
            }
          }
          else
          {
            // The final status overwrites the saved one, so a retry with useCachedJob sees FAILED
            // or COMPLETED_WITH_ERRORS and submits a new job instead of polling the dead one.
            writeRecoveryFile(recoveryInfoFilesDir, taskStatus.toJson(), GEODATABASE_STATUS_RECOVERY_FILENAME);
            if (geodatabaseResponseCallback != null)
              geodatabaseResponseCallback.onError(failureOf(taskStatus));
          }
        }

        return finalFileName;
      }
    });
  }

  /**
   * Synchronizes the local geodatabase with the feature service: uploads the
   * local edits unless the sync is download-only, submits the sync job, waits
   * for it to finish and applies the changes from the server to the local
   * geodatabase.
   * 
   * @param params the parameters to submit with the sync request
   * @param localGeodatabase the geodatabase to perform the sync to and from
   * @param statusCallback periodically called back while the sync is in progress
   * @param syncResponseCallback the callback reported when the sync is complete; errors are
   *          reported with {@link Throwable} reported as the cause.
   * 
   * @return a Future holding the edit errors for each layer id, or null
   * 
   * @see Geodatabase
   * @see CallbackListener
   */
  public Future<Map<Integer, GeodatabaseFeatureTableEditErrors>> syncGeodatabase(final SyncGeodatabaseParameters params,
                                                                                 final Geodatabase localGeodatabase,
                                                                                 final GeodatabaseStatusCallback statusCallback,
                                                                                 final CallbackListener<Map<Integer, GeodatabaseFeatureTableEditErrors>> syncResponseCallback)
  {
    // Same one-time root selection as generateGeodatabase, here from the local geodatabase; the
    // request folder becomes "<root>/SyncGdbRequest/<params hash>".
    if (_recoveryDir == null)
    {
      File geodatabaseFile = new File(localGeodatabase.getPath());
      _recoveryDir = geodatabaseFile.getParent();
    }

    return submitSyncJobAndApplyResults(params, localGeodatabase, statusCallback, syncResponseCallback, generateRecoveryDirectoryName(params));
  }

  /**
   * Worker behind syncGeodatabase. Each stage checks for interruption first and records its
   * progress in SyncProcessRecoveryInfo, so a rerun with equal parameters resumes from the first
   * unfinished stage.
   */
  private Future<Map<Integer, GeodatabaseFeatureTableEditErrors>> submitSyncJobAndApplyResults(final SyncGeodatabaseParameters params,
                                                                                               final Geodatabase geodatabase,
                                                                                               final GeodatabaseStatusCallback statusCallback,
                                                                                               final CallbackListener<Map<Integer, GeodatabaseFeatureTableEditErrors>> syncResponseCallback,
                                                                                               final File recoveryInfoFilesDir)
  {
    return ExecutorPools.requestPool.submit(
        new Callable<Map<Integer, GeodatabaseFeatureTableEditErrors>>()
        {
          public Map<Integer, GeodatabaseFeatureTableEditErrors> call() throws Exception
          {
            File rDir = recoveryInfoFilesDir == null ? generateRecoveryDirectoryName(params) : recoveryInfoFilesDir;
            // The progress file lives in the request folder; its existence marks an earlier
            // attempt with the same parameters.
            File recoveryInfoFile = new File(rDir, SYNC_PROCESS_RECOVERY_FILENAME);

            // On a first attempt this creates the folder and records the geodatabase path before
            // SyncProcessRecoveryInfo starts writing into it.
            if (!recoveryInfoFile.exists())
            {
              generateGdbSyncRecoveryInfo(rDir, params, geodatabase.getPath());
            }

            SyncProcessRecoveryInfo recoveryInfo = new SyncProcessRecoveryInfo(recoveryInfoFile);

            if (!Thread.currentThread().isInterrupted())
            {
              String uploadId = null;
              // An upload is needed only when some part of the sync is not download-only;
              // otherwise the upload stage is marked done with no upload id.
              boolean uploadRequired = isNotDownloadOnly(params);
              if (uploadRequired)
              {
                // The upload id comes back as the return value, so the success callback has
                // nothing to do; errors are forwarded, and exceptions thrown by the upload also
                // fail the Future.
                uploadId = submitUploadForSyncJobInternal(geodatabase, params, new CallbackListener<String>()
                {
                  public void onCallback(String uploadId)
                  {
                  }

                  public void onError(Throwable e)
                  {
                    if (syncResponseCallback != null)
                    {
                      syncResponseCallback.onError(e);
                    }
                  }
                }, recoveryInfo);
              }
              else
                recoveryInfo.setUploadClientDeltaDone(null);
              if (!Thread.currentThread().isInterrupted())
              {
                // The upload id is null for download-only syncs. A null status means the submit
                // failed and the error was already reported, so the Future then returns null.
                GeodatabaseStatusInfo syncJobStatus = sumbitSyncJobInternal(uploadId, params, 
                    new CallbackListener<GeodatabaseStatusInfo>()
                    {
                      public void onCallback(GeodatabaseStatusInfo result)
                      {
                      }

                      public void onError(Throwable e)
                      {
                        if (syncResponseCallback != null)
                        {
                          syncResponseCallback.onError(e);
                        }
                      }
                    }, recoveryInfo);
    
                if (syncJobStatus != null && !Thread.currentThread().isInterrupted())
                {
                  // Polls the job's update URL starting from PENDING, passing progress and errors
                  // through the same callbacks the caller supplied.
                  PollingHelper<GeodatabaseStatusInfo, GeodatabaseStatusInfo.Status> poller = new PollingHelper<GeodatabaseStatusInfo, GeodatabaseStatusInfo.Status>();
                  poller.setListeners(statusCallback, syncResponseCallback);
                  GeodatabaseStatusInfo finalStatus = poller.poll(1000, syncJobStatus.getUpdateUrl(), _credentials,
                      GeodatabaseStatusInfo.Status.PENDING, new GeodatabaseStatusPollHelper());

                  if (!Thread.currentThread().isInterrupted())
                  {
                    // On success the delta step's result becomes the Future's value. Its wrapper
                    // listener deletes the client delta file and the progress info before passing
                    // results on, so a finished sync leaves nothing to resume.
                    if (finalStatus.succeeded())
                    {
                      return fetchAndSyncServerDelta(params, finalStatus, statusCallback,
                          new CallbackListener<Map<Integer, GeodatabaseFeatureTableEditErrors>>()
                          {
                            @Override
                            public void onCallback(
                                Map<Integer, GeodatabaseFeatureTableEditErrors> results)
                            {
                              String clientDeltaPath = recoveryInfo.getClientDeltaPath();
                              if (clientDeltaPath != null)
                              {
                                File clientDeltaFile = new File(clientDeltaPath);
                                if (clientDeltaFile.exists())
                                  clientDeltaFile.delete();
                              }
                              recoveryInfo.cleanupRecoveryInfo();
                              if (syncResponseCallback != null)
                              {
                                syncResponseCallback.onCallback(results);
                              }
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                              if (syncResponseCallback != null)
                              {
                                syncResponseCallback.onError(e);
                              }
                            }
                          }, geodatabase, recoveryInfo);
                    }
                    else
                    {
                      // A failed job is marked in the progress info and reported with the server's
                      // error.
                      if (recoveryInfo != null)
                        recoveryInfo.setSyncFailed();
  
                      if (syncResponseCallback != null)
                      {
                        syncResponseCallback.onError(failureOf(finalStatus));
                      }
                    }                           
                  }
                }
              }
            }
            
            // Reached when the thread was interrupted at any check, the submit failed, or the job
            // did not succeed.
            return null;
          }
        });
  }

  /**
   * Fetches detailed information of the feature service (associated with the
   * GeodatabaseSyncTask) as reported by {@link FeatureServiceInfo}.
   * 
   * @return The FeatureServiceInfo of this feature service
   */
  public FeatureServiceInfo fetchFeatureServiceInfo() throws Exception
  {
    // Runs on the caller's thread; any failure propagates as an exception instead of going to a
    // listener.
    FeatureServiceInfoTask serviceInfoTask = new FeatureServiceInfoTask(_serviceUrl, _credentials);
    return serviceInfoTask.execute();
  }

  /**
   * Fetches detailed information of the feature service (associated with the
   * GeodatabaseSyncTask) as reported by {@link FeatureServiceInfo}.
   * 
   * @param listener the callback called back when the task completes and containing the FeatureServiceInfo object 
   * 
   * @return reference to the Future task containing the FeatureServiceInfo object
   */
  public Future<FeatureServiceInfo> fetchFeatureServiceInfo(final CallbackListener<FeatureServiceInfo> listener)
  {
    // Asynchronous variant: the task's completion and error events are relayed to the listener,
    // and the task itself runs on the request pool.
    FeatureServiceInfoTask serviceInfoTask = new FeatureServiceInfoTask(_serviceUrl, _credentials, new TaskListener<FeatureServiceInfo>()
    {
      public void onCompletion(short statusCode, FeatureServiceInfo response)
      {
        if (listener != null)
        {
          listener.onCallback(response);
        }
      }

      public void onError(Throwable e)
      {
        if (listener != null)
        {
          listener.onError(e);
        }
      }
    });

    return ExecutorPools.requestPool.submit(serviceInfoTask);
  }

  /**
   * Registers a sync-enabled local geodatabase with the feature service. The
   * status callback is called back periodically until the server has finished
   * processing. When the job succeeds, the geodatabase ID assigned by the server
   * is stored in the sync parameters of the geodatabase. Nothing is done if the
   * geodatabase is not sync-enabled.
   * 
   * @param geodatabase the local geodatabase to register
   * @param statusCallback the callback that is periodically updated when the task is in process
   * @param responseCallback the callback that is reported when processing complete; errors are reported
   *        with {@link Throwable} reported as the cause.
   * 
   * @return reference to the Future task containing the GeodatabaseStatusInfo object,
   *         or null if the geodatabase is not sync-enabled
   * 
   * @see GeodatabaseStatusInfo#getGeodatabaseId()
   * @see CallbackListener
   */
  public Future<GeodatabaseStatusInfo> registerGeodatabase(
      final Geodatabase geodatabase,
      final GeodatabaseStatusCallback statusCallback,
      final CallbackListener<GeodatabaseStatusInfo> responseCallback) throws IOException, Exception
  {
    // Registration reuses the generate job with the geodatabase's own register parameters, then
    // reads the assigned ID from the job's result.
    return ExecutorPools.requestPool.submit(new Callable<GeodatabaseStatusInfo>()
    {
      public GeodatabaseStatusInfo call() throws Exception
      {
        // A geodatabase that is not sync-enabled yields a null result and no callback at all.
        if (!geodatabase.isSyncEnabled())
        {
          return null;
        }

        GenerateGeodatabaseParameters params = geodatabase.getRegisterParameters();

        // The initial status from submission is passed to the status callback, so progress
        // reporting starts before polling begins.
        GeodatabaseStatusInfo status = submitGenerateGeodatabaseJobInternal(params, new CallbackListener<GeodatabaseStatusInfo>()
        {
          @Override
          public void onCallback(GeodatabaseStatusInfo result)
          {
            if (statusCallback != null)
            {
              statusCallback.statusUpdated(result);
            }
          }

          @Override
          public void onError(Throwable e)
          {
            // Errors are not forwarded here.
          }
        });
        PollAndFetchGeodatabaseTask task = new PollAndFetchGeodatabaseTask(status, _credentials);

        task.setStatusCallback(statusCallback, responseCallback);

        task.call();
        GeodatabaseStatusInfo taskStatus = task.getStatus();

        // On success a second request to the result URL fetches the status carrying the
        // geodatabase ID. A non-empty ID is written into the sync parameters and saved back to the
        // geodatabase; a null or empty ID is reported as a failure. The Future holds the last
        // status in every case.
        if (taskStatus.succeeded())
        {
          GeodatabaseStatusTask t = new GeodatabaseStatusTask(taskStatus.getResultUrl(), _credentials);
          taskStatus = t.execute();
          String id = taskStatus.getGeodatabaseId();
          if (id != null && id.length() > 0)
          {
            SyncGeodatabaseParameters geodbParams = geodatabase.getSyncParameters();
            geodbParams.setGeodatabaseId(id);
            geodatabase.setSyncParameters(geodbParams);

            if (responseCallback != null)
            {
              responseCallback.onCallback(taskStatus);
            }
          }
          else
          {
            if (responseCallback != null)
            {
              responseCallback.onError(failureOf(taskStatus));
            }
          }
        }
        else
        {
          if (responseCallback != null)
          {
            responseCallback.onError(failureOf(taskStatus));
          }
        }

        return taskStatus;
      }
    });
  }

  /**
   * Unregisters a geodatabase from the feature service the given
   * GeodatabaseSyncTask references, using the geodatabase ID from its sync
   * parameters.
   * 
   * @param geodatabase the geodatabase to unregister
   * @param listener the callback to invoked once completed; errors are reported
   *         with {@link Throwable} reported as the cause.
   * 
   * @return reference to the Future task containing the GeodatabaseTaskResult object 
   * 
   * @see CallbackListener
   * @see GeodatabaseTaskResult
   */
  public Future<GeodatabaseTaskResult> unregisterGeodatabase(Geodatabase geodatabase,
                                                                     CallbackListener<GeodatabaseTaskResult> listener) throws Exception
  {
    // Relies on the ID stored by registerGeodatabase. Missing sync parameters throw an
    // IllegalStateException; the ID itself is not checked for null here.
    SyncGeodatabaseParameters syncParams = geodatabase.getSyncParameters();
    if (syncParams == null)
    {
      throw new IllegalStateException("The geodatabase has no stored sync parameters.");
    }
    String id = syncParams.getGeodatabaseId();

    return unregisterGeodatabase(id, listener);
  }

  /**
   * Unregister a previously registered geodatabase ID.
   * 
   * @param geodatabaseId the ID of the registered geodatabase to unregister
   * @param completedCallback the callback that is invoked once processing is complete; errors are reported
   *         with {@link Throwable} reported as the cause.
   * 
   * @return reference to the Future task containing the GeodatabaseTaskResult object 
   *        
   * @see CallbackListener
   */
  public Future<GeodatabaseTaskResult> unregisterGeodatabase(final String geodatabaseId,
                                                                     final CallbackListener<GeodatabaseTaskResult> completedCallback)
  {
    return ExecutorPools.requestPool.submit(new Callable<GeodatabaseTaskResult>()
    {
      public GeodatabaseTaskResult call() throws Exception
      {
        // Parameters and task are built inside the worker, so building them and the server call
        // both happen on the pool thread.
        UnregisterGeodatabaseParams params = new UnregisterGeodatabaseParams(
            geodatabaseId);
        UnregisterGeodatabaseTask task = new UnregisterGeodatabaseTask(params, _serviceUrl,
            _credentials, new TaskListener<GeodatabaseTaskResult>()
            {
              public void onCompletion(short statusCode,
                                       GeodatabaseTaskResult response)
              {
                if (completedCallback != null)
                {
                  completedCallback.onCallback(response);
                }
              }

              public void onError(Throwable e)
              {
                if (completedCallback != null)
                {
                  completedCallback.onError(e);
                }
              }
            });
        // The task reports through the listener above and also returns its result, which becomes
        // the Future's value.
        return task.call();
      }
    });
  }

  /** The server's error of a failed job, or a generic "Unknown error" when it gave none. */
  private static Throwable failureOf(GeodatabaseStatusInfo status)
  {
    ServerError error = status.getError();
    return error != null ? error.getThrowable() : new Throwable("Unknown error");
  }

  /**
   * Submits the generate job synchronously; the string from call() is taken as the job's status
   * URL and wrapped. The listener reports success only when the status code equals 1 and no error
   * came first, since the _errored flag stops a completion after an error from reaching the
   * callback.
   */
  private GeodatabaseStatusInfo submitGenerateGeodatabaseJobInternal(GenerateGeodatabaseParameters parameters,
                                                                     final CallbackListener<GeodatabaseStatusInfo> statusUrlCallback)
  {
    GenerateGeodatabaseTask gdbTask = new GenerateGeodatabaseTask(
        parameters, _serviceUrl, _credentials, new TaskListener<String>()
        {
          private boolean _errored;

          public void onError(Throwable e)
          {
            _errored = true;
            e.printStackTrace();
            if (statusUrlCallback != null)
            {
              statusUrlCallback.onError(e);
            }
          }

          public void onCompletion(short statusCode, String response)
          {
            if (_errored)
              return;
            if (statusCode == 1
                && statusUrlCallback != null)
            {
              statusUrlCallback.onCallback(new GeodatabaseStatusInfo(response));
            }
          }
        });
    // An error reported through the listener does not stop this method; whatever call() returns is
    // still wrapped and returned.
    String url = gdbTask.call();

    return new GeodatabaseStatusInfo(url);
  }

  /**
   * Produces the upload id for a sync: builds a client delta from local edits, uploads it and
   * returns the server's id. Steps already recorded in recoveryInfo are skipped. A null return
   * means it was interrupted or there was nothing to upload.
   */
  private String submitUploadForSyncJobInternal(Geodatabase geodatabase,
                                                SyncGeodatabaseParameters parameters,
                                                final CallbackListener<String> uploadIdCallback,
                                                SyncProcessRecoveryInfo recoveryInfo)
  {
    File dbFile = new File(geodatabase.getPath());

    File path = dbFile.getParentFile();
    // A fresh timestamped name such as "client_delta_1700000000000.geodatabase" in the
    // geodatabase's folder; on resume it is replaced by the saved path below.
    File clientDeltaFile = new File(path, "client_delta_" + System.currentTimeMillis() + ".geodatabase");

    if (Thread.currentThread().isInterrupted())
    {
      return null;
    }

    // The delta file is only written when there are local edits, but the step is recorded either
    // way. With no edits the recorded path has no file, so the upload below is skipped and the
    // upload id stays null.
    if (recoveryInfo == null || !recoveryInfo.createdClientDelta())
    {
      if (geodatabase.hasLocalEdits())
      {
        try
        {
          // The sync parameters are stored on the geodatabase before the delta is created.
          geodatabase.setSyncParameters(parameters);
          geodatabase.createClientDelta(clientDeltaFile.getAbsolutePath());
        } 
        catch (RuntimeException e1)
        {
          if (uploadIdCallback != null)
          {
            uploadIdCallback.onError(e1);
          }
          // Errors are reported and then rethrown, IOException wrapped as unchecked, so they abort
          // the caller's Callable and fail its Future too.
          throw e1;
        } 
        catch (IOException e)
        {
          if (uploadIdCallback != null)
          {
            uploadIdCallback.onError(e);
          }
          throw new RuntimeException(e);
        }
      }
      
      if (recoveryInfo != null)
        recoveryInfo.setCreatedClientDelta(clientDeltaFile.getAbsolutePath());
    }
    else
    {
      // Resuming after the delta was created reuses the recorded file instead of the new
      // timestamped name.
      if (recoveryInfo != null)
        clientDeltaFile = new File(recoveryInfo.getClientDeltaPath());
    }

    if (Thread.currentThread().isInterrupted())
    {
      return null;
    }

    UploadTask uploadJob = null;
    // The upload task is prepared only when the upload has not been recorded as done and the delta
    // file exists.
    if ((recoveryInfo == null || !recoveryInfo.uploadClientDeltaDone()) && clientDeltaFile.exists())
    {
      FileUploadSource source = new FileUploadSource(clientDeltaFile, "application/octet-stream");
      uploadJob = new UploadTask(source, _serviceUrl, _credentials, new TaskListener<UploadResult>()
      {
        private boolean _errored = false;

        public void onError(Throwable e)
        {
          _errored = true;
          e.printStackTrace();
          if (uploadIdCallback != null)
          {
            uploadIdCallback.onError(e);
          }
        }

        public void onCompletion(short statusCode, UploadResult response)
        {
          if (_errored)
            return;

          if (uploadIdCallback != null)
          {
            String uploadId = response.getUploadId();
            uploadIdCallback.onCallback(uploadId);
          }
        }
      });
    }

    if (Thread.currentThread().isInterrupted())
    {
      return null;
    }

    String uploadId = null;
    // A recorded upload reuses its saved id; otherwise the upload runs synchronously and its id is
    // recorded, null included, so a resume never uploads the same delta twice.
    if ((recoveryInfo != null && recoveryInfo.uploadClientDeltaDone()))
    {
      if (recoveryInfo != null)
        uploadId = recoveryInfo.getUploadId();
    } else {
      if (uploadJob != null)
      {
        UploadResult result = uploadJob.call();
        uploadId = result.getUploadId();
      }
      if (recoveryInfo != null)
        recoveryInfo.setUploadClientDeltaDone(uploadId);
    }

    return uploadId;
  }

  /**
   * Downloads the server file into the target's folder and renames it to the requested name. It
   * returns the path where the file ended up: the requested name, or the downloaded file's own
   * path when the rename fails. When interrupted it returns the requested name without
   * downloading, and the caller's exists check then decides whether recovery info is cleared.
   */
  private String downloadGeodatabase(String filename,
                                     final CallbackListener<String> downloadCallback,
                                     ServerFile serverFile)
  {
    if (Thread.currentThread().isInterrupted())
    {
      return filename;
    }

    String outputFile = filename;

    try
    {
      File local = new File(filename);
      File parentLocal = local.getParentFile();
      serverFile.download(parentLocal);

      // An existing file at the requested path is replaced by the downloaded
      // one; if that fails, the path of the downloaded file is used instead.
      if (local.exists())
      {
        boolean fileDeleted = local.delete();
        if (!fileDeleted)
        {
          outputFile = serverFile.getPath();
          downloadCallback
              .onError(new RuntimeException("File " + local.getPath()
                  + " already exists and could not be deleted."));
        }
      }

      File downlaoded = new File(serverFile.getPath());
      boolean renamed = downlaoded.renameTo(local);
      // On a failed rename the error is reported and onCallback still follows with the fallback
      // path, so both callbacks fire.
      if (!renamed && downloadCallback != null)
      {
        outputFile = serverFile.getPath();
        downloadCallback
            .onError(new RuntimeException(
                "Failed to rename downloaded geodatabase file ("
                    + serverFile.getPath() + ") to " + local.getPath()
                    + "."));
      }

      if (downloadCallback != null)
      {
        downloadCallback.onCallback(outputFile);
      }
    }
    catch (IOException e)
    {
      if (downloadCallback != null)
      {
        downloadCallback.onError(e);
      }
    }
    catch (EsriSecurityException e)
    {
      if (downloadCallback != null)
      {
        downloadCallback.onError(e);
      }
    }
    catch (Exception e)
    {
      if (downloadCallback != null)
      {
        downloadCallback.onError(e);
      }
    }

    return outputFile;
  }

  /**
   * Final stage of a sync: waits for a terminal status if needed, acknowledges the upload once,
   * then either records new server generations (no edits) or downloads and applies the server
   * delta. It returns the per-layer edit errors, or null on failure, interruption or a no-edits
   * response.
   */
  private Map<Integer, GeodatabaseFeatureTableEditErrors> fetchAndSyncServerDelta(SyncGeodatabaseParameters parameters,
                                                                                  GeodatabaseStatusInfo statusInfo,
                                                                                  final GeodatabaseStatusCallback statusCallback,
                                                                                  CallbackListener<Map<Integer, GeodatabaseFeatureTableEditErrors>> syncResponseCallback,
                                                                                  Geodatabase geodatabase, 
                                                                                  SyncProcessRecoveryInfo recoveryInfo) throws Exception
  {
    GeodatabaseStatusInfo finalStatus = statusInfo;

    // Polling happens only for a status that is not yet COMPLETED, COMPLETED_WITH_ERRORS or
    // FAILED; the sync path passes a status that already succeeded, so it normally skips this.
    if (!GeodatabaseStatusInfo.Status.COMPLETED.equals(statusInfo.getStatus())
        && !GeodatabaseStatusInfo.Status.COMPLETED_WITH_ERRORS.equals(statusInfo.getStatus())
        && !GeodatabaseStatusInfo.Status.FAILED.equals(statusInfo.getStatus()))
    {
      // Poll until we have the geodatabase ready to fetch.
      PollingHelper<GeodatabaseStatusInfo, GeodatabaseStatusInfo.Status> poller = new PollingHelper<GeodatabaseStatusInfo, GeodatabaseStatusInfo.Status>();
      if (statusCallback != null)
      {
        poller.setListeners(statusCallback, syncResponseCallback);
      }
      finalStatus = poller.poll(1000, statusInfo.getUpdateUrl(), _credentials, GeodatabaseStatusInfo.Status.PENDING, new GeodatabaseStatusPollHelper());

      // A failure found here is reported, but the method keeps going with the failed status.
      if (!finalStatus.succeeded())
      {
        if (syncResponseCallback != null)
        {
          syncResponseCallback.onError(failureOf(finalStatus));
        }
      }
    }

    SyncGeodatabaseParameters geodbParams = geodatabase.getSyncParameters();
    // Acknowledgement runs at most once per sync: the recovery flag stops a resumed run from
    // repeating it. It needs a completed status and a sync that uploads, and the parameters are
    // re-read afterwards because acknowledging can change them.
    if ((recoveryInfo == null || !recoveryInfo.acknowledgedUpload()) && (GeodatabaseStatusInfo.Status.COMPLETED.equals(finalStatus.getStatus())
        || GeodatabaseStatusInfo.Status.COMPLETED_WITH_ERRORS.equals(finalStatus.getStatus())))
    {
      if (isNotDownloadOnly(parameters) && !Thread.currentThread().isInterrupted())
      {
        try
        {
          if (geodatabase.hasLocalEdits())
          {
            geodatabase.acknowledgeUpload(geodbParams);
            geodbParams = geodatabase.getSyncParameters();
          }
          // The step is recorded even when there were no local edits to acknowledge.
          if (recoveryInfo != null)
            recoveryInfo.setAcknowledgedUpdload();
        }
        catch (RuntimeException e)
        {
          if (syncResponseCallback != null)
          {
            syncResponseCallback.onError(e);
          }
          // Returning null here skips the wrapper's cleanup, so the progress info stays for a
          // retry.
          return null;
        }
      }
    }

    if (!Thread.currentThread().isInterrupted())
    {
      JsonParser p = null;
      Map<Integer, GeodatabaseFeatureTableEditErrors> submitResult = null;
      // With no server edits there is no file to apply; only the generation numbers are updated,
      // and the callback receives a null map. In the per-layer case, only layers whose id is in
      // the server map change. For example, a map {0:12, 3:40} updates layers 0 and 3, while layer
      // 1 keeps its old value.
      if (finalStatus.getResponseType() == GeodatabaseStatusInfo.ResponseType.NO_EDITS)
      {
        try
        {
          if (SyncModel.GEODATABASE.equals(geodbParams.getSyncModel()))
          {
            geodbParams.setGeodatabaseServerGen(finalStatus.getReplicaServerGen());
          }
          else
          {
            Map<Integer, Long> layerServerGens = finalStatus.getLayerServerGens();
            for (LayerSyncInfo layer : geodbParams.getSyncLayers())
            {
              Integer id = new Integer(layer.getLayerId());
              if (layerServerGens.containsKey(id))
              {
                layer.setServerGen(layerServerGens.get(id));
              }
            }
          }
          geodatabase.setSyncParameters(geodbParams);
        }
        catch (IOException ioe)
        {
          if (syncResponseCallback != null)
          {
            syncResponseCallback.onError(ioe);
          }
          return null;
        }
        catch (Exception e)
        {
          if (syncResponseCallback != null)
          {
            syncResponseCallback.onError(e);
          }
          return null;
        }

        if (syncResponseCallback != null)
        {
          syncResponseCallback.onCallback(submitResult);
        }
      }
      else
      {
        try
        {
          // Otherwise the server delta is downloaded next to the geodatabase and applied;
          // syncServerDelta returns JSON describing the edits that failed.
          ServerFile resultFile = new ServerFile(finalStatus.getResultUrl());
          File parent = new File(geodatabase.getPath()).getParentFile();
          File serverResultFile = File.createTempFile("server_delta", "geodatabase", parent);
          serverResultFile.delete();
          serverResultFile.mkdir();

          File target = resultFile.download(parent);

          p = JsonHelper.createParser(geodatabase.syncServerDelta(target.getAbsolutePath()));
          submitResult = generateEditErrorsMap(p);
          
          // The downloaded delta is removed only after a successful apply; on an exception it
          // remains on disk.
          if (target.exists())
            target.delete();

          if (syncResponseCallback != null)
          {
            syncResponseCallback.onCallback(submitResult);
          }
        }
        catch (MalformedURLException e)
        {
          e.printStackTrace();
          if (syncResponseCallback != null)
          {
            syncResponseCallback.onError(e);
          }
        }
        catch (IOException e)
        {
          if (syncResponseCallback != null)
          {
            e.printStackTrace();
            syncResponseCallback.onError(e);
          }
        }
        catch (Exception e)
        {
          if (syncResponseCallback != null)
          {
            e.printStackTrace();
            syncResponseCallback.onError(e);
          }
        }
        finally
        {
          // The parser is closed in finally, whether or not parsing succeeded.
          if (p != null)
          {
            try
            {
              p.close();
            }
            catch (MalformedURLException e)
            {
              e.printStackTrace();
              if (syncResponseCallback != null)
              {
                syncResponseCallback.onError(e);
              }
            }
          }
        }
      }

      // Null for a no-edits response or when download or apply failed.
      return submitResult;
    }
    else
      return null;
  }

  /**
   * Reads a JSON array of edit errors up to its END_ARRAY, parsing each object and grouping errors
   * by layer id into attachment and feature lists. For example, a feature error and an attachment
   * error on layer 2 plus a feature error on layer 5 give {2: one of each, 5: one feature error}.
   * An empty array gives an empty map.
   */
  private Map<Integer, GeodatabaseFeatureTableEditErrors> generateEditErrorsMap(JsonParser p) throws JsonParseException, IOException, Exception
  {
    Map<Integer, GeodatabaseFeatureTableEditErrors> errorMap = new HashMap<Integer, GeodatabaseFeatureTableEditErrors>();

    while (p.nextToken() != JsonToken.END_ARRAY)
    {
      if (p.getCurrentToken() == JsonToken.START_OBJECT)
      {
        GeodatabaseEditError error = GeodatabaseEditError.fromJson(p);
        if (error != null)
        {
          int layerId = error.getLayerId();
          GeodatabaseFeatureTableEditErrors layerErrors = errorMap.get(layerId);
          if (layerErrors == null)
          {
            layerErrors = new GeodatabaseFeatureTableEditErrors();
            errorMap.put(layerId, layerErrors);
          }

          if (error.isAttachment())
            layerErrors.addAttachmentError(error);
          else
          {
            if (error != null)
              layerErrors.addFeatureError(error);
          }
        }
      }
    }

    return errorMap;
  }

  /**
   * The per-layer model uploads if any layer's direction is not DOWNLOAD, a null direction
   * included; an empty layer list gives false. The GEODATABASE model checks only the overall
   * direction. For example, layers with DOWNLOAD and any other direction yield true.
   */
  private boolean isNotDownloadOnly(SyncGeodatabaseParameters info) throws Exception
  {
    if (info.getSyncModel() != SyncModel.GEODATABASE)
    {
      for (LayerSyncInfo layer : info.getSyncLayers())
      {
        SyncDirection direction = layer.getSyncDirection();
        if (!SyncDirection.DOWNLOAD.equals(direction))
        {
          return true;
        }
      }
      return false;
    }

    if (!SyncDirection.DOWNLOAD.equals(info.getSyncDirection()))
    {
      return true;
    }

    return false;
  }

  /**
   * Generate folders combine the parameters' and the URL's hash codes; for example, hashes 12345
   * and -678 give "12345_-678". Equal parameters for the same service map to the same folder,
   * which is what lets a job resume.
   */
  private File generateRecoveryDirectoryName(GenerateGeodatabaseParameters params) 
  {
    return new File(new File(_recoveryDir, GENERATE_GDB_REQUEST_RECOVERY_INFO_DIR), Integer.valueOf(params.hashCode()).toString() + "_" + _serviceUrl.hashCode());
  }

  /**
   * Sync folders use only the parameters' hash code, without the service URL.
   */
  private File generateRecoveryDirectoryName(SyncGeodatabaseParameters params) 
  {
    return new File(new File(_recoveryDir, SYNC_GDB_REQUEST_RECOVERY_INFO_DIR), Integer.valueOf(params.hashCode()).toString());
  }

  /**
   * Records everything needed to resume a generate job. Failures are only printed, so a recovery
   * write that fails never stops the job itself.
   */
  private void generateGdbRequestRecoveryInfo(File recoveryDirectory, GenerateGeodatabaseParameters params, GeodatabaseStatusInfo status, String geodatabaseFilePath) 
  {
    try 
    {
      if (!recoveryDirectory.exists()) 
        recoveryDirectory.mkdirs();
      
      writeRecoveryFile(recoveryDirectory, status.toJson(), GEODATABASE_STATUS_RECOVERY_FILENAME);
      writeRecoveryFile(recoveryDirectory, params.toJson(), REQUEST_PARAMETERS_RECOVERY_FILENAME);
      writeRecoveryFile(recoveryDirectory, geodatabaseFilePath, GEODATABASE_PATH_RECOVERY_FILENAME);
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
 
  /**
   * Overwrites the file with the given text. If it cannot be created, for example because the
   * folder does not exist, the error is only printed and nothing is written.
   */
  private void writeRecoveryFile(File recoveryDirectory, String info, String filename) 
  {
    PrintStream out = null;
    try 
    {
      out = new PrintStream(new File(recoveryDirectory, filename));
      out.print(info);
    } 
    catch (FileNotFoundException e) 
    {
      e.printStackTrace();
    } 
    finally 
    {
      if (out != null)
        out.close();
    }
  }
  
  /**
   * Writes only the geodatabase path; SyncProcessRecoveryInfo keeps the rest of the sync progress
   * in its own file.
   */
  private void generateGdbSyncRecoveryInfo(File recoveryDirectory, SyncGeodatabaseParameters params, String geodatabaseFilePath) 
  {
    try 
    {
      if (!recoveryDirectory.exists()) 
        recoveryDirectory.mkdirs();
      
      writeRecoveryFile(recoveryDirectory, geodatabaseFilePath, GEODATABASE_PATH_RECOVERY_FILENAME);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Deletes the files directly inside the folder and then the folder itself. It then deletes the
   * shared parent (GenerateGdbRequest or SyncGdbRequest) once it is empty. It does nothing for a
   * null or missing folder or when the thread is interrupted.
   */
  private void cleanupRecoveryInfo(File recoveryDirectory)
  {
    if (recoveryDirectory != null && recoveryDirectory.exists())
    {
      if (!Thread.currentThread().isInterrupted())
      {
        File[] files = recoveryDirectory.listFiles();
        if (files != null)
        {
          for (File f : files)
          {
            f.delete();
          }
        }

        recoveryDirectory.delete();
        
        File parent = recoveryDirectory.getParentFile();
        if (parent.listFiles().length == 0)
          parent.delete();
      }
    }
  }

  /**
   * Sets the upload id on the caller's parameters, then submits the sync job unless one was
   * already recorded. The string the task returns is held in the uploadId variable, wrapped as the
   * job status and recorded, so a resume rebuilds the status from the saved URL instead of
   * resubmitting. A failed submit is reported and returns null.
   */
  private GeodatabaseStatusInfo sumbitSyncJobInternal(String uploadId,
                                                      SyncGeodatabaseParameters parameters,
                                                      final CallbackListener<GeodatabaseStatusInfo> syncStatusCallback, 
                                                      SyncProcessRecoveryInfo recoveryInfo)
  {
    parameters.setUploadId(uploadId);
    GeodatabaseStatusInfo status = null;
    if (recoveryInfo == null || !recoveryInfo.syncComplete())
    {
      SyncGeodatabaseTask syncTask = new SyncGeodatabaseTask(parameters,
          _serviceUrl, _credentials, new TaskListener<String>()
          {

            public void onError(Throwable e)
            {
              if (syncStatusCallback != null)
              {
                syncStatusCallback.onError(e);
              }
            }

            // Completion is ignored because the result is taken from call() directly.
            public void onCompletion(short statusCode, String response)
            { }
          });

      try
      {
        uploadId = syncTask.call();
        status = new GeodatabaseStatusInfo(uploadId);
        if (syncStatusCallback != null)
        {
          syncStatusCallback.onCallback(status);
        }
        
        if (recoveryInfo != null)
          recoveryInfo.setSyncComplete(uploadId);
      }
      catch (Exception e)
      {
        if (syncStatusCallback != null)
        {
          syncStatusCallback.onError(e);
        }
      }
    }
    else if (recoveryInfo != null)
    {
      uploadId = recoveryInfo.getSyncStatusUrl();
      status = new GeodatabaseStatusInfo(uploadId);
    }
    
    return status;
  }
}
