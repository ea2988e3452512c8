package com.esri.core.geodatabase;

import com.esri.core.ags.LayerServiceInfo;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.ConnectionContext;
import com.esri.core.internal.io.handler.HttpRequestExecutor;
import com.esri.core.internal.tasks.ExecutorPools;
import com.esri.core.internal.tasks.ags.AddAttachmentRequest;
import com.esri.core.internal.tasks.ags.ApplyEditsParams;
import com.esri.core.internal.tasks.ags.ApplyEditsRequest;
import com.esri.core.internal.tasks.ags.AttachmentInfosRequest;
import com.esri.core.internal.tasks.ags.AttachmentParams;
import com.esri.core.internal.tasks.ags.DeleteAttachmentRequest;
import com.esri.core.internal.tasks.ags.FeatureQueryRequest;
import com.esri.core.internal.tasks.ags.ServiceInfoParams;
import com.esri.core.internal.tasks.ags.ServiceInfoRequest;
import com.esri.core.internal.tasks.ags.UpdateAttachmentParams;
import com.esri.core.internal.tasks.ags.UpdateAttachmentRequest;
import com.esri.core.internal.tasks.ags.query.FeatureQuery;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureEditError;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.FeatureResult;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.query.RelatedQueryParameters;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Use a GeodatabaseFeatureServiceTable to access a layer of a feature service.
 * This type of table extends {@link GeodatabaseFeatureTable} and uses a local
 * {@link com.esri.core.geodatabase.Geodatabase} and a Rest feature service to
 * download features and make edits.
 * 
 */
public class GeodatabaseFeatureServiceTable extends GeodatabaseFeatureTable {

	/**
	 * The status of initializing a {@link GeodatabaseFeatureServiceTable}.
	 * 
	 */
	public enum Status {

		/**
		 * The table hasn't been initialized yet.
		 */
		UNINITIALIZED,
		/**
		 * The table has been initialized.
		 */
		INITIALIZED,
		/**
		 * The table had an error during initialization.
		 */
		ERRORED
	};

	/**
	 * Keys of the attachment maps parsed from the local database's pending-edit JSON. The id
	 * values are read as Long and the names and types as String.
	 */
	private static final String CONTENT_TYPE_KEY = "CONTENT_TYPE";

	private static final String ATT_NAME_KEY = "ATT_NAME";

	private static final String REL_GLOBAL_ID_KEY = "REL_GLOBALID";

	private static final String ATTACHMENT_ID_KEY = "ATTACHMENTID";

	private static final String REL_OBJECT_ID_KEY = "REL_OBJECTID";

	private SpatialReference spatialReference;

	private Envelope extent;

	private AtomicBoolean initStarted = new AtomicBoolean(false);

	private boolean includeGeometry = false;

	/**
	 * login authentication credentials for accessing secure resources.
	 */
	protected UserCredentials credentials = null;

	private String definitionExpression = null;

	private double bufferFactor = 1.0;

	/**
	 * Starts empty; refreshFeatures refetches only after fetchFeatures has stored a non-empty
	 * extent. It also serves as the lock for its own updates.
	 */
	private final Envelope fetchExtent = new Envelope();

	private final Object fileLock = new Object();

	private Status status = Status.UNINITIALIZED;

	private String initializationError = null;

	private boolean disposed = false;

	private String serviceUrlBase;

	private static final String UNSUPPORTED_OPERATION_MESSAGE = "Operation not currently supported for a GeodatabaseFeatureServiceTable";

	private static final String EXTENT_INVALID_MESSAGE = "The extent parameter is invalid.";

	private static final String QUERY_MODE_LOCKED_MESSAGE = "The query mode cannot be changed once the table has been initialized or errored. Make sure you set the query mode before initializing the table.";

	private static final String SPATIAL_REFERENCE_LOCKED_MESSAGE = "The spatial reference cannot be changed once the table has been initialized or errored. Make sure you set the spatial reference before initializing the table.";

	/**
	 * 
	 * Constructs a new table to operate on a layer of a feature service.
	 * 
	 * @param serviceUrlBase
	 *            The URL string to a feature service, without the layer ID.
	 * @param tableId
	 *            The ID of the layer or table in the service.
	 * 
	 */
	public GeodatabaseFeatureServiceTable(String serviceUrlBase, int tableId) {
		this.serviceUrlBase = serviceUrlBase;
		this.tableId = tableId;
		credentials = null;
	}

	/**
	 * 
	 * Constructs a new table to operate on a layer of a feature service.
	 * 
	 * @param serviceUrlBase
	 *            The URL string to a feature service, without the layer ID.
	 * @param credentials
	 *            credentials for secure services.
	 * @param tableId
	 *            The ID of the layer or table in the service.
	 */
	public GeodatabaseFeatureServiceTable(String serviceUrlBase,
			UserCredentials credentials, int tableId) {
		this(serviceUrlBase, tableId);
		this.credentials = credentials;
	}

	/**
	 * Get the extent of the feature service.
	 * 
	 * @return The extent of the feature service.
	 * 
	 * 
	 */
	@Override
	public Envelope getExtent() {
		return extent;
	}

	/**
	 * Get the spatial reference of the local database, or the spatial
	 * reference set on the table if it is not initialized.
	 * 
	 * @return The spatial reference of the table.
	 * 
	 */
	@Override
	public SpatialReference getSpatialReference() {

		// Before initialization, this is the value given to setSpatialReference, which may be
		// null. After initialization, it is the local database's spatial reference.
		if (status == Status.INITIALIZED)
			return super.getSpatialReference();
		else
			return spatialReference;
	}

	/**
	 * Set the spatial reference for the table to use.
	 * 
	 * @param spatialReference
	 *            The spatial reference to use.
	 * @throws IllegalStateException
	 *             if the table is already initialized or errored.
	 * 
	 */
	public void setSpatialReference(SpatialReference spatialReference) {
		if (status != Status.UNINITIALIZED) {
			throw new IllegalStateException(SPATIAL_REFERENCE_LOCKED_MESSAGE);
		}
		this.spatialReference = spatialReference;
	}

