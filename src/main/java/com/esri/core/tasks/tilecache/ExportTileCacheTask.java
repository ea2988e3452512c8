package com.esri.core.tasks.tilecache;

import com.esri.core.ags.MapServiceInfo;
import com.esri.core.internal.tasks.ExecutorPools;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.ags.MapServiceInfoTask;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriSecurityException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.ServerFile;
import com.esri.core.map.ServerFolder;
import com.esri.core.tasks.ags.geoprocessing.GPGetJobResultParameters;
import com.esri.core.tasks.ags.geoprocessing.GPGetJobResultTask;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource;
import com.esri.core.tasks.ags.geoprocessing.GPString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Submits export jobs, polls them, downloads the results and keeps per-job recovery files under
 * the recovery directory so pending jobs can be resumed.
 */
public class ExportTileCacheTask
{
	private String _serviceUrl;
	private UserCredentials _credentials;
	private static final String REQUEST_PARAMETERS_RECOVERY_FILENAME = "RequestParameters";
	private static final String TILE_CACHE_STATUS_RECOVERY_FILENAME = "ExportTileCacheStatus";
	private static final String TILE_CACHE_PATH_RECOVERY_FILENAME = "ExportTileCachePath";
	
	private String _recoveryDir;
	
	/**
	 * Initialize the ExportTileCache task with the map service url and user credentials.
	 * 
	 * @param serviceURL  the map service url REST endpoint
	 * @param credentials the user name and password required to access a secure resource. Specify user credentials as null for anonymous access.
	 */
	public ExportTileCacheTask(String serviceURL, UserCredentials credentials) {
		_serviceUrl = serviceURL;
		_credentials = credentials;
	}
	
	/**
	 * Root for the per-job recovery subdirectories; recoverAllJobs scans its direct children.
	 */
	public void setRecoveryDir(String recoveryDir)
	{
		_recoveryDir = recoveryDir;
	}
	
	/**
	 * Fetches service capabilities returned in a MapServiceInfo object.
	 * 
	 * @return  Object that contains the properties exposed by the service.
	 * @throws Exception 
	 */
	public MapServiceInfo fetchMapServiceInfo() throws Exception {
		final MapServiceInfoTask infoTask = new MapServiceInfoTask(_serviceUrl, _credentials);
		return infoTask.execute();
	}
	
	/**
	 * Asynchronously obtains service capabilities returned in a MapServiceInfo object.
	 * 
	 * @param callback              Event handler for MapServiceInfo object retrieved via the callback method. When an exception occurs, the callback will receive the error.
	 * @return						Future that can be used to cancel the job.
	 */
	public Future<MapServiceInfo> fetchMapServiceInfo(final CallbackListener<MapServiceInfo> callback) {
		
		TaskListener<MapServiceInfo> listener = new TaskListener<MapServiceInfo>()
		{
			@Override
			public void onError(Throwable throwable) {
				if (callback != null) {
					callback.onError(throwable);
				}				
			}

			@Override
			public void onCompletion(short status, MapServiceInfo result) {
				if (callback != null) {
					callback.onCallback(result);
				}
			}
		};
		
		final MapServiceInfoTask infoTask = new MapServiceInfoTask(_serviceUrl, _credentials, listener);
		
		return ExecutorPools.requestPool.submit(infoTask);
	}
	
	/**
	 * Submits the job of generating an offline map cache of tiles at the specified levels.
	 * The task will be monitored and once the tile cache has been generated, a new directory
	 * tree will be created at the given tileCachePath with the tile cache files.
	 * 
	 * @param params            Export tile cache parameters
	 * @param statusCallback    Event handler for {@link com.esri.core.tasks.tilecache.ExportTileCacheStatus} object retrieved via the callback method. 
	 * @param downloadCallback  Event handler for path to download the cache directory retrieved via the callback method.
	 * 							When an error occurs, the callback receives the error.
	 * @param tileCachePath     Path of the new directory that would contain the tile cache.
	 * 							If the directory or a file already exists with the same name, it will be overwritten.
	 * 
	 * @return					Future that can be used to wait for the task to finish.
	 * 
	 * @See #setRecoveryDir(String)
	 */
	public Future<String> generateTileCache(final ExportTileCacheParameters params,
											final CallbackListener<ExportTileCacheStatus> statusCallback,
											final CallbackListener<String> downloadCallback,
											final String tileCachePath)
	{
		// The recovery subdirectory is named by params.hashCode(), so parameters with equal hash
		// codes share one directory and one set of recovery files.
		return generateTileCache(params, statusCallback, downloadCallback, tileCachePath,
				new File(_recoveryDir, Integer.valueOf(params.hashCode()).toString()));	
	}
	
