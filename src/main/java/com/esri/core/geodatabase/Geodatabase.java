package com.esri.core.geodatabase;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.internal.util.RuntimeInfo;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geodatabase.GenerateGeodatabaseParameters;
import com.esri.core.tasks.geodatabase.SyncGeodatabaseParameters;
import com.esri.core.tasks.geodatabase.SyncModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Geodatabase class is a local database consisting of feature tables. The
 * Geodatabase class provides the interface to manage the feature tables, and
 * synchronize features using sync functionality in a hosted service.
 */
public class Geodatabase {

	private String gdbPath;
	private long handle = 0;
	private UserCredentials credentials;
	/**
	 * Guards release so the native handle is freed at most once, whether dispose() runs first,
	 * finalize() runs first, or both run. An AtomicBoolean keeps this true even when the finalizer
	 * thread and a caller race.
	 */
	private final AtomicBoolean disposed = new AtomicBoolean(false);


	static {
		// Runs once when the class loads, before any constructor, so the native library is ready
		// before any native method here is called.
		RuntimeInfo.getNativeLoader().initialize();
	}
	
	/**
	 * Package-private; leaves handle at 0 and the path null.
	 */
	Geodatabase()
	{
		
	}
	/**
	 * Opens the local geodatabase with provided credentials.
	 * @param filePath Path to the geodatabase file.
	 * @param userCredentials Valid credentials required for sync.
	 * @throws FileNotFoundException
	 */
	public Geodatabase(String filePath, UserCredentials userCredentials)
			throws FileNotFoundException {
		File geodatabaseFile = new File(filePath);
		// A missing file is reported as FileNotFoundException before nativeOpen is reached.
		if (!geodatabaseFile.exists()) {
			throw new FileNotFoundException(geodatabaseFile
					+ " does not exist.");
		}
		// The absolute path is stored, so equals and hashCode match a relative and an absolute
		// spelling of the same file. nativeOpen still receives filePath exactly as given.
		gdbPath = geodatabaseFile.getAbsolutePath();
		handle = nativeOpen(filePath);
		this.credentials = userCredentials;
	}
	
	/**
	 * Creates a new local geodatabase with provided credentials.
	 * @param schemaPath Path of the schema for the new geodatabase.
	 * @param schemaJSONStr Schema of the new geodatabase as JSON.
	 * @param localPath Local path to store the geodatabase.
	 * @param sref Spatial reference for the geodatabase.
	 * @param userCredentials Valid credentials required for sync.
	 */
	Geodatabase(String schemaPath, String schemaJSONStr, String localPath, SpatialReference sref, UserCredentials userCredentials)
	{
		// A null spatial reference is passed to native code as ID 0. localPath is stored as given,
		// not made absolute, so equality with an opened instance depends on the same spelling.
		handle = nativeCreate(schemaPath, schemaJSONStr, localPath, sref != null ? sref.getID() : 0);
		gdbPath = localPath;
		this.credentials = userCredentials;
	}
	

	/**
	 * Opens the local geodatabase.
	 * 
	 * @param filePath
	 *            Path to the geodatabase file
	 */
	public Geodatabase(String filePath) throws FileNotFoundException {
		this(filePath, null);
	}

	/**
	 * Gets the credentials used to access the geodatabase.
	 * 
	 * @return UserCredentials
	 */
	public UserCredentials getCredentials() {
		return credentials;
	}

	/**
	 * @exclude
	 * Gets the native handle to the underlying geodatabase.
	 * <p>
	 * Generally developers should not use this method. For internal use only.
	 */
	public long getHandle() {
		return handle;
	}

	/**
	 * Gets a list of all {@link GeodatabaseFeatureTable} objects present within
	 * the geodatabase.
	 * 
	 * @return List of all tables present in this geodatabase
	 */
	public List<GeodatabaseFeatureTable> getGeodatabaseTables() {
		List<GeodatabaseFeatureTable> tables = new ArrayList<GeodatabaseFeatureTable>();
		// Each call builds new table objects, one per layer ID, in the order the native side
		// returns them. Nothing is cached.
		for (int layerId : nativeGetLayerIds(handle)) {
			tables.add(new GeodatabaseFeatureTable(layerId, this));
		}

		return tables;
	}

	/**
	 * Gets the {@link GeodatabaseFeatureTable} from the geodatabase specified
	 * by the given layer ID.
	 * <p>
	 * The layer ID corresponds to the layer ID in the hosted feature service or
	 * map service.
	 * <p>
	 * If a table for the layer ID does not exist within the geodatabase, the
	 * method will raise a {@code RuntimeException}.
	 * 
	 * @param layerID
	 *            Layer ID for which a feature table is retrieved.
	 * 
	 * @return GeodatabaseFeatureTable corresponding to given layer ID
	 */
	public GeodatabaseFeatureTable getGeodatabaseFeatureTableByLayerId(
			int layerID) {
		if (!nativeCheckTableValid(handle, layerID)) {
			throw new RuntimeException("Table for layer " + layerID
					+ " does not exist in the geodatabase.");
		}
		return new GeodatabaseFeatureTable(layerID, this);
	}

	/**
	 * Checks to see if there are local changes since geodatabase
	 * creation.
	 * 
	 * @return <code>true</code> if local edits exists in the tables, <code>false</code>
	 *         otherwise.
	 */
	public boolean hasLocalEdits() {
		return nativeHasChanges(handle);
	}

	
	/**
	 * Gets the sync model for the current {@code Geodatabase}.
	 * <p>
	 * 
	 * @return The {@code SyncModel} used for synchronizing the geodatabase and
	 *         the server.
	 * @throws Exception
	 */
	public SyncModel getSyncModel() throws Exception {
		// This default is kept when getSyncParameters returns null.
		SyncModel model = SyncModel.GEODATABASE;

		SyncGeodatabaseParameters sgp = getSyncParameters();
		model = sgp != null ? sgp.getSyncModel(): model;

		return model;
	}