	/**
	 * The current status of this {@link GeodatabaseFeatureServiceTable}. Call
	 * {@link #initialize(CallbackListener)} or {@link #initialize()} to
	 * initialize this table.
	 * 
	 * @return The status of this {@link GeodatabaseFeatureServiceTable}.
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * If there was an error during initialization, the error message can be
	 * retrieved with this.
	 * 
	 * @return If initialization errored, the error message is returned from
	 *         this method.
	 */
	public String getInitializationError() {
		return initializationError;
	}

	/**
	 * The message includes the exception class and its first stack frame. For example, "timeout
	 * (java.io.IOException : <frame>)", or only "<class> : <frame>" when the exception has no
	 * message.
	 */
	private void recordError(Exception ex) {
		if (ex.getMessage() != null) {
			initializationError = ex.getMessage() + " (" + ex.getClass().getName() + " : " + 
					ex.getStackTrace()[0].toString() +
					")";
		} else {
			initializationError = ex.getClass().getName() + " : " + 
					ex.getStackTrace()[0].toString();
		}
		status = Status.ERRORED;
	}

	/**
	 * Initializes the table by creating a local database-file and by fetching
	 * the metadata and schema information from the pointed to service endpoint
	 * or layer. The status of the table will either be
	 * {@link Status#INITIALIZED} or {@link Status#ERRORED} after calling this
	 * method.
	 * 
	 * @param listener
	 *            The user implements the callback to receive a notification
	 *            when the initialize() process is over.
	 * @return A future to track when the initialize is done.
	 */
	public Future<Status> initialize(final CallbackListener<Status> listener) {

		return ExecutorPools.requestPool.submit(new Callable<Status>() {
			@Override
			public Status call() throws Exception {
				try {
					getStartId();
				} catch (final Exception ex) {
					recordError(ex);
					if (listener != null) {
						listener.onError(ex);
					}
				} catch (final Error e) {
					// An Error is wrapped in an Exception so that the listener's onError and
					// recordError receive an Exception. The stack trace recorded here gives
					// recordError a first frame to read.
					Exception ex = new Exception(e);
					ex.fillInStackTrace();
					recordError(ex);
					if (listener != null) {
						listener.onError(ex);
					}
				}
				// This runs after onError too, so the listener always receives the final status,
				// either INITIALIZED or ERRORED.
				if (listener != null) {
					listener.onCallback(status);
				}

				return status;
			}
		});
	}

	/**
	 * Initializes the table by creating a local database-file and by fetching
	 * the metadata and schema information from the pointed to service endpoint
	 * or layer. The status of the table will either be
	 * {@link Status#INITIALIZED} or {@link Status#ERRORED} after calling this
	 * method.
	 * 
	 * @return The status of the table after the state of the table has changed.
	 * 
	 */
	public Status initialize() {
		// Unlike the asynchronous version, this catches only Exception, and it notifies no
		// listener.
		try {
			getStartId();
		} catch (Exception ex) {
			recordError(ex);
		}

		return this.status;
	}

	private void getStartId() throws Exception {
		// Initialize only once!
		if (initStarted.compareAndSet(false, true)) {
			final ServiceInfoParams serviceInfoParams = new ServiceInfoParams();
			serviceInfoParams.setIncludeGeometry(this.includeGeometry);

			final ServiceInfoRequest serviceInfoRequest = new ServiceInfoRequest(
					serviceInfoParams, getServiceUrl(), credentials, null);
			String json = serviceInfoRequest.execute();
			final File geodbFile = File.createTempFile("FeatureServiceTable",
					".geodatabase");
			// The spatial reference passed here is why setSpatialReference is rejected once the
			// status leaves UNINITIALIZED.
			this.geodatabase = new Geodatabase(json, serviceUrlBase,
					geodbFile.getAbsolutePath(), spatialReference, credentials);

			// Read the schema of the table from the local database.
			final String jsonSchema = nativeGetSchema(getHandle(), tableId);

			// Parse the service info of the table from the schema
			final JsonFactory jsonFactory = new JsonFactory();

			JsonParser jsonParser = jsonFactory.createJsonParser(jsonSchema);
			serviceInfo = LayerServiceInfo.fromJson(jsonParser);
			jsonParser.close();

			// Retrieve the edit fields information
			this.editFieldsInfo = serviceInfo.getEditFieldsInfo();

			// Re-read the schema info for the relationships info
			jsonParser = jsonFactory.createJsonParser(jsonSchema);
			relationships = Relationship.listFromJson(jsonParser, geodatabase);
			jsonParser.close();

			// Retrieve the service extent
			if (serviceInfo != null) {
				MapGeometry mapGeo = serviceInfo.getExtent();
				if (mapGeo != null && mapGeo.getGeometry() != null) {
					extent = new Envelope();
					mapGeo.getGeometry().queryEnvelope(extent);

					// The service extent is given in the service's own spatial reference. It is
					// projected into the table's reference only when one was set before
					// initializing.
					if (spatialReference != null)
						extent = (Envelope) GeometryEngine.project(extent,
								mapGeo.getSpatialReference(), spatialReference);
				}
			}

			status = Status.INITIALIZED;
		}
	}

	/**
	 * Builds a where clause that excludes the given object IDs. At most the
	 * first 2000 IDs are used.
	 * 
	 * @param objectIds
	 *            The object IDs to exclude.
	 * @return The where clause, or null if no IDs are given.
	 */
	String buildObjectIdWhereClause(long[] objectIds) {
		if (objectIds != null && objectIds.length != 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(getObjectIdField());
			builder.append(" NOT IN (");
			// Only the first 2000 ids are used; with 2500 ids, the last 500 are not excluded. For
			// ids {5, 7, 9} the loop appends "5," and "7," and then closes with the last id,
			// giving "<objectIdField> NOT IN (5,7,9)". A single id gives "<objectIdField> NOT IN
			// (5)".
			int count = 2000;
			if (objectIds.length < 2000) {
				count = objectIds.length;
			}
			int index = 0;
			while (true) {
				int last = count - 1;
				if (index >= last) {
					return builder.append(objectIds[last]).append(")").toString();
				}
				builder.append(objectIds[index] + ",");
				index++;
			}
		}
		return null;
	}