	private Future<String> generateTileCache(final ExportTileCacheParameters params,
											final CallbackListener<ExportTileCacheStatus> statusCallback,
											final CallbackListener<String> downloadCallback,
											final String tileCachePath,
											final File recoveryInfoFilesDir) 
	{
		Future<String> futureResult = ExecutorPools.requestPool.submit(new Callable<String>()
		{
			@Override
			public String call() throws Exception {
				// A null directory falls back to the same hash-based name that the public overload
				// uses.
				File recoveryDir = recoveryInfoFilesDir;
				if (recoveryInfoFilesDir == null){
					recoveryDir = new File(_recoveryDir, Integer.valueOf(params.hashCode()).toString());
				}
				
				FileInputStream reader = null;
				File recoverFile = new File(recoveryDir, TILE_CACHE_STATUS_RECOVERY_FILENAME);
				
				ExportTileCacheStatus status = null;
				// A saved status holds only the URL and job id, so the job is not resubmitted;
				// polling resumes from that id.
				if (recoverFile != null && recoverFile.exists())
				{
					// There is a recovery file, so recover the status
					reader = new FileInputStream(recoverFile);
					try {
						status = ExportTileCacheStatus.fromJson(JsonHelper.createStreamParser(reader));
					} finally {
						reader.close();
					}
				}
				else {
					// Otherwise, start the job from the beginning
					final File localRecoveryInfoFilesDir = recoveryDir;
					// The first callback fires once the job has been submitted and writes the
					// recovery files at that point, so an interruption during polling can be
					// resumed.
					status = requestTileCache(params,
							new CallbackListener<ExportTileCacheStatus>()				
							{
								@Override
								public void onCallback(ExportTileCacheStatus tileCacheStatus) {
									generateRecoveryInfo(localRecoveryInfoFilesDir, params, tileCacheStatus, tileCachePath);
								}
												
								@Override
								public void onError(Throwable e) {
									if (downloadCallback != null)
										downloadCallback.onError(e);
								}
							}, 
							new ExportTileCacheStatusCallback()
							{
								@Override
								public void statusUpdated(GPJobResource result) {
									if (statusCallback != null)
										statusCallback.onCallback(new ExportTileCacheStatus(result, _serviceUrl));
								}	
							}, 
							new CallbackListener<ExportTileCacheStatus>()
							{

								@Override
								public void onError(Throwable e) {
									if (downloadCallback != null)
										downloadCallback.onError(e);		
								}

								@Override
								public void onCallback(ExportTileCacheStatus result) {
								}
								
							});
				}	

				// Blocks this worker thread until the job finishes and its output folder is known.
				ServerFolder serverFolder = getTileCacheServerFolder(status,
					new ExportTileCacheStatusCallback()
					{
						@Override
						public void statusUpdated(GPJobResource result) {
							if (statusCallback != null)
								statusCallback.onCallback(new ExportTileCacheStatus(result, _serviceUrl));
						}	
					}, new CallbackListener<ServerFolder>(){

						@Override
						public void onError(Throwable e) {
							if (downloadCallback != null)
								downloadCallback.onError(e);		
						}

						@Override
						public void onCallback(ServerFolder folder) {
						}
					
					});

				String result = downloadTileCacheInternal(tileCachePath, serverFolder, downloadCallback);
				// Recovery files are removed only when the downloaded path exists, so a failed
				// download stays recoverable.
				File file = new File(result);
				if (file.exists()){
					cleanupRecoveryInfo(recoveryDir);
				}
				
				if (downloadCallback != null)
					downloadCallback.onCallback(result);
				
				return result;
			}
		});
		
		return futureResult;
	}
	