	/**
	 * Indicates whether sync is enabled for this geodatabase.
	 * <p>
	 * 
	 * @return true if sync is enabled.
	 */
	public boolean isSyncEnabled() {
		return nativeIsSyncEnabled(getHandle());
	}

	@Override
	public String toString() {
		return "Geodatabase [gdbPath=" + gdbPath + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only gdbPath counts. Two instances on the same file are equal even though each holds its
		// own native handle. With a null path the result is 31 * 1 + 0 = 31.
		result = prime * result + ((gdbPath == null) ? 0 : gdbPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Geodatabase other = (Geodatabase) obj;
		// Mirrors hashCode: two null paths are equal, and a null and a non-null path are not.
		if (gdbPath == null) {
			if (other.gdbPath != null)
				return false;
		} else if (!gdbPath.equals(other.gdbPath))
			return false;
		return true;
	}

	@Override
	protected void finalize() {
		// Fallback only; calling dispose() frees the handle earlier, and then this call does
		// nothing.
		release();
	}

	public void dispose() {
		release();
	}

	private void release() {
		// Only the caller that flips the flag frees the handle. The handle is then set to 0, and
		// later calls skip the native release.
		if (disposed.compareAndSet(false, true)) {
			nativeRelease(getHandle());
			handle = 0;
		}
	}

	/**
	 * Gets the path of the geodatabase.
	 * 
	 * @return {@code String}
	 */
	public String getPath() {
		return gdbPath;
	}
	
	/**
	 * Gets generate parameters built from the sync parameters of the geodatabase.
	 * @return {@code GenerateGeodatabaseParameters}
	 * @throws IOException
	 * @throws Exception
	 */
	public GenerateGeodatabaseParameters getRegisterParameters() throws IOException, Exception {
		SyncGeodatabaseParameters sgbParams = getSyncParameters();
		if (sgbParams == null) {
			throw new IllegalStateException("The geodatabase has no stored sync parameters.");
		}
		return new GenerateGeodatabaseParameters(sgbParams.toJson(true));
	}

	/**
	 * Gets the SyncGeodatabase Parameters
	 * @return {@code SyncGeodatabaseParameters}
	 * @throws Exception
	 */
	public SyncGeodatabaseParameters getSyncParameters() throws Exception {
		String json = nativeGetSyncParameters(handle);
		return SyncGeodatabaseParameters.fromJson(JsonHelper.createParser(json));
	}
	
	/**
	 * Sets Sync parameter for the geodatabase so that geodatabase is sync ready
	 * @param params
	 * @throws IOException
	 */
	public void setSyncParameters(SyncGeodatabaseParameters params) throws IOException {
		nativeSetSyncParameters(handle, params.toJson(false));
	}
	
	/**
	 * Creates a client delta database at the given path.
	 * @param path
	 */
	 public void createClientDelta(String path) {
		 nativeCreateDeltaDatabase(handle, path);
	 }

	 /**
	  * Acknowledges an upload from the client.
	  * @param params
	  */
	 public void acknowledgeUpload(SyncGeodatabaseParameters params) {
		 nativeAcknowledgeUpload(handle);		 
	 }
	 
	 /**
	  * Sync geodatabase from a server delta file
	  * @param deltaPath
	  */
	 public String syncServerDelta(String deltaPath) {
		 return nativeSyncServerDeltaDatabase(handle, deltaPath);
	 }
	 
	 /**
	  * Set the temporary folder needed by geodatabase operations.
	  * @param name The folder name. 
	  */
	 public static void setTempFolder(String name) {
		 File fd;
		 boolean valid = false;
		 // Only a non-empty name of an existing, writable directory is accepted. Null, empty, a
		 // plain file or a read-only directory throws, and nativeSetTempDir is not called. The
		 // setting takes no handle, so it is not tied to one geodatabase.
		 if(name != null && name.length() > 0) {
		    fd = new File(name);
		    if(fd.isDirectory() && fd.canWrite()) {
		    	valid = true;
		    }
		 }
		 
		 if(valid) {
			 nativeSetTempDir(name);
		 }
		 else {
			 throw new RuntimeException("The geodatabase temporary folder " + name + " is not set.");
		 }
	 }

	 /**
	  * Get the server URL that this geodatabase points to.
	  * 
	  * @return The URL. 
	  */
	 public String getServiceURL() {
		 String url =  nativeGetServiceURL(handle);
		 // A null from native code becomes an empty string, so callers never get null.
		 return url == null ? "" : url; 
	 }
	 
	native long nativeOpen(String path);

	native boolean nativeRelease(long handle);

	native int[] nativeGetLayerIds(long handle);

	native String[] nativeGetLayerNames(long handle);

	native boolean nativeCheckTableValid(long handle, int layerId);

	native boolean nativeHasChanges(long handle);

	native String nativeGetSyncParameters(long handle);

	native void nativeSetSyncParameters(long handle, String parameters);
		
	native void nativeCreateDeltaDatabase(long handle, String sourceServerType); 

	native boolean nativeIsSyncEnabled(long handle);

	native void nativeAcknowledgeUpload(long handle);
	
	native void nativeAcknowledgeUploadByIds(long handle, int[] objid);
	
	native String nativeSyncServerDeltaDatabase(long handle, String localDelta);
	
	static native void nativeSetTempDir(String name);

	native String nativeGetServiceURL(long handle);
	
	native long nativeCreate(String schemaPath, String schemaJSONStr, String localPath, int sref);
}