	/**
	 * Asynchronously queries the service for features and imports them into
	 * the local database. The extent is grown by the buffer factor if it is
	 * greater than 1, and the definition expression is combined with the
	 * object ID filter using an "AND" operator.
	 * 
	 * @param objectIds
	 *            The Object IDs of features to exclude from the query. If
	 *            null, no features are excluded.
	 * @param extent
	 *            The extent used to query as xmin, ymin, xmax, ymax. If null,
	 *            no extent is used.
	 * @param outSR
	 *            Not used.
	 * @return Future that completes when the fetch is done (its get throws a
	 *         failed query or import), or null if the task could not be
	 *         scheduled.
	 */
	public Future<Void> fetchFeatures(final long[] objectIds,
			final double[] extent, final double outSR) {
		if (extent != null && extent.length != 4) {
			throw new IllegalArgumentException(EXTENT_INVALID_MESSAGE);
		}

		// The unbuffered extent is stored so that refreshFeatures can repeat the last fetch. A
		// call with a null extent leaves the previous value in place.
		synchronized (fetchExtent) {
			if (extent != null)
				fetchExtent.setCoords(extent[0], extent[1], extent[2], extent[3]);
		}

		try {

			return ExecutorPools.downloadPool.submit(new Callable<Void>() {
				@Override
				public Void call() throws Exception {

					try {
						FeatureQuery query = new FeatureQuery();
						if (extent != null) {
							Envelope env = new Envelope(extent[0], extent[1],
									extent[2], extent[3]);
							// The box is grown around its own center only when bufferFactor is
							// greater than 1. Extent {0, 0, 10, 20} with factor 2 becomes center
							// (5, 10), width 20, height 40, which is {-5, -10, 15, 30}. A factor
							// of 1 or less leaves the size unchanged, so values below 1 never
							// shrink it.
							env = new Envelope(env.getCenter(),
									(bufferFactor > 1.0 ? env.getWidth()
											* bufferFactor : env.getWidth()),
									(bufferFactor > 1.0 ? env.getHeight()
											* bufferFactor : env.getHeight()));
							query.setGeometry(env);

						}

						// The same spatial reference is used for the query geometry and for the
						// returned features, so imported geometry matches the table.
						if (spatialReference != null) {
							query.setOutSpatialReference(spatialReference);
							query.setInSpatialReference(spatialReference);
						}

						query.setSpatialRelationship(SpatialRelationship.INTERSECTS);
						// Query all attributes!
						String[] outFields = { "*" };
						query.setOutFields(outFields);

						// Set the where clause
						String whereClause = buildObjectIdWhereClause(objectIds);
						// The definition expression comes first and is joined to the id filter
						// with AND, for example "STATUS = 1 AND <objectIdField> NOT IN (5,7)".
						// When only one of the two is present, it is used alone. When neither is
						// present, the where clause is null.
						if (definitionExpression != null
								&& !definitionExpression.isEmpty())
							if (whereClause == null || whereClause.isEmpty())
								whereClause = definitionExpression;
							else
								whereClause = definitionExpression + " AND "
										+ whereClause;
						query.setWhere(whereClause);

						final String serviceUrl = getServiceUrl();

						// An interrupted task skips the request entirely and completes with null.
						if (!Thread.currentThread().isInterrupted()) {
							final FeatureQueryRequest featureQueryRequest = new FeatureQueryRequest(
									query, serviceUrl, credentials);
							InputStream featuresStream = featureQueryRequest
									.execute();
							importFeatures(featuresStream);
						}
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
					} catch (InterruptedIOException ioe) {
						if (ioe.getCause() instanceof InterruptedException) {
							Thread.currentThread().interrupt();
						} else {
							throw ioe;
						}
					}
					return null;
				}
			});
		} catch (RejectedExecutionException e) {
			return null;
		}
	}

	/**
	 * Asynchronously applies the local feature edits to the service.
	 * 
	 * @param callback
	 *            Receives the edit errors, may be null.
	 * @return A future returning the edit errors, or null if the task could
	 *         not be scheduled.
	 */
	public Future<List<GeodatabaseEditError>> applyEdits(
			CallbackListener<List<GeodatabaseEditError>> callback) {

		// The pending edits are read now, on the calling thread, and are not re-read inside the
		// task.
		return uploadFeatureEdits(getAddedFeatures(), getUpdatedFeatures(),
				getDeletedFeatures(), callback);
	}

	private ArrayList<Long> collectFeatureIds(List<Long> skip,
			List<Feature> addedFeatures, List<Feature> updatedFeatures,
			List<Feature> deletedFeatures) {
		ArrayList<Long> failIds = new ArrayList<Long>();

		if (addedFeatures != null)
			for (Feature feat : addedFeatures)
				failIds.add(feat.getId());

		if (updatedFeatures != null)
			for (Feature feat : updatedFeatures)
				failIds.add(feat.getId());

		if (deletedFeatures != null)
			for (Feature feat : deletedFeatures)
				failIds.add(feat.getId());

		if (skip != null)
			for (Long id : skip)
				failIds.remove(id);

		return failIds;
	}

	private void acknowledgeFeatureEdits(long uploadId,
			List<Long> successfulIds, List<Long> newObjectIds,
			List<Long> failedIds) {
		long[] successful = new long[successfulIds.size()];
		long[] objectIds = new long[newObjectIds.size()];

		// successfulIds and newObjectIds are paired by position and must have the same length,
		// because both arrays are filled in one loop over successfulIds. Every success branch in
		// the upload code adds to both lists together.
		for (int i = 0; i != successfulIds.size(); i++) {
			successful[i] = successfulIds.get(i);
			objectIds[i] = newObjectIds.get(i);
		}

		long[] failed = new long[failedIds.size()];

		for (int i = 0; i != failedIds.size(); i++)
			failed[i] = failedIds.get(i);

		nativeAcknowledgeServiceFeatureEdits(getHandle(), tableId, uploadId,
				successful, objectIds, failed);
	}