	/**
	 * Finds the estimated size of the tile cache that would be generated using the provided tile cache parameters.
	 * 
	 * @param params       Export tile cache parameters
	 * @param callback     Event handler for the result - size of the tile cache, in bytes.
	 * When an error occurs, the callback will receive the error.
	 * 
	 * @return             Future reference that can be used to track the task status.
	 */
	public Future<Long> estimateTileCacheSize(final ExportTileCacheParameters params,
												final CallbackListener<Long> callback)
	{
		return ExecutorPools.requestPool.submit(new Callable<Long>()
		{
			@Override
			public Long call() throws Exception {
				// -1 is returned when the estimate job does not succeed or no size can be read.
				Long totalSize = new Long(-1);
				ExportTileCacheStatus status = estimateTileCacheSize(params);
				if (status.getStatus() == GPJobResource.JobStatus.SUCCEEDED)
				{
					// The size comes back as a JSON string in out_service_url, which
					// getTileSizefromJson parses.
					GPGetJobResultParameters resultParams = new GPGetJobResultParameters(status.getJobResource(), "out_service_url", false);

					GPGetJobResultTask jobTask = 
							new GPGetJobResultTask(resultParams, _serviceUrl + "/" + "estimateExportTilesSize", _credentials);
					GPString gpString = (GPString)jobTask.execute();
					totalSize = getTileSizefromJson(gpString.getValue());
				}
				else
				{
					if (callback != null)
						callback.onError(new Throwable("Estimate tile cache size task failed: " + status.getStatus()));
				}
				
				if (callback != null)
					callback.onCallback(totalSize);
				
				return totalSize;
			}
		});
	}
	
	/**
	 * Recovers and resumes all the offline tile caches jobs that were previously started at the time and are pending completion.
	 * These tile cache jobs were started using {@link #generateTileCache(ExportTileCacheParameters, CallbackListener, CallbackListener, String)}. 
	 * In case some jobs already have either their batch service jobs completed on the server, or the downloaded tile cache locally, but has 
	 * not been saved to the directory tree, the method will download it again and save.
	 * 
	 * @param statusCallback    Event handler for {@link com.esri.core.tasks.tilecache.ExportTileCacheStatus} object retrieved via the callback method. 
	 * @param downloadCallback  Event handler for path to download the cache directory retrieved via the callback method.
	 * 							When an error occurs, the callback receives the error.
	 */
	public void recoverAllJobs(final CallbackListener<ExportTileCacheStatus> statusCallback,
								final CallbackListener<String> downloadCallback)
	{
		// Each direct subdirectory that holds both the parameters file and the path file is
		// resubmitted; the status file then decides whether the job is resumed or started again.
		// Jobs run asynchronously and their futures are not returned.
		File recoverRootDir = new File(_recoveryDir);
		File[] files = recoverRootDir.listFiles();
		
		if(files != null){
			for (File file : files)
			{
				File recoveryFile = new File(file, REQUEST_PARAMETERS_RECOVERY_FILENAME);
				File pathRecoveryFile = new File(file, TILE_CACHE_PATH_RECOVERY_FILENAME);
				if(recoveryFile.exists() && pathRecoveryFile.exists())
				{
					Scanner scanner = null;
					FileInputStream reader = null;
					try {
						reader = new FileInputStream(recoveryFile);
						ExportTileCacheParameters params = 
								ExportTileCacheParameters.fromJson(JsonHelper.createStreamParser(reader));
						
						scanner = new Scanner(pathRecoveryFile);
						// "\\A" matches only the start of input, so next() returns the whole file
						// as one token. An empty file throws, and the error reaches
						// downloadCallback.
						String tileCachePath = scanner.useDelimiter("\\A").next();
						scanner.close();
						generateTileCache(params, statusCallback, downloadCallback, tileCachePath, file);	
					}
					catch (FileNotFoundException e)
					{
						if (downloadCallback != null) {
							downloadCallback.onError(e);
						}	
					} catch (IOException e)
					{
						if (downloadCallback != null)
							downloadCallback.onError(e);						
					} catch (Exception e)
					{
						if (downloadCallback != null)
							downloadCallback.onError(e);
					} finally{
						if (scanner != null){
							scanner.close();
						}
						if (reader != null){
							try {
								reader.close();
							} catch (IOException e) {
								if (downloadCallback != null)
									downloadCallback.onError(e);
							}
						}
					}
				}
			}
		}
	}
	
	// ------------------ Private section begin ------------------
	
