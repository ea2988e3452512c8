package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.popup.FeatureTablePopupInfo;
import com.esri.android.map.popup.PopupLayer;
import com.esri.core.geodatabase.GeodatabaseFeatureServiceTable;
import com.esri.core.geodatabase.GeodatabaseFeatureTable;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Field;
import com.esri.core.map.GraphicsUtil;
import com.esri.core.map.popup.PopupFieldInfo;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.renderer.Renderer;
import com.esri.core.table.FeatureTable;
import com.esri.core.table.TableException;
import com.esri.core.tasks.query.QueryParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.codehaus.jackson.JsonParser;

/**
 * A layer that displays the features of a feature table. The features can be
 * loaded remotely or locally from geodatabases.
 */
public class FeatureLayer extends Layer implements
		PopupLayer {

	private final static String TAG = "FeatureLayer";

	/**
	 * Defines how the current selection will be modified with the new
	 * selection.
	 */
	public enum SelectionMode {
		ADD, NEW, SUBTRACT;
	}

	private final static String NOT_INITIALIZED_MESSAGE = "The layer is not initialized or initialization failed.";
	private final static String NULL_TABLE_MESSAGE = "The argument featureTable cannot be null.";
	private final static String GEODATABASE_NOT_INITIALIZED_MESSAGE = "The associated geodatabase is not initialized yet.";
	private final static String INVALID_OID_MESSAGE = "The argument oid has to be greater or equal zero.";
	private final static String NULL_OIDS_MESSAGE = "The argument oids cannot be null.";

	private Renderer renderer;
	private boolean labelsEnabled = false;
	private final boolean geodatabaseBacked;
	private Future<Void> featureFetchFuture = null;
	private final FeatureTable featureTable;

	/**
	 * Instantiates the FeatureLayer with Feature Table.
	 * 
	 * @param featureTable
	 *            The feature table to be associated with this layer.
	 */
	public FeatureLayer(FeatureTable featureTable) {
		// call Layer class
		super(false);

		if (featureTable == null)
			throw new IllegalArgumentException(NULL_TABLE_MESSAGE);

		this.featureTable = featureTable;

		// Covers both GeodatabaseFeatureTable and GeodatabaseFeatureServiceTable
		if (featureTable instanceof GeodatabaseFeatureTable) {
			// This must be assigned before initFromGeodatabase runs, because that call reaches
			// initLayer, which reads geodatabaseBacked to decide whether to initialize from the
			// geodatabase.
			geodatabaseBacked = true;
			// Cast is safe because of instanceof check above
			GeodatabaseFeatureTable gdbFT = (GeodatabaseFeatureTable) featureTable;
			// This throws IllegalStateException when the table's geodatabase is null or has handle
			// 0, so construction fails before credentials or popup infos are set.
			initFromGeodatabase(gdbFT);
			setCredentials(gdbFT.getGeodatabase().getCredentials());
		} else
			geodatabaseBacked = false;

		// The popup infos are built after initialization, so the initial popup takes the layer's
		// scale range and name as set at that point. The single popup info is stored under key 0,
		// which isPopupEditable and isPopupDeletable read back through getPopupInfo(0).
		Map<Integer, ArcGISPopupInfo> pInfos = new HashMap<Integer, ArcGISPopupInfo>();
		pInfos.put(0, createPopupInfo());
		setPopupInfos(pInfos);
	}

	/**
	 * Create initial FeatureTablePopupInfo for this layer based on the field
	 * information contained in the associated FeatureTable.
	 * 
	 * @return FeatureTablePopupInfo used to initialize Popups for this
	 *         FeatureTable
	 */
	public FeatureTablePopupInfo createPopupInfo() {
		// Specify the minimum required fields in PopupInfo obejct.
		PopupInfo pInfo = new PopupInfo();
		pInfo.setMaxScale(getMaxScale());
		pInfo.setMinScale(getMinScale());

		// Map of PopupFieldInfos for each Popup
		LinkedHashMap<String, PopupFieldInfo> fieldInfos = new LinkedHashMap<String, PopupFieldInfo>();

		// Create PopupFieldInfo for each Field contained in FeatureTable
		for (Field field : featureTable.getFields()) {
			PopupFieldInfo fInfo = new PopupFieldInfo();
			fInfo.setFieldName(field.getName());
			fInfo.setLabel(field.getAlias());
			// Fields of type 100 and 80 are hidden and read-only in the popup
			if (field.getFieldType() == 100
					|| field.getFieldType() == 80) {
				fInfo.setEditable(false);
				fInfo.setVisible(false);
			} else {
				fInfo.setEditable(field.isEditable());
			}
			fieldInfos.put(field.getName(), fInfo);
		}

		pInfo.setFieldInfos(fieldInfos);

		// Set the title to the name of the table, rather than the default
		// feature title formatter.
		pInfo.setTitle(featureTable.getTableName());

		if (featureTable instanceof GeodatabaseFeatureTable)
			pInfo.setShowAttachments(((GeodatabaseFeatureTable) featureTable)
					.hasAttachments());

		// Wrap the popup info together with the associated FeatureTable.
		FeatureTablePopupInfo fPInfo = new FeatureTablePopupInfo(pInfo,
				getFeatureTable());
		if (featureTable instanceof GeodatabaseFeatureTable) {
			fPInfo.setLayer(((GeodatabaseFeatureTable) featureTable)
					.getLayerServiceInfo());
		}

		return fPInfo;
	}

	private void initFromGeodatabase(GeodatabaseFeatureTable gfTable) {
		// check the associated geodatabase
		if (gfTable.getGeodatabase() == null
				|| gfTable.getGeodatabase().getHandle() == 0)
			throw new IllegalStateException(
					GEODATABASE_NOT_INITIALIZED_MESSAGE);

		// The URL set here is the one printed by the error logs in initLayer.
		if (gfTable instanceof GeodatabaseFeatureServiceTable) {
			GeodatabaseFeatureServiceTable gdbft = (GeodatabaseFeatureServiceTable) gfTable;
			setUrl(gdbft.getServiceUrl());
		} else
			setUrl(gfTable.getGeodatabase().getPath());
		initLayer();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initLayer() {
		if (nativeHandle == 0)
			nativeHandle = create();

		// A failed create is reported here, but the method goes on. Later calls that pass handle 0
		// to native code end in the catch block or a failure status.
		if (nativeHandle == 0)
			changeStatus(OnStatusChangedListener.STATUS.fromInt(-1000));

		boolean ret = false;
		try {
			if (geodatabaseBacked) {
				GeodatabaseFeatureTable gfTable = (GeodatabaseFeatureTable) featureTable;
				long geoDBHandle = gfTable.getGeodatabase().getHandle();
				int layerId = gfTable.getFeatureServiceLayerId();
				ret = nativeInitializeFromGDB(nativeHandle, geoDBHandle,
						layerId);

				Envelope env = new Envelope();
				Geometry fullExtent = gfTable.getExtent();
				if (fullExtent != null) {
					fullExtent.queryEnvelope(env);
					setFullExtent(env);
				}
				// set spatial reference for layer
				setDefaultSpatialReference(gfTable.getSpatialReference());

				// set layer name
				setName(gfTable.getTableName());

				createMainHandler();
			}
			// Only geodatabase-backed tables can set ret to true. Any other table always ends with
			// the failure status.
			if (ret) {
				changeStatus(OnStatusChangedListener.STATUS.INITIALIZED);
			} else {
				Log.e("ArcGIS", "url =" + getUrl() + " is invalid path.");
				changeStatus(OnStatusChangedListener.STATUS.fromInt(-1004));
			}

		} catch (Exception e) {
			Log.e("ArcGIS", "url =" + getUrl(), e);
			changeStatus(OnStatusChangedListener.STATUS.fromInt(-1004));
		}
	}

	private void createMainHandler() {
		// Native callbacks are enabled only for service-backed tables, which are also the only
		// tables fetchFeatures acts on.
		if (featureTable instanceof GeodatabaseFeatureServiceTable) {
			nativeEnableCallback(nativeHandle, true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected long create() {
		return nativeCreateLayer();
	}

	private boolean initialize(String path, int id) throws Exception {
		return nativeInitialize(nativeHandle, path, id);
	}

	/**
	 * Gets a feature having the given internal feature ID (OID).
	 * 
	 * @param oid
	 *            The feature OID.
	 * 
	 * @return The feature with the given feature ID.
	 */
	public Feature getFeature(long oid) {
		try {
			// A TableException is rethrown unchecked, so callers need no checked handling.
			return featureTable.getFeature(oid);
		} catch (TableException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gets an array of internal feature IDs (OID) satisfying the hit test
	 * criteria.
	 * 
	 * @param screenX
	 *            The x coordinate of the point to hit test.
	 * @param screenY
	 *            The y coordinate of the point to hit test.
	 * @param screenTol
	 *            The screen tolerance for hit testing.
	 * 
	 * @return The array of internal feature IDs that satisfy the hit test
	 *         criteria.
	 */
	public long[] getFeatureIDs(float screenX, float screenY, int screenTol) {
		return getFeatureIDs(screenX, screenY, screenTol, -1);
	}

	/**
	 * Gets an array of internal feature IDs (OID) satisfying the hit test
	 * criteria.
	 * 
	 * @param screenX
	 *            The x coordinate of the point to hit test.
	 * @param screenY
	 *            The y coordinate of the point to hit test.
	 * @param screenTol
	 *            The screen tolerance for hit testing.
	 * @param limit
	 *            The limit on the number of returned IDs. The other overload
	 *            passes -1.
	 * 
	 * @return The array of internal feature IDs that satisfy the hit test
	 *         criteria.
	 */
	public long[] getFeatureIDs(float screenX, float screenY, int screenTol,
			int limit) {
		if (nativeHandle == 0)
			throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);

		// The screen tolerance is widened by one pixel
		return nativeGetFeaturesAt(nativeHandle, 0, screenX, screenY,
				screenTol + 1, limit);
	}

	/**
	 * Sets the labels to be visible/invisible.
	 * 
	 * @param enabled
	 *            label visibility
	 */
	public void setEnableLabels(boolean enabled) {
		// If the layer is not yet initialized (including initialization
		// failure), this is an illegal state
		if (nativeHandle == 0) {
			throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
		}

		// The flag is updated only after the handle check, so isEnabledLabels reports the last
		// value that reached native code.
		this.labelsEnabled = enabled;

		nativeEnableLabels(nativeHandle, labelsEnabled);
	}

	/**
	 * Gets the status of the label visibility. True if labels are visible,
	 * otherwise false.
	 * 
	 * @return the state of labels visibility
	 */
	public boolean isEnabledLabels() {
		return this.labelsEnabled;
	}

	/**
	 * Gets the geometry type of the layer.
	 * 
	 * @return gemetry type
	 */
	public Geometry.Type getGeometryType() {
		if (nativeHandle == 0 || !isInitialized())
			throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
		// Codes not listed below map to Geometry.Type.UNKNOWN.
		int nativeType = nativeGetGeometryType(nativeHandle);
		// Map the native geometry type code to Geometry.Type
		Geometry.Type type = Geometry.Type.UNKNOWN;
		if (nativeType == 513)
			type = Geometry.Type.POINT;
		else if (nativeType == 3077)
			type = Geometry.Type.ENVELOPE;
		else if (nativeType == 8710)
			type = Geometry.Type.MULTIPOINT;
		else if (nativeType == 25607)
			type = Geometry.Type.POLYLINE;
		else if (nativeType == 27656)
			type = Geometry.Type.POLYGON;
		return type;
	}

	/**
	 * Controls the visibility of one feature.
	 * 
	 * @param oid
	 * @param visible
	 */
	public void setFeatureVisible(long oid, boolean visible) {
		if (nativeHandle == 0)
			throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);

		// OID 0 is accepted; only negative values are rejected.
		if (oid < 0)
			throw new IllegalArgumentException(INVALID_OID_MESSAGE);

		nativeSetFeaturesVisible(nativeHandle, new long[] { oid }, visible);
	}

	/**
	 * selects a set of features.
	 * 
	 * @param oids
	 *            IDs of the features.
	 * @param bAdd
	 *            Define current selection (if any) is add new selection (if
	 *            true) or replaced (if false) by the given selection.
	 */
	public void selectFeatures(long[] oids, boolean bAdd) {
		if (nativeHandle == 0)
			throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);

		if (oids == null)
			throw new IllegalArgumentException(NULL_OIDS_MESSAGE);

		nativeSetSelectionIDs(nativeHandle, oids, bAdd);
	}

	/**
	 * Selects one feature.
	 * 
	 * @param oid
	 *            ID of the feature.
	 */
	public void selectFeature(long oid) {
		if (nativeHandle == 0)
			throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
		long[] oids = { oid };

		// bAdd is true, so this adds to the current selection rather than replacing it.
		selectFeatures(oids, true);
	}

	/**
	 * Unselects a set of features.
	 * 
	 * @param features
	 *            The features to unselect.
	 */
	public void unselectFeatures(FeatureResult features) {
		unselectFeatures(toFeatureIds(features));
	}

	/**
	 * Unselects a set of features.
	 * 
	 * @param oids
	 *            IDs of the features.
	 */
	public void unselectFeatures(long[] oids) {
		if (nativeHandle == 0)
			throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);

		nativeUnselectFeatures(nativeHandle, oids);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static long[] toFeatureIds(FeatureResult features) {
		List<Long> oids = new ArrayList<Long>();
		for (Feature f : (Iterable<Feature>) (Iterable) features)
			oids.add(f.getId());
		long[] ids = new long[oids.size()];
		int i = 0;
		for (Long l : oids)
			ids[i++] = l;
		return ids;
	}

	/**
	 * Unselects one feature.
	 * 
	 * @param oid
	 *            ID of the feature.
	 */
	public void unselectFeature(long oid) {
		if (nativeHandle == 0)
			throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);

		nativeUnselectFeature(nativeHandle, oid);
	}

	/**
	 * Unselects all selected features.
	 */
	public void clearSelection() {
		if (nativeHandle == 0)
			throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
		nativeRemoveAllSelection(nativeHandle);

	}

	/**
	 * returns renderer of the layer.
	 * 
	 * @return Renderer of the layer
	 */
	public Renderer getRenderer() {
		JsonParser jr = null;
		// A renderer fetched from native code is parsed on every call and is not stored in the
		// field. Once setRenderer has stored a non-null renderer, that renderer is returned
		// instead. If the parser is null, the method falls through and returns null.
		if (nativeHandle != 0 && renderer == null) {
			try {
				byte[] data = nativeGetRenderer(nativeHandle);
				jr = JsonHelper.createParser(data);
				if (jr != null) {
					return JsonHelper.parseRenderer(jr);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				if (jr != null)
					try {
						// If closing the parser fails, the resulting exception replaces the parsed
						// result.
						jr.close();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
			}
		}
		return renderer;
	}

	/**
	 * Sets the default renderer of the layer.
	 * 
	 * @param renderer
	 *            Renderer of the layer, or null
	 */
	public void setRenderer(Renderer renderer) {
		try {
			// The field is stored even when there is no native handle yet. In that case native
			// code is not updated, and getRenderer returns this value.
			this.renderer = renderer;
			if (nativeHandle != 0) {
				// A null renderer is passed to native code as null JSON.
				String json = (renderer == null) ? null : renderer.toJson();
				nativeSetRenderer(nativeHandle, json);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gets all the currently selected features. It fetches the entire features.
	 * 
	 * @return The collection of the currently selected features. If no selected
	 *         features, the returned collection is empty.
	 */
	public List<Feature> getSelectedFeatures()
	{

		List<Feature> results = new ArrayList<Feature>();
		// A null result, which means no native handle, yields an empty list. Each lookup may throw
		// a RuntimeException that wraps a TableException.
		long[] oids = getSelectionIDs();
		if(oids != null){
			for (long o:oids){
				results.add(getFeature(o));	
			}

		}
		
		return results;
	}

	/**
	 * Gets an array of currently selected features' IDs.
	 * 
	 * @return The sorted array of currently selected feature IDs.
	 */
	public long[] getSelectionIDs() {
		if (nativeHandle != 0) {
			long[] ids = nativeGetSelectionIDs(nativeHandle);
			// The native array is sorted in place before it is returned. The method returns null
			// when the layer has no native handle.
			if (ids != null)
				Arrays.sort(ids);
			return ids;
		}
		return null;
	}

	/**
	 * Gets the associated feature table.
	 * 
	 * @return The associated feature table.
	 */
	public FeatureTable getFeatureTable() {
		return featureTable;
	}

	/**
	 * Checks is a feature selected.
	 * 
	 * @param oid
	 *            The ID of the target feature.
	 * @return True if the feature is selected, otherwise false.
	 */
	public boolean isFeatureSelected(long oid) {
		// With no native handle, every feature reports as not selected, without an exception.
		if (nativeHandle != 0)
			return nativeIsFeatureSelected(nativeHandle, oid);
		return false;
	}

	/**
	 * Queries features based on the given attributes with the given selection
	 * mode.
	 * 
	 * @param params
	 *            The attribute query parameters.
	 * @param mode
	 *            Defines how current selection (if any) will be modified with
	 *            the given selection.
	 * @param callback
	 *            The function to invoke when the query executes. You can get
	 *            the FeatureResult object from the callback function. From the
	 *            FeatureResult object you can retrieve the features.
	 * 
	 * @return The future.
	 */
	public Future<FeatureResult> selectFeatures(QueryParameters params,
			final SelectionMode mode,
			final CallbackListener<FeatureResult> callback) {
		return featureTable.queryFeatures(params,
				new CallbackListener<FeatureResult>() {

					@Override
					public void onCallback(FeatureResult features) {

						handleResult(features);
					}

					@Override
					public void onError(Throwable e) {
						callback.onError(e);
					}

					public void handleResult(FeatureResult features) {

						if (features != null) {

							// This runs on whatever thread delivers the query result. Selection
							// calls throw IllegalStateException if the layer has no native handle,
							// and then the caller's callback is not reached.
							switch (mode) {
							case NEW:
								// NEW clears the selection first, so the result replaces it. ADD
								// and SUBTRACT keep the existing selection.
								clearSelection();
								addSelection(features);
								break;
							case ADD:
								addSelection(features);
								break;
							case SUBTRACT:
								unselectFeatures(features);
								break;
							default:
								break;
							}
						}

						// The callback is invoked even when features is null, in which case the
						// selection is left unchanged. The callback must be non-null, because both
						// paths call it.
						callback.onCallback(features);
					}
				});
	}

	private void addSelection(FeatureResult featureResult) {
		selectFeatures(toFeatureIds(featureResult), true);
	}

	/**
	 * Returns the color of the selected features.
	 * 
	 * @return The color of the selected features, or 0 if the layer is not
	 *         initialized.
	 */
	public int getSelectionColor() {
		// Native code uses ABGR. The value is converted to the color format taken by
		// setSelectionColor. 0 is also returned when the layer has no native handle.
		if (nativeHandle != 0) {
			int abgr = nativeGetSelectionColor(nativeHandle);
			return GraphicsUtil.abgrToColor(abgr);
		}
		return 0;
	}

	/**
	 * Sets the width of the selected features.
	 * 
	 * @param width
	 */
	public void setSelectionColorWidth(int width) {
		super.setPendingSpatialRefStatus(width);
	}

	/**
	 * Sets the color of the selected features.
	 * 
	 * @param color
	 *            The color of the selected features.
	 * 
	 * @exception IllegalStateException
	 *                The layer is not initialized.
	 */
	public void setSelectionColor(int color) {
		if (nativeHandle == 0)
			throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
		// The color is converted to ABGR before it is passed to native code.
		int abgr = GraphicsUtil.colorToAbgr(color);
		nativeSetSelectionColor(nativeHandle, abgr);
	}

	@Override
	public void recycle() {
		// Cancel any outstanding requests
		if (featureFetchFuture != null)
			featureFetchFuture.cancel(true);
		super.recycle();
	}
	
	@Override
	public boolean isPopupEditable(Feature feature) {
		boolean editable = false;
		if (featureTable instanceof GeodatabaseFeatureTable) {
			// Note: GDB FeatureTalbe layers use edit capabilities to determine
			// editability
			GeodatabaseFeatureTable gdbFT = (GeodatabaseFeatureTable) featureTable;
			String ec = gdbFT.getCapabilities();
			// Get EditCapabilities from GeodatabaseFeatureTable, Fields
			// EditingInfo from GeodatabaseFeatureTable, creator field and the
			// credentials
			if (getPopupInfo(0) != null && ec != null) {
				// Substring test on the capabilities string: "Editing" is required, and then
				// either "Update" is present or neither "Create" nor "Delete" is. For example,
				// "Create,Delete,Editing" gives false, while "Editing" alone or "Editing,Update"
				// gives true.
				editable = (ec.contains("Editing") && (ec.contains("Update") || (!ec
						.contains("Create") && !ec.contains("Delete"))));

				if (editable && feature != null
						&& gdbFT.getOwnershipBasedAccessControlForFeatures() != null) {
					String userName = credentials == null ? null : credentials
							.getUserName();

					// When others may not update, only the creator can edit, with the name
					// compared case-insensitively. A null creator denies editing, and an empty
					// creator allows it for anyone.
					if (!gdbFT.getOwnershipBasedAccessControlForFeatures()
							.isAllowOthersToUpdate()) {
						String featureCreator = (String) feature
								.getAttributeValue(gdbFT.getEditFieldsInfo()
										.getCreatorField());
						editable = matchesCreator(userName, featureCreator);
					}
				}
			}
		}
		return editable;
	}

	@Override
	public boolean isPopupDeletable(Feature feature) {
		boolean deletable = false;
		if (featureTable instanceof GeodatabaseFeatureTable) {
			// GDBFeatureTable layers use edit capabilities and field info
			// to determine if the feature is deletable
			GeodatabaseFeatureTable gdbFT = (GeodatabaseFeatureTable) featureTable;
			String ec = gdbFT.getCapabilities();

			// Get EditCapabilities from GeodatabaseFeatureTable, Fields
			// EditingInfo from GeodatabaseFeatureTable, creator field and the
			// credentials
			if (getPopupInfo(0) != null && ec != null) {
				// This mirrors the edit rule with "Delete" and "Update" swapped. For example,
				// "Create,Update,Editing" gives false, and "Editing,Delete" gives true.
				deletable = (ec.contains("Editing") && (ec.contains("Delete") || (!ec
						.contains("Create") && !ec.contains("Update"))));

				if (deletable && feature != null
						&& gdbFT.getOwnershipBasedAccessControlForFeatures() != null) {
					String userName = credentials == null ? null : credentials
							.getUserName();

					if (!gdbFT.getOwnershipBasedAccessControlForFeatures()
							.isAllowOthersToDelete()) {
						String featureCreator = (String) feature
								.getAttributeValue(gdbFT.getEditFieldsInfo()
										.getCreatorField());
						deletable = matchesCreator(userName, featureCreator);
					}
				}
			}
		}

		return deletable;
	}

	/**
	 * Returns false for a null creator and true for an empty creator. Otherwise the result is a
	 * case-insensitive match against userName, which is false when userName is null.
	 */
	private boolean matchesCreator(String userName, String featureCreator) {
		boolean emptyCreator = featureCreator != null
				&& featureCreator.length() == 0;
		return featureCreator != null
				&& (emptyCreator || (featureCreator == null || featureCreator
						.equalsIgnoreCase(userName)));
	}

	@Override
	public boolean isPopupAllowGeometryUpdate(Feature feature) {
		boolean isEditableGeometry = false;
		// Tables that are not geodatabase tables never allow geometry updates in the popup.
		if (featureTable instanceof GeodatabaseFeatureTable)
			isEditableGeometry = ((GeodatabaseFeatureTable) featureTable)
					.isAllowGeometryUpdates();

		return isEditableGeometry;
	}

	/*
	 * Uses the fetch features method of the GeodatabaseFeatureServiceTable
	 * object, cancelling any previous fetch.
	 */
	protected void fetchFeatures(long[] oids, double[] canvasScreenPoint,
			double canvasScreenTol) {
		if (featureTable instanceof GeodatabaseFeatureServiceTable) {
			GeodatabaseFeatureServiceTable gft = (GeodatabaseFeatureServiceTable) featureTable;
			// Cancel any outstanding async requests
			if (featureFetchFuture != null)
				featureFetchFuture.cancel(true);
			featureFetchFuture = gft.fetchFeatures(oids, canvasScreenPoint,
					canvasScreenTol);
		}
	}

	native long nativeCreateLayer();

	native boolean nativeInitialize(long handle, String url, int id);

	native boolean nativeInitializeFromGDB(long handle, long geodatabaseHandle,
			int layerId);

	native void nativeEnableCallback(long handle, boolean enable);

	native void nativeEnableLabels(long handle, boolean enabled);

	native long[] nativeGetFeaturesAt(long handle, long preparedFilterHandle,
			double x, double y, int tol, int num);

	native int nativeGetGeometryType(long handle);

	native void nativeSetFeaturesVisible(long handle, long[] ids,
			boolean visible);

	native boolean nativeSetSelectionIDs(long handle, long[] ids, boolean bAdd);

	native boolean nativeUnselectFeatures(long handle, long[] ids);

	native boolean nativeUnselectFeature(long handle, long id);

	native boolean nativeRemoveAllSelection(long handle);

	native boolean nativeIsFeatureSelected(long handle, long id);

	native boolean nativeSetRenderer(long handle, String rendererJsonStr);

	native byte[] nativeGetRenderer(long handle);

	native int nativeGetSelectionColor(long handle);

	native long[] nativeGetSelectionIDs(long handle);

	native void nativeSetSelectionColor(long handle, int color);

}