	/**
	 * Applies local feature edits to the deployed service.
	 * 
	 * @param addFeatures
	 * @param updateFeatures
	 * @param deleteFeatures
	 * @param callback
	 * @return A future returning the edit errors, or null if the task could
	 *         not be scheduled.
	 */
	private Future<List<GeodatabaseEditError>> uploadFeatureEdits(
			final List<Feature> addFeatures, final List<Feature> updateFeatures,
			final List<Feature> deleteFeatures,
			final CallbackListener<List<GeodatabaseEditError>> callback) {

		// The upload id is opened before the task is queued. Every path must pass it to
		// acknowledgeFeatureEdits exactly once: the task's finally block does this, and so does
		// the rejection handler below.
		final long uploadId = nativeStartUploadFeatures(getHandle(), tableId);

		try {

			return ExecutorPools.downloadPool
					.submit(new Callable<List<GeodatabaseEditError>>() {

						@Override
						public List<GeodatabaseEditError> call()
								throws Exception {
							ArrayList<Long> successfulIds = new ArrayList<Long>();
							ArrayList<Long> newObjectIds = new ArrayList<Long>();
							ArrayList<Long> failedIds = new ArrayList<Long>();

							List<GeodatabaseEditError> fatalErrors = new ArrayList<GeodatabaseEditError>();

							try {
								final ApplyEditsParams applyEditsParams = new ApplyEditsParams();
								applyEditsParams.setSpatialReference(getSpatialReference());
								applyEditsParams.adds = addFeatures
										.toArray(new Feature[0]);
								applyEditsParams.updates = updateFeatures
										.toArray(new Feature[0]);

								long[] objectIds = new long[deleteFeatures
										.size()];
								int index = 0;
								// Deletes are sent as object ids read from each feature's object
								// id field. The cast expects that attribute to hold a Long.
								for (Feature deletedFeature : deleteFeatures)
									objectIds[index++] = (Long) deletedFeature
											.getAttributeValue(getObjectIdField());
								applyEditsParams.deletes = objectIds;

								final String serviceUrl = getServiceUrl();
								final ApplyEditsRequest applyEditsRequest = new ApplyEditsRequest(
										applyEditsParams, serviceUrl,
										credentials, null);

								if (!Thread.currentThread().isInterrupted()) {

									FeatureEditResult[][] editResult = applyEditsRequest
											.execute();

									String tableServiceName = getTableName();
									for (int i = 0; i < addFeatures
											.size(); i++) {
										Feature feat = addFeatures.get(i);
										Long id = (Long) feat
												.getAttributeValue(getObjectIdField());
										// Add results are matched to addFeatures by position, so
										// editResult[0] must keep the order of
										// applyEditsParams.adds. A failed add is keyed by the
										// feature's local object id attribute, not by the id in
										// the result.
										FeatureEditResult addEditResult = editResult[0][i];

										if (addEditResult.isSuccess()) {
											successfulIds.add(id);
											newObjectIds.add(addEditResult
													.getObjectId());
										} else {
											failedIds.add(id);
											fatalErrors
													.add(new GeodatabaseEditError(
															id,
															null,
															GeodatabaseEditError.EditOperation.ADD,
															addEditResult
																	.getError(),
															tableId,
															tableServiceName));
										}
									}

									for (FeatureEditResult updateEditResult : editResult[1]) {
										if (!updateEditResult.isSuccess()) {
											long objectId = updateEditResult
													.getObjectId();
											String globalId = updateEditResult
													.getGlobalId();
											GeodatabaseEditError.EditOperation editOperation = GeodatabaseEditError.EditOperation.UPDATE;
											FeatureEditError featureUpdateError = updateEditResult
													.getError();
											GeodatabaseEditError fatalError = new GeodatabaseEditError(
													objectId,
													globalId,
													editOperation,
													featureUpdateError,
													tableId, tableServiceName);
											fatalErrors.add(fatalError);
											failedIds.add(updateEditResult
													.getObjectId());
										} else {
											successfulIds
													.add(updateEditResult
															.getObjectId());
											newObjectIds.add(updateEditResult
													.getObjectId());
										}

									}

									for (FeatureEditResult deleteEditResult : editResult[2]) {
										if (!deleteEditResult.isSuccess()) {
											long objectId = deleteEditResult
													.getObjectId();
											String globalId = deleteEditResult
													.getGlobalId();
											GeodatabaseEditError.EditOperation editOperation = GeodatabaseEditError.EditOperation.DELETE;
											FeatureEditError featureDeleteError = deleteEditResult
													.getError();
											fatalErrors.add(new GeodatabaseEditError(
													objectId,
													globalId,
													editOperation,
													featureDeleteError,
													tableId, tableServiceName));
											failedIds.add(deleteEditResult
													.getObjectId());
										} else {
											successfulIds
													.add(deleteEditResult
															.getObjectId());
											newObjectIds.add(deleteEditResult
													.getObjectId());
										}
									}
								} else {
									// The thread was interrupted before the request was sent, so
									// every pending edit is reported as failed.
									failedIds = collectFeatureIds(null,
											addFeatures, updateFeatures,
											deleteFeatures);
								}

							} catch (InterruptedException ie) {
								// Anything not already recorded as successful before the
								// interruption is reported as failed, and the interrupt flag is
								// restored for the pool thread.
								failedIds = collectFeatureIds(successfulIds,
										addFeatures, updateFeatures,
										deleteFeatures);
								Thread.currentThread().interrupt();
							} catch (Exception ex) {
								failedIds = collectFeatureIds(successfulIds,
										addFeatures, updateFeatures,
										deleteFeatures);
								if (callback != null)
									callback.onError(ex);
							} finally {
								// This runs on success, on interruption and on any exception, so
								// the upload id is always closed. The callback gets onCallback
								// with the collected errors even after onError has been called.
								acknowledgeFeatureEdits(uploadId,
										successfulIds, newObjectIds, failedIds);
								if (callback != null)
									callback.onCallback(fatalErrors);
							}

							return fatalErrors;
						}
					});
		} catch (RejectedExecutionException e) {
			// The task never ran, so all pending adds, updates and deletes are acknowledged as
			// failed with no successes. The callback gets onError, and the caller gets null instead
			// of a future.
			acknowledgeFeatureEdits(uploadId, new ArrayList<Long>(),
					new ArrayList<Long>(), collectFeatureIds(null, addFeatures,
							updateFeatures, deleteFeatures));
			if (callback != null) {
				callback.onError(e);
			}
			return null;
		}

	}