	private final class TaskCallbackWrapper<T> implements TaskListener<T> 
	{
		/**
		 * After onError, later completions are dropped so the listener never gets both.
		 * Completions with status 0 are not forwarded either.
		 */
		private boolean _errored = false;
		private final CallbackListener<T> _listener;

		private TaskCallbackWrapper(final CallbackListener<T> listener) 
		{
			_listener = listener;
		}

		@Override
		public void onCompletion(short status, T result) 
		{
			if (_listener != null && status != 0 && !_errored) 
			{
				_listener.onCallback(result);
			}
		}

		@Override
		public void onError(Throwable throwable) 
		{
			_errored = true;
			if (_listener != null) 
			{
				_listener.onError(throwable);
			}
		}
	}	
	
	/**
	 * Runs the submit-and-poll task synchronously on the calling thread and returns its final
	 * status.
	 */
	private ExportTileCacheStatus requestTileCache(final ExportTileCacheParameters params, 
			final CallbackListener<ExportTileCacheStatus> callback,
			final ExportTileCacheStatusCallback pollStatusCallback,
			final CallbackListener<ExportTileCacheStatus> pollStatusCallbackListener) 
	{
		RequestAndPollTileCacheTask task = 
				new RequestAndPollTileCacheTask(params, _serviceUrl, 
						_credentials,
						new TaskCallbackWrapper<ExportTileCacheStatus>(callback),
						new TaskCallbackWrapper<ExportTileCacheStatus>(pollStatusCallbackListener));

		task.setStatusCallback(pollStatusCallback, pollStatusCallbackListener);
		
		return task.call();
	}
	
	/**
	 * The same request task in estimate mode, with no listeners; the caller inspects the returned
	 * status.
	 */
	private ExportTileCacheStatus estimateTileCacheSize(final ExportTileCacheParameters params){
		RequestAndPollTileCacheTask task = 
				new RequestAndPollTileCacheTask(params, _serviceUrl, 
						_credentials,
						null, null);
		task.setEstimateSize(true);
		return task.call();
	}
	
	private ServerFolder getTileCacheServerFolder(final ExportTileCacheStatus status, 
			final ExportTileCacheStatusCallback pollStatusCallback,
			final CallbackListener<ServerFolder> downloadCompleteListener) 
	{
		PollAndFetchTileCacheTask task = 
				new PollAndFetchTileCacheTask(status, _credentials,
						new TaskListener<ServerFolder>() 
						{
							private boolean _errored = false;
						
							@Override
							public void onError(Throwable throwable) 
							{
								_errored = true;
								if (downloadCompleteListener != null)
								{
									downloadCompleteListener.onError(throwable);
								}
							}

							@Override
							public void onCompletion(short status, ServerFolder result) 
							{
								// Completion is forwarded only when there was no earlier error, a
								// folder was returned and the thread is not interrupted.
								if (!_errored && result != null && !Thread.currentThread().isInterrupted())
								{
									if (downloadCompleteListener != null) 
									{
									    downloadCompleteListener.onCallback(result);
									}
								}
							}
				});
		
		task.setStatusCallback(pollStatusCallback, downloadCompleteListener);	
		
		return task.call();
	}
	
	/**
	 * Returns "" when nothing was downloaded. Errors go to the callback and processing continues,
	 * so a failed delete or open does not stop the download attempt.
	 */
	private String downloadTileCacheInternal(String tileCachePath, ServerFolder serverFolder,
			CallbackListener<String> callback)
	{
		String path = "";

		boolean succeeded = true;
		if (serverFolder != null && !Thread.currentThread().isInterrupted()) {
			File file = new File(tileCachePath);
			// An existing file or directory at the target is removed first; the outcome is passed
			// on to the download call as succeeded.
			if (file.exists()) {
				if (file.isDirectory()) {
					succeeded = deleteDir(file);
				} else {
					succeeded = file.delete();
				}
				if (!succeeded) {
					if (callback != null) {
						callback.onError(new RuntimeException("File/Directory "
								+ tileCachePath
								+ " already exists and could not be deleted."));
					}
				}
			}
			try {
				serverFolder.open(false);
			} catch (EsriSecurityException e) {
				if (callback != null) {
					callback.onError(e);
				}
			} catch (Exception e) {
				if (callback != null) {
					callback.onError(e);
				}
			}
			// A folder with files yields its first file. Otherwise the folder that contains
			// conf.cdi is downloaded as the cache.
			if (serverFolder.hasFiles()) {
				ServerFile serverFile = (ServerFile) serverFolder.getFiles().get(0);
				try {
					path = serverFile.download(new File(tileCachePath), succeeded)
							.getAbsolutePath();
				} catch (EsriSecurityException e) {
					if (callback != null) {
						callback.onError(e);
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onError(e);
					}
				}
			} else {
				try {
					ServerFile serverFile = serverFolder.findFile("conf.cdi");
					if (serverFile != null) {
						ServerFolder parent = serverFile.getParent();
						if (parent != null) {
							parent.download(tileCachePath);
							path = parent.getPath();
						}
					}
				} catch (EsriSecurityException e) {
					if (callback != null) {
						callback.onError(e);
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onError(e);
					}
				}
			}
		}

		return path;
	}
	