	private ArrayList<Long> collectAttachmentIds(List<Long> skip,
			List<Map<String, Object>> addedAttachments,
			List<Map<String, Object>> updatedAttachments,
			List<Map<String, Object>> deletedAttachments) {
		ArrayList<Long> failIds = new ArrayList<Long>();

		if (addedAttachments != null)
			for (Map<String, Object> att : addedAttachments)
				failIds.add((Long) att.get(ATTACHMENT_ID_KEY));

		if (updatedAttachments != null)
			for (Map<String, Object> att : updatedAttachments)
				failIds.add((Long) att.get(ATTACHMENT_ID_KEY));

		if (deletedAttachments != null)
			for (Map<String, Object> att : deletedAttachments)
				failIds.add((Long) att.get(ATTACHMENT_ID_KEY));

		if (skip != null)
			for (Long id : skip)
				failIds.remove(id);

		return failIds;
	}

	/**
	 * Asynchronously apply local attachment edits to the deployed service.
	 * 
	 * @param callback
	 *            Receives the edit errors, may be null.
	 * @return A future returning the edit errors, or null if the task could
	 *         not be scheduled.
	 */
	public Future<List<GeodatabaseEditError>> applyAttachmentEdits(
			final CallbackListener<List<GeodatabaseEditError>> callback) {
		final List<Map<String, Object>> addedAttachments = this
				.getAddedAttachments();
		final List<Map<String, Object>> updatedAttachments = this
				.getUpdatedAttachments();
		final List<Map<String, Object>> deletedAttachments = this
				.getDeletedAttachments();

		final long uploadId = nativeStartUploadAttachments(getHandle(), tableId);

		try {

			return ExecutorPools.downloadPool
					.submit(new Callable<List<GeodatabaseEditError>>() {
						@Override
						public List<GeodatabaseEditError> call() {
							ArrayList<Long> successfulIds = new ArrayList<Long>();
							ArrayList<Long> newObjectIds = new ArrayList<Long>();
							ArrayList<Long> failedIds = new ArrayList<Long>();

							List<GeodatabaseEditError> fatalErrors = new ArrayList<GeodatabaseEditError>();

							try {
								if (!Thread.currentThread().isInterrupted()) {

									// Attachment edits are sent in the order adds, then deletes,
									// then updates. All three share the id lists that are
									// acknowledged in the finally block.
									fatalErrors
											.addAll(uploadAddedAttachments(
													addedAttachments,
													successfulIds,
													newObjectIds, failedIds));
									fatalErrors.addAll(deleteAttachments(
											deletedAttachments, successfulIds,
											newObjectIds, failedIds));
									fatalErrors
											.addAll(uploadUpdatedAttachments(
													updatedAttachments,
													successfulIds,
													newObjectIds, failedIds));
								} else {
									failedIds = collectAttachmentIds(null,
											addedAttachments,
											updatedAttachments,
											deletedAttachments);
								}

							} catch (InterruptedIOException ioe) {
								failedIds = collectAttachmentIds(successfulIds,
										addedAttachments, updatedAttachments,
										deletedAttachments);
								if (ioe.getCause() instanceof InterruptedException) {
									Thread.currentThread().interrupt();
								} else if (callback != null && !Thread.currentThread().isInterrupted()) {
									callback.onError(ioe);
								}
							} catch (InterruptedException ie) {
								failedIds = collectAttachmentIds(successfulIds,
										addedAttachments, updatedAttachments,
										deletedAttachments);
								Thread.currentThread().interrupt();
							} catch (Exception ex) {
								failedIds = collectAttachmentIds(successfulIds,
										addedAttachments, updatedAttachments,
										deletedAttachments);
								if (callback != null)
									callback.onError(ex);
							} finally {
								acknowledgeAttachmentEdits(uploadId,
										successfulIds, newObjectIds, failedIds);
								if (callback != null)
									callback.onCallback(fatalErrors);
							}

							return fatalErrors;
						};
					});
		} catch (RejectedExecutionException e) {
			// The task never ran, so every pending attachment edit is acknowledged as failed.
			acknowledgeAttachmentEdits(uploadId, new ArrayList<Long>(),
					new ArrayList<Long>(),
					collectAttachmentIds(null, addedAttachments, updatedAttachments,
							deletedAttachments));
			if (callback != null) {
				callback.onError(e);
			}
			return null;
		}

	}

	private void acknowledgeAttachmentEdits(long uploadId,
			List<Long> successfulIds, List<Long> newObjectIds,
			List<Long> failedIds) {
		long[] successful = new long[successfulIds.size()];
		long[] objectIds = new long[newObjectIds.size()];

		for (int i = 0; i != successfulIds.size(); i++) {
			successful[i] = successfulIds.get(i);
			objectIds[i] = newObjectIds.get(i);
		}

		long[] failed = new long[failedIds.size()];

		for (int i = 0; i != failedIds.size(); i++)
			failed[i] = failedIds.get(i);

		nativeAcknowledgeServiceAttachmentEdits(getHandle(), tableId, uploadId,
				successful, objectIds, failed);
	}

	private List<GeodatabaseEditError> uploadAddedAttachments(
			List<Map<String, Object>> addedAttachments,
			ArrayList<Long> successfulIds, ArrayList<Long> newObjectIds,
			ArrayList<Long> failedIds) throws Exception {

		ArrayList<GeodatabaseEditError> fatalErrors = new ArrayList<GeodatabaseEditError>();

		for (final Map<String, Object> attachment : addedAttachments) {
			Long attachmentId = (Long) attachment.get(ATTACHMENT_ID_KEY);
			Long objectId = (Long) attachment.get(REL_OBJECT_ID_KEY);
			String contentType = (String) attachment.get(CONTENT_TYPE_KEY);
			String attName = (String) attachment.get(ATT_NAME_KEY);
			String globalId = (String) attachment.get(REL_GLOBAL_ID_KEY);

			// An attachment whose content cannot be read locally is skipped. It is recorded
			// neither as successful nor as failed, so it is left out of the acknowledgment.
			ByteArrayInputStream inputStream = retrieveAttachment(objectId.longValue(),
					attachmentId.longValue());
			if (inputStream != null) {

				final AttachmentParams addAtchParams = new AttachmentParams();
				addAtchParams.setObjectId(objectId.longValue());
				addAtchParams.setAttachment(inputStream, attName, contentType);

				final FeatureEditResult addAtchResult = new AddAttachmentRequest(
						addAtchParams, getServiceUrl(), credentials).execute();

				if (addAtchResult != null && !addAtchResult.isSuccess()) {
					fatalErrors.add(new GeodatabaseEditError(objectId.longValue(),
							globalId, addAtchResult.getObjectId(),
							addAtchResult.getGlobalId(), GeodatabaseEditError.EditOperation.ADD,
							addAtchResult.getError(), tableId, getTableName()));

					failedIds.add(attachmentId);
				} else {
					successfulIds.add(attachmentId);
					// A success stores the attachment id paired with the object id the service
					// returns, which keeps both lists the same length for
					// acknowledgeAttachmentEdits.
					newObjectIds.add(addAtchResult.getObjectId());
				}
			}
		}
		return fatalErrors;
	}

	private List<GeodatabaseEditError> uploadUpdatedAttachments(
			List<Map<String, Object>> updatedAttachments,
			ArrayList<Long> successfulIds, ArrayList<Long> newObjectIds,
			ArrayList<Long> failedIds) throws Exception {

		ArrayList<GeodatabaseEditError> fatalErrors = new ArrayList<GeodatabaseEditError>();

		for (final Map<String, Object> attachment : updatedAttachments) {
			Long attachmentId = (Long) attachment.get(ATTACHMENT_ID_KEY);
			Long objectId = (Long) attachment.get(REL_OBJECT_ID_KEY);
			String contentType = (String) attachment.get(CONTENT_TYPE_KEY);
			String attName = (String) attachment.get(ATT_NAME_KEY);
			String globalId = (String) attachment.get(REL_GLOBAL_ID_KEY);

			ByteArrayInputStream inputStream = retrieveAttachment(objectId.longValue(),
					attachmentId.longValue());
			if (inputStream != null) {

				final UpdateAttachmentParams updParams = new UpdateAttachmentParams(
						objectId.longValue(), attachmentId.longValue(), inputStream, attName,
						contentType);

				final FeatureEditResult updateAtchResult = new UpdateAttachmentRequest(
						updParams, getServiceUrl(), credentials).execute();
				if (updateAtchResult != null && !updateAtchResult.isSuccess()) {
					fatalErrors.add(new GeodatabaseEditError(objectId.longValue(),
							globalId, updateAtchResult.getObjectId(),
							updateAtchResult.getGlobalId(),
							GeodatabaseEditError.EditOperation.UPDATE, updateAtchResult.getError(),
							tableId, getTableName()));

					failedIds.add(attachmentId);
				} else {
					successfulIds.add(attachmentId);
					newObjectIds.add(updateAtchResult.getObjectId());
				}
			}
		}
		return fatalErrors;
	}

	private List<GeodatabaseEditError> deleteAttachments(
			List<Map<String, Object>> deletedAttachments,
			ArrayList<Long> successfulIds, ArrayList<Long> newObjectIds,
			ArrayList<Long> failedIds) throws Exception {

		ArrayList<GeodatabaseEditError> fatalErrors = new ArrayList<GeodatabaseEditError>();

		for (final Map<String, Object> attachment : deletedAttachments) {
			Long attachmentId = (Long) attachment.get(ATTACHMENT_ID_KEY);
			Long objectId = (Long) attachment.get(REL_OBJECT_ID_KEY);
			String globalId = (String) attachment.get(REL_GLOBAL_ID_KEY);

			AttachmentParams delAtchParams = new AttachmentParams();
			delAtchParams.setAttachmentIds(new long[] { attachmentId.longValue() });
			delAtchParams.setObjectId(objectId.longValue());

			final FeatureEditResult[] atchResults = new DeleteAttachmentRequest(
					delAtchParams, getServiceUrl(), credentials).execute();

			// The service may return several results for one request. Each result adds one entry
			// for this attachment id, either as a success or as a failure.
			for (FeatureEditResult result : atchResults) {
				if (!result.isSuccess()) {
					// Handle fatal error...
					fatalErrors.add(new GeodatabaseEditError(objectId.longValue(),
							globalId, result.getObjectId(),
							result.getGlobalId(), GeodatabaseEditError.EditOperation.DELETE, result
									.getError(), tableId, getTableName()));

					failedIds.add(attachmentId);
				} else {
					successfulIds.add(attachmentId);
					newObjectIds.add(result.getObjectId());
				}
			}
		}
		return fatalErrors;
	}

	/**
	 * Set the buffer to fetch more features than needed. The buffer grows the
	 * fetching extent by a factor your specify. If you specify a buffer of 5,
	 * for example, fetched extent grows by a factor of 5 and data for that
	 * extent is fetched. The default buffer factor is set to 1.
	 * 
	 * @param bufferFactor
	 *            The factor to pre-fetch features.
	 * 
	 */
	public void setBufferFactor(double bufferFactor) {
		this.bufferFactor = bufferFactor;
	}

	/**
	 * Get the buffer factor that defines the factor by which to grow the
	 * fetched extent in order to pre-fetch features. This method returns 1
	 * unless a different value is set with setBufferFactor()
	 * 
	 * @return The buffer factor.
	 * 
	 */
	public double getBufferFactor() {
		return bufferFactor;
	}