	/**
	 * Writes the status, parameters and target path. Failures are only printed, so the job
	 * continues without recovery data.
	 */
	private void generateRecoveryInfo(File recoveryInfoFilesDir, ExportTileCacheParameters params,
			ExportTileCacheStatus status, String tileCachePath){
		try {
			if (!recoveryInfoFilesDir.exists())
			{
				//TODO report if failed to create directory.
				recoveryInfoFilesDir.mkdirs();
			}
			writeRecoveryFile(recoveryInfoFilesDir, status.toJson(), TILE_CACHE_STATUS_RECOVERY_FILENAME);	
			writeRecoveryFile(recoveryInfoFilesDir, params.toJson(), REQUEST_PARAMETERS_RECOVERY_FILENAME);	
			writeRecoveryFile(recoveryInfoFilesDir, tileCachePath, TILE_CACHE_PATH_RECOVERY_FILENAME);	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void writeRecoveryFile(File recoveryInfoFilesDir, String value, String fileName){
		PrintStream ps = null;
		try {
			try {
				ps = new PrintStream(new File(recoveryInfoFilesDir, fileName));
				ps.print(value);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} finally {
			if (ps != null)
				ps.close();
		}
	}
	
	private void cleanupRecoveryInfo(File recoveryInfoFilesDir)
	{
		// Skipped when the thread is interrupted so a cancelled job keeps its recovery files. Only
		// top-level files are deleted, matching the flat layout that writeRecoveryFile produces.
		if (recoveryInfoFilesDir == null || !recoveryInfoFilesDir.exists() || Thread.currentThread().isInterrupted())
		{
			return;
		}
		
		File[] files = recoveryInfoFilesDir.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				file.delete();
			}
		}
		
		recoveryInfoFilesDir.delete();
	}
	
	/**
	 * Reads totalSize from a JSON object; {"totalSize":1048576,"other":{}} gives 1048576, and the
	 * last totalSize wins if the field repeats. Null, empty or non-object input gives -1, and
	 * other fields are skipped whole.
	 */
	private long getTileSizefromJson(String jsonString) throws Exception 
	{
		long totalSize = -1;

		if (jsonString == null || jsonString.isEmpty()) {
			return totalSize;
		}
		
		JsonParser reader = JsonHelper.createStringParser(jsonString);
		reader.nextToken();
		if (reader.getCurrentToken() != JsonToken.START_OBJECT) {
			return totalSize;
		}
		
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String currentName= reader.getCurrentName();
			reader.nextToken();
			if ("totalSize".equals(currentName)) {
				totalSize = reader.getLongValue();
			} else {
				reader.skipChildren();
			}
		}
		
		return totalSize;
	}
	
	/**
	 * Children are deleted depth-first because File.delete removes only empty directories. Returns
	 * true for a missing path or a non-directory.
	 */
	private boolean deleteDir(File dir) {
	    if (dir.exists() && dir.isDirectory()) {
	    	File[] children = dir.listFiles();
	    	boolean success = true;
	    	if (children != null)
	    	{
		        success = true;
		    
		        for (File child : children) {
		            if ((child.isDirectory()) ? !deleteDir(child) : !child.delete()) { success = false; }
		        }
		        if (!dir.delete()) { success = false; }
	    	}
	        return success;
	    } else {
	        return true;
	    }
	}
}