	/**
	 * Delete all rows in the local cache and, if an extent was fetched before,
	 * fetch the features for that extent again.
	 * 
	 */
	public void refreshFeatures() {
		// All local rows are removed first. The refetch that follows is asynchronous and its
		// future is not kept, so this returns before the new features arrive.
		nativeDeleteAllRows(this.getHandle(), tableId, true);

		synchronized (fetchExtent) {
			if (!fetchExtent.isEmpty())
				fetchFeatures(null, new double[] { fetchExtent.getXMin(),
						fetchExtent.getYMin(), fetchExtent.getXMax(),
						fetchExtent.getYMax() }, 0);
		}
	}

	/**
	 * Set the definition expression or filter clause for queries.
	 * 
	 * @param definitionExpression
	 *            The definition expression.
	 * 
	 */
	public void setDefinitionExpression(String definitionExpression) {
		this.definitionExpression = definitionExpression;
	}

	/**
	 * Get the definition expression or where clause set for the table
	 * 
	 * @return The definition expression or where clause of the table, or null
	 *         if none was set.
	 * 
	 * 
	 */
	public String getDefinitionExpression() {
		return definitionExpression;
	}

	@Override
	public Future<List<AttachmentInfo>> queryAttachmentInfos(
			final long objectId, final CallbackListener<List<AttachmentInfo>> listener) {
		try {
			return ExecutorPools.requestPool
					.submit(new Callable<List<AttachmentInfo>>() {
						@Override
						public List<AttachmentInfo> call() throws Exception {

							try {
								List<AttachmentInfo> infos;
								// When the local database reports no attachments for the feature,
								// an empty list is returned and the service is not asked.
								if (nativeFeatureHasNoAttachments(getHandle(),
										tableId, objectId)) {
									infos = new ArrayList<AttachmentInfo>();
								} else {
									infos = queryAttachmentInfos(objectId);
								}

								// Infos already stored locally are returned without a request. The
								// service is queried only when the local lookup returns null, and
								// the fresh infos are then imported and read back.
								if (infos != null) {
									if (listener != null)
										listener.onCallback(infos);

									return infos;
								}

								final AttachmentParams attachmentParams = new AttachmentParams();
								attachmentParams.setObjectId(objectId);

								final AttachmentInfosRequest infoRequest = new AttachmentInfosRequest(
										attachmentParams, getServiceUrl(),
										credentials);

								if (!Thread.currentThread().isInterrupted()) {
									InputStream stream = infoRequest.execute();
									importAttachmentInfos(objectId, stream);
									infos = queryAttachmentInfos(objectId);

									if (listener != null)
										listener.onCallback(infos);

									return infos;
								}
							} catch (InterruptedException ie) {
								Thread.currentThread().interrupt();
							} catch (InterruptedIOException ioe) {
								if (ioe.getCause() instanceof InterruptedException) {
									Thread.currentThread().interrupt();
								} else if (listener != null && !Thread.currentThread().isInterrupted()) {
									listener.onError(ioe);
								}
							} catch (Exception ex) {
								if (listener != null) {
									listener.onError(ex);
								}
							}
							return null;
						}
					});
		} catch (RejectedExecutionException e) {
		}
		return null;
	}

	@Override
	public Future<InputStream> retrieveAttachment(final long objectId,
			final long attachmentId, final CallbackListener<InputStream> listener) {
		try {
			return ExecutorPools.requestPool.submit(new Callable<InputStream>() {
				@Override
				public InputStream call() throws Exception {
					try {
						// The locally stored copy is returned first; the attachment is downloaded
						// only when it is missing locally.
						InputStream result = retrieveAttachment(objectId,
								attachmentId);
						if (result != null) {
							if (listener != null)
								listener.onCallback(result);

							return result;
						}

						// The URL has the form
						// "<serviceUrl>/<objectId>/attachments/<attachmentId>". For example, table
						// 0, object 12 and attachment 3 give "<base>/0/12/attachments/3".
						final StringBuilder urlWithAttachmentId = new StringBuilder(
								getServiceUrl())
								.append('/')
								.append(objectId)
								.append("/attachments/")
								.append(attachmentId);
						final HashMap<String, String> postParams = new HashMap<String, String>();
						postParams.put("f", "json");

						if (!Thread.currentThread().isInterrupted()) {
							InputStream stream = HttpRequestExecutor
									.executeForStream(urlWithAttachmentId.toString(),
											postParams,
											ConnectionContext.create(
													getServiceUrl(),
													credentials));

							importAttachment(objectId, attachmentId, stream);

							// The result is read back from the local database after importing, so
							// the caller gets the stored copy rather than the network stream.
							result = retrieveAttachment(objectId,
									attachmentId);
							
							if (listener != null)
								listener.onCallback(result);
							return result;
						}
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
					} catch (InterruptedIOException ioe) {
						if (ioe.getCause() instanceof InterruptedException) {
							Thread.currentThread().interrupt();
						} else if (listener != null && !Thread.currentThread().isInterrupted()) {
							listener.onError(ioe);
						}
					} catch (Exception ex) {
						if (listener != null) {
							listener.onError(ex);
						}
					}
					return null;
				}
			});
		} catch (RejectedExecutionException e) {
		}
		return null;
	}

	/**
	 * Releases the resources and disconnects the connection to the database
	 * file.
	 */
	public void dispose() {
		// The flag makes repeated calls, including the one from finalize, dispose the database
		// only once.
		if (!disposed) {
			disposed = true;
			if (geodatabase != null)
				geodatabase.dispose();
		}
	}

	public String getServiceUrl() {
		// For example, tableId 2 gives "<serviceUrlBase>/2".
		return serviceUrlBase + "/" + tableId;
	}

	/**
	 * Querying related records is not supported by this table.
	 * 
	 * @param queryParameters
	 *            Defines the parameters for querying related features.
	 * @param callback
	 * @return Never returns.
	 * @throws UnsupportedOperationException
	 *             always.
	 */
	@Override
	public Future<Map<Long, FeatureResult>> queryRelated(
			RelatedQueryParameters queryParameters,
			CallbackListener<Map<Long, FeatureResult>> callback) {
		// Always throws, whatever the arguments.
		throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MESSAGE);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}

	/**
	 * Returns null for a null stream. The input stream is not closed here; each caller closes it
	 * and deletes the file.
	 */
	private File writeTempFile(InputStream inputStream, String prefix,
			String postfix) throws IOException {
		if (inputStream == null) {
			return null;
		}

		File tempFile = File.createTempFile(prefix, postfix);
		OutputStream out = new FileOutputStream(tempFile);
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}

		return tempFile;
	}

	private void importFeatures(InputStream inputStream) throws IOException {
		if (inputStream == null) {
			return;
		}

		File tempFile = null;
		try {

			tempFile = writeTempFile(inputStream, "EsriFeatures", ".json");

			// Import the features from the temporary file into the local database
			synchronized (fileLock) {
				parseFeatures(tempFile.getAbsolutePath());
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (tempFile != null) {
				tempFile.delete();
			}
		}
	}

	private void importAttachmentInfos(long objectId, InputStream inputStream)
			throws IOException {
		if (inputStream == null) {
			return;
		}

		File tempFile = null;
		try {

			tempFile = writeTempFile(inputStream, "EsriAttachmentInfos",
					".json");

			// Import the attachment infos from the temporary file into the local database
			synchronized (fileLock) {
				importAttachmentInfosFromFile(objectId, tempFile.getAbsolutePath());
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (tempFile != null) {
				tempFile.delete();
			}
		}
	}

	private void importAttachment(long objectId, long attachmentId, InputStream inputStream)
			throws IOException {
		if (inputStream == null) {
			return;
		}

		File tempFile = null;
		try {

			tempFile = writeTempFile(inputStream, "EsriAttachment",
					".byte");

			// Import the attachment from the temporary file into the local database
			synchronized (fileLock) {
				importAttachmentFromFile(objectId, attachmentId, tempFile.getAbsolutePath());
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (tempFile != null) {
				tempFile.delete();
			}
		}
	}

	private void parseFeatures(String filePath) throws IOException {
		nativeImportFeaturesByFilePath(getHandle(), tableId, filePath, true);
	}

	private void importAttachmentInfosFromFile(long objectId, String filePath) throws IOException {
		if (filePath != null) {
			nativeImportAttachmentInfosByFilePath(getHandle(), tableId, objectId, filePath);
		}
	}

	private void importAttachmentFromFile(long objectId, long attachmentId, String filePath) {
		if (filePath != null) {
			nativeImportAttachmentByFilePath(getHandle(), tableId, objectId, attachmentId, filePath);
		}
	}

	protected List<Map<String, Object>> getAddedAttachments() {
		return parseAttachmentMaps(nativeGetInsertedAttachmentJSONMap(getHandle(),
				tableId));
	}

	protected List<Map<String, Object>> getDeletedAttachments() {
		return parseAttachmentMaps(nativeGetDeletedAttachmentJSONMap(getHandle(),
				tableId));
	}

	protected List<Map<String, Object>> getUpdatedAttachments() {
		return parseAttachmentMaps(nativeGetUpdatedAttachmentJSONMap(getHandle(),
				tableId));
	}

	private List<Map<String, Object>> parseAttachmentMaps(String json) {
		List<Map<String, Object>> addList = new ArrayList<Map<String, Object>>();

		if (json != null) {

			try {
				final JsonParser jsonParser = JsonHelper.createParser(json);

				// Returns null when the JSON does not start with an object, but returns an empty
				// list when the JSON is null.
				if (!JsonHelper.isObjectStart(jsonParser)) {
					return null;
				}

				while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
					final String member = jsonParser.getCurrentName();
				    // The data is read as an "attachmentattributes" array whose elements carry an
				    // "attachment" member. Each such member holds one attachment map keyed by the
				    // *_KEY constants.
				    if ("attachmentattributes".equals(member)) {
						while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
							String id = jsonParser.getCurrentName();
							if ("attachment".equals(id)) {
								//Move on the attachment token
								jsonParser.nextToken();

								Map<String, Object> attachMap = JsonHelper
										.readMap(jsonParser);
								addList.add(attachMap);
							}
						}
					}
				}

			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}

		return addList;
	}

	/**
	 * Given a feature objectId, return its unique objectId for identification
	 * within the database.
	 * 
	 * @param objectId
	 * @return Internally identified database objectId for the feature.
	 */
	public long lookupObjectID(long objectId) {
		// Throws when the id matches no feature. When there are several matches, only the first is
		// returned.
		long[] iDs = nativeCheckIDs(getHandle(), tableId, new long[] { objectId });
		if (iDs == null || iDs.length == 0) {
			throw new IllegalArgumentException(
					"Object ID does not match a feature in the table.");
		}

		return iDs[0];
	}

	native boolean nativeFeatureHasNoAttachments(long handle, int tableId, long objectId);

	native void nativeDeleteAllRows(long handle, int tableId,
			boolean removeCreatedFields);

	native void nativeImportAttachmentInfosByFilePath(long handle, int tableId,
			long objectId, String filePath);

	native void nativeImportAttachmentByFilePath(long handle, int tableId,
			long objectId, long attachmentId, String filePath);

	native void nativeAcknowledgeServiceFeatureEdits(long handle, int tableId,
			long uploadId, long[] successfulIds, long[] newObjIds,
			long[] failedIds);

	native long nativeStartUploadFeatures(long handle, int tableId);

	native void nativeAcknowledgeServiceAttachmentEdits(long handle,
			int tableId, long uploadId, long[] successfulIds,
			long[] newObjIds, long[] failedIds);

	native long nativeStartUploadAttachments(long handle, int tableId);

	native String nativeGetDeletedAttachmentJSONMap(long handle, int tableId);

	native String nativeGetInsertedAttachmentJSONMap(long handle, int tableId);

	native String nativeGetUpdatedAttachmentJSONMap(long handle, int tableId);

	native void nativeImportFeaturesByFilePath(long handle, int tableId,
			String filePath, boolean clearGeodbCache);

}
