/*
 * Wraps a native map layer, held through a handle, and keeps Java-side copies of its display
 * state: visibility, opacity, scale range, name, URLs and popup definitions. Subclasses supply the
 * handle through create() or a constructor argument, and supply initLayer(), which initLayerAsync
 * runs on the service executor. Subclasses report the outcome through changeStatus, which records
 * the init state and posts the status to the listener on the main thread. When the layer was bound
 * with bindWebMapLayer and both weak references still resolve, service-info loading and
 * spatial-reference updates go through the WebMapLayerLoader. Extent, spatial reference,
 * resolution and size are read from the attached mapSurface. recycle releases the handle once,
 * after which setters that need the handle skip the native call.
 */
package com.esri.android.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.popup.Popup;
import com.esri.android.map.popup.PopupLayer;
import com.esri.android.map.popup.PopupLayoutInfo;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.RuntimeHelper;
import com.esri.core.internal.tasks.ExecutorPools;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.Feature;
import com.esri.core.portal.WebMapLayer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The base class for a map layer.
 */

public abstract class Layer {

	static {
		RuntimeHelper.initialize();
	}

	/**
	 * Native layer object; 0 means none exists, either never created or already released by
	 * recycle. It is volatile so unsynchronized readers see the release.
	 */
	protected volatile long nativeHandle;
	boolean visible;
	float opacity;
	String url;
	/**
	 * Cached by setUrl alongside url; stays 0 until a non-null URL is set.
	 */
	int urlHashCode;
	/**
	 * Keyed by sub-layer ID; null means no query URLs, and getQueryUrl then returns null for every
	 * ID.
	 */
	Map<Integer, String> queryUrls;
	OnStatusChangedListener onStatusChangedListener;
	/**
	 * NaN until set, which initializeMinMaxScale uses to tell explicit values from unset ones; the
	 * getters read these only when there is no handle.
	 */
	private double minScale;
	private double maxScale;
	private volatile boolean recycled;
	private String name;
	MapSurface mapSurface;
	// 0 = not yet initialized, 1 = initialized, -1 = initialization failed
	private final AtomicInteger initState;
	/**
	 * Receives failure codes from changeStatus and load results from updateSpatialReferenceStatus;
	 * while it is null those messages are dropped, because postStatus skips a null handler.
	 */
	transient Handler statusHandler;
	protected UserCredentials credentials;

	/**
	 * Held weakly so the layer does not keep the loader alive; once either reference is cleared,
	 * loadServiceInfo and updateSpatialReferenceStatus fall back to their direct paths.
	 */
	private WeakReference<WebMapLayerLoader> loaderRef;

	private WeakReference<WebMapLayer> webMapLayerRef;

	private boolean webMapBaselayer;
	private String webMapLayerId;
	private boolean showLegend;
	protected Object serviceInfo;
	/**
	 * Parent layer consulted by isShowLegend; null for a top-level layer.
	 */
	Layer parent;
	private boolean renderNativeResolution;
	/**
	 * -1 means not yet known; getDpi fetches the native value lazily while this stays negative.
	 */
	float renderPixelsPerInch;
	private String title;
	private SpatialReference defaultSpatialReference;
	private Envelope fullExtent;
	protected Map<Integer, ArcGISPopupInfo> popUpInfos;
	/**
	 * Strong fallback pair used by updateSpatialReferenceStatus when the weak loader pair is
	 * absent; both are cleared after one callback.
	 */
	SpatialRefUpdater spatialRefUpdater;
	WebMapLayer webMapLayer;
	/**
	 * Last spatial-reference status requested; a positive value is re-sent to mapSurface after
	 * every spatial-reference update.
	 */
	private int pendingSpatialRefStatus;
	final transient Handler mainThreadHandler;

	/**
	 * create() runs here, before any subclass constructor body, so a subclass's create() must not
	 * depend on its own instance fields.
	 */
	public Layer() {

		this.visible = true;
		this.opacity = 1.0F;
		this.queryUrls = null;
		// 0.0/0.0 is NaN, the marker for a scale that has not been set.
		this.minScale = (0.0D / 0.0D);
		this.maxScale = (0.0D / 0.0D);
		this.recycled = false;
		this.mapSurface = null;
		this.initState = new AtomicInteger(0);
		this.statusHandler = null;
		this.credentials = null;
		this.webMapBaselayer = false;

		this.showLegend = true;

		this.serviceInfo = null;
		this.parent = null;

		this.renderNativeResolution = false;
		this.renderPixelsPerInch = (-1.0F);

		this.spatialRefUpdater = null;
		this.webMapLayer = null;

		this.pendingSpatialRefStatus = 0;

		this.mainThreadHandler = createMainHandler();

		this.nativeHandle = 0L;
		this.nativeHandle = create();
	}

	/**
	 * Adopts an existing native handle; recycle will release it, so this layer takes over freeing
	 * it.
	 */
	protected Layer(long handle) {

		this.visible = true;
		this.opacity = 1.0F;
		this.queryUrls = null;
		this.minScale = (0.0D / 0.0D);
		this.maxScale = (0.0D / 0.0D);
		this.recycled = false;
		this.mapSurface = null;
		this.initState = new AtomicInteger(0);
		this.statusHandler = null;
		this.credentials = null;
		this.webMapBaselayer = false;

		this.showLegend = true;

		this.serviceInfo = null;
		this.parent = null;

		this.renderNativeResolution = false;
		this.renderPixelsPerInch = (-1.0F);

		this.spatialRefUpdater = null;
		this.webMapLayer = null;

		this.pendingSpatialRefStatus = 0;

		this.mainThreadHandler = createMainHandler();

		this.nativeHandle = 0L;
		this.nativeHandle = handle;
	}

	/**
	 * With createHandle false the handle stays 0, and native-backed setters skip their native
	 * calls until a subclass assigns one.
	 */
	protected Layer(boolean createHandle) {

		this.visible = true;
		this.opacity = 1.0F;
		this.queryUrls = null;
		this.minScale = (0.0D / 0.0D);
		this.maxScale = (0.0D / 0.0D);
		this.recycled = false;
		this.mapSurface = null;
		this.initState = new AtomicInteger(0);
		this.statusHandler = null;
		this.credentials = null;
		this.webMapBaselayer = false;

		this.showLegend = true;

		this.serviceInfo = null;
		this.parent = null;

		this.renderNativeResolution = false;
		this.renderPixelsPerInch = (-1.0F);

		this.spatialRefUpdater = null;
		this.webMapLayer = null;

		this.pendingSpatialRefStatus = 0;

		this.mainThreadHandler = createMainHandler();

		this.nativeHandle = 0L;

		if (createHandle)
			this.nativeHandle = create();
	}

	// Delivers status messages to the listener on the main thread.
	private Handler createMainHandler() {
		// Reads the "status" integer that postStatus put in the Bundle; returning false when no
		// listener is set lets the Handler's own handleMessage run instead.
		return new Handler(Looper.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				boolean b = false;
				if (Layer.this.onStatusChangedListener != null) {
					b = true;
					int status = msg.getData().getInt("status");
					Layer.this.onStatusChangedListener.onStatusChanged(
							Layer.this,
							OnStatusChangedListener.STATUS.fromInt(status));
				}

				return b;
			}
		});
	}

	void setServiceInfo(Object serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	Object getServiceInfo() {
		return this.serviceInfo;
	}

	void bindWebMapLayer(WebMapLayerLoader ld, WebMapLayer ly) {

		this.loaderRef = new WeakReference(ld);
		this.webMapLayerRef = new WeakReference(ly);

		// The ID is kept strongly so getWebMapLayerID still works after the weak reference is
		// cleared.
		if (ly != null)
			this.webMapLayerId = ly.getID();
	}

	/**
	 * The task is cast to ServiceTask on both paths. On the loader path, a null result returns
	 * null and leaves credentials untouched; otherwise the loader's credentials replace this
	 * layer's. Without a loader the task executes on the calling thread.
	 */
	protected <T> T loadServiceInfo(Callable<T> task)
			throws Exception {

		WebMapLayer webMapLayer = this.webMapLayerRef == null ? null
				: (WebMapLayer) this.webMapLayerRef.get();
		WebMapLayerLoader loader = this.loaderRef == null ? null
				: (WebMapLayerLoader) this.loaderRef.get();
		// A layer loaded from a web map lets its loader fetch the service info
		if ((webMapLayer != null) && (loader != null)) {
			ServiceInfoLoader.LoadedServiceInfo loadedServiceInfo = loader.loadServiceInfo(
					(ServiceTask) task, this, webMapLayer);
			if (loadedServiceInfo == null)
				return null;

			this.credentials = loadedServiceInfo.credentials;
			return (T) loadedServiceInfo.result;
		}
		return ((T) ((ServiceTask) task).execute());
	}

	/**
	 * Stores the new credentials and clears the cached service info, then schedules initLayer
	 * again on the service executor.
	 */
	public void reinitializeLayer(UserCredentials userCredentials) {

		setCredentials(userCredentials);
		this.serviceInfo = null;

		initLayerAsync();
	}

	/**
	 * A rejected submission is swallowed, so if the executor refuses the task, initLayer never
	 * runs and no status is posted.
	 */
	void initLayerAsync() {

		try {
			getServiceExecutor().submit(new Runnable() {

				@Override
				public void run() {
					Layer.this.initLayer();
				}
			});
		} catch (RejectedExecutionException e) {
		}
	}

	protected abstract void initLayer();

	protected abstract long create();

	native void nativeRelease(long handle);

	native void nativeSetName(long handle, String name);

	native void nativeSetOpacity(long handle, float opacity);

	native void nativeSetVisible(long handle, boolean visible);

	native void nativeSetInitialExtent(long handle, double xMin, double yMin,
			double xMax, double yMax);

	native double[] navtiveGetInitialExtent(long handle);

	native double[] nativeGetFullExtent(long handle);

	native void nativeSetMinScale(long handle, double scale);

	native double nativeGetMinScale(long handle);

	native void nativeSetMaxScale(long handle, double scale);

	native double nativeGetMaxScale(long handle);

	native void nativeSetRenderPixelsPerInch(long handle, float dpi);

	native float nativeGetRenderPixelsPerInch(long handle);

	native long nativeLock(long handle);

	native long nativeUnlock(long lockHandle);

	protected boolean verifyCredentials() {
		return false;
	}

	/**
	 * Backstop for layers that were never recycled explicitly; recycle's null-handle check makes a
	 * second call harmless.
	 */
	@Override
	protected void finalize() throws Throwable {

		recycle();
	}

	/**
	 * The synchronized check makes the release happen at most once, even if recycle is called both
	 * by the app and by finalize. The field is zeroed before nativeRelease, so later callers see
	 * 0.
	 */
	public void recycle() {

		synchronized (this) {
			if (this.nativeHandle != 0L) {
				long temp = this.nativeHandle;
				this.nativeHandle = 0L;
				nativeRelease(temp);
				this.recycled = true;
			}
		}
	}

	public boolean isRecycled() {

		return this.recycled;
	}

	public boolean isVisible() {

		return this.visible;
	}

	/**
	 * Without a handle the flag is not updated either, so isVisible keeps returning the old value.
	 */
	public void setVisible(boolean isVisible) {

		if (this.nativeHandle != 0L) {
			nativeSetVisible(this.nativeHandle, isVisible);
			this.visible = isVisible;
		}
	}

	public float getOpacity() {

		return this.opacity;
	}

	public void setOpacity(float opacity) {

		if (this.nativeHandle != 0L) {
			nativeSetOpacity(this.nativeHandle, opacity);
			this.opacity = opacity;
		}
	}

	public void setOnStatusChangedListener(
			OnStatusChangedListener statusChangedListener) {
		this.onStatusChangedListener = statusChangedListener;
	}

	/**
	 * Only INITIALIZED sets the init state to 1; any other status sets it to -1. The listener
	 * receives the actual status, while statusHandler receives only failures.
	 */
	protected void changeStatus(OnStatusChangedListener.STATUS status) {

		setInitState(status == OnStatusChangedListener.STATUS.INITIALIZED);

		postStatus(this.mainThreadHandler, status);

		// Any status other than INITIALIZED is reported as a loading failure
		if (status != OnStatusChangedListener.STATUS.INITIALIZED) {
			// The failure code carries the error from the original status.
			postStatus(
					this.statusHandler,
					OnStatusChangedListener.STATUS.fromInt(
							OnStatusChangedListener.STATUS.LAYER_LOADING_FAILED
									.getValue(), status.getError()));
		}
	}

	/**
	 * msg.obj carries this layer so a shared handler can tell which layer sent the message; a null
	 * handler is ignored.
	 */
	private void postStatus(Handler handler,
			OnStatusChangedListener.STATUS status) {

		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("status", status.getValue());
			msg.setData(data);
			msg.obj = this;
			handler.sendMessage(msg);
		}
	}

	private void setInitState(boolean initSucceeded) {

		this.initState.set(initSucceeded ? 1 : -1);
	}

	public boolean isInitialized() {

		return this.initState.get() == 1;
	}

	public String getName() {

		return this.name;
	}

	/**
	 * The name is always stored, but it is passed to native code only when it is non-empty and a
	 * handle exists.
	 */
	public void setName(String name) {

		this.name = name;
		if ((this.nativeHandle != 0L) && (name != null)
				&& (name.length() > 0))
			nativeSetName(this.nativeHandle, name);
	}

	/**
	 * A null URL is ignored, keeping both the previous URL and its hash.
	 */
	protected void setUrl(String url) {
		if (url != null) {
			this.url = url;
			this.urlHashCode = url.hashCode();
		}
	}

	public String getUrl() {

		return this.url;
	}

	public void setQueryUrls(Map<Integer, String> queryUrls) {
		this.queryUrls = queryUrls;
	}

	public String getQueryUrl(int subLayerID) {
		return this.queryUrls == null ? null : (String) this.queryUrls
				.get(Integer.valueOf(subLayerID));
	}

	public int getUrlHashCode() {

		return this.urlHashCode;
	}

	protected void setInitialExtent(Envelope extent) {

		if ((this.nativeHandle != 0L) && (extent != null))
			nativeSetInitialExtent(this.nativeHandle, extent.getXMin(),
					extent.getYMin(), extent.getXMax(),
					extent.getYMax());
	}

	/**
	 * Returns getCopy() of the stored credentials, or null when none are set; setCredentials
	 * stores getCopy() of the argument in the same way.
	 */
	public UserCredentials getCredentials() {
		return this.credentials == null ? null : this.credentials.getCopy();
	}

	protected void setCredentials(UserCredentials credentials) {
		this.credentials = credentials == null ? null : credentials.getCopy();
	}

	/**
	 * Returns null without a handle, and also when the native call gives anything other than four
	 * coordinates.
	 */
	protected Envelope getInitialExtent() {
		if (this.nativeHandle != 0L) {
			Envelope initExt = null;

			double[] coords = navtiveGetInitialExtent(this.nativeHandle);
			if ((coords != null) && (coords.length == 4)) {
				initExt = new Envelope(coords[0], coords[1], coords[2],
						coords[3]);
			}
			return initExt;
		}

		return null;
	}

	protected void setFullExtent(Envelope extent) {
		this.fullExtent = extent;
	}

	public Polygon getExtent() {

		return this.mapSurface != null ? this.mapSurface
				.getExtent() : null;
	}

	/**
	 * A non-empty extent set through setFullExtent takes precedence; otherwise the native extent
	 * is used, and null is returned without a handle or without four coordinates.
	 */
	public Envelope getFullExtent() {

		if ((this.fullExtent != null) && (!(this.fullExtent.isEmpty()))) {
			return this.fullExtent;
		}

		if (this.nativeHandle != 0L) {
			Envelope extent = null;

			double[] coords = nativeGetFullExtent(this.nativeHandle);
			if ((coords != null) && (coords.length == 4)) {
				extent = new Envelope(coords[0],
						coords[1], coords[2], coords[3]);
			}

			return extent;
		}
		return null;
	}

	void setSpatialRefUpdater(SpatialRefUpdater updater) {
		this.spatialRefUpdater = updater;
	}

	void setWebMapLayer(WebMapLayer ly) {
		this.webMapLayer = ly;
	}

	/**
	 * The bound loader must also be a SpatialRefUpdater because of the cast. On the fallback path
	 * the updater is called once and then both fields are cleared, so a second call posts status
	 * without any callback.
	 */
	protected void updateSpatialReferenceStatus(int transformationState) {

		WebMapLayer webMapLayer = this.webMapLayerRef == null ? null
				: (WebMapLayer) this.webMapLayerRef.get();
		WebMapLayerLoader loader = this.loaderRef == null ? null
				: (WebMapLayerLoader) this.loaderRef.get();

		if ((webMapLayer != null) && (loader != null)) {
			((SpatialRefUpdater) loader).onSpatialReferenceUpdated(webMapLayer,
					this, this.credentials);
		} else {
			if (this.spatialRefUpdater != null) {
				this.spatialRefUpdater.onSpatialReferenceUpdated(this.webMapLayer, this,
						this.credentials);
			}
			this.spatialRefUpdater = null;
			this.webMapLayer = null;
		}

		// A positive transformation state posts LAYER_LOADED; zero or a negative state posts code
		// -4010.
		if (transformationState > 0)
			postStatus(this.statusHandler,
					OnStatusChangedListener.STATUS.LAYER_LOADED);
		else {
			postStatus(
					this.statusHandler,
					OnStatusChangedListener.STATUS.fromInt(-4010));
		}

		// Re-applies a pending positive status to mapSurface after the update.
		if (this.pendingSpatialRefStatus > 0)
			setPendingSpatialRefStatus(this.pendingSpatialRefStatus);
	}

	/**
	 * The status is stored even when mapSurface is null, so updateSpatialReferenceStatus can
	 * forward it later; only positive values reach mapSurface.
	 */
	void setPendingSpatialRefStatus(int refStatus) {

		this.pendingSpatialRefStatus = refStatus;
		if ((this.mapSurface != null) && (refStatus > 0))
			this.mapSurface.setSpatialReferenceStatus(refStatus);
	}

	/**
	 * The native handle doubles as the ID, so it reads 0 after recycle.
	 */
	public long getID() {

		return this.nativeHandle;
	}

	public String getWebMapLayerID() {

		return this.webMapLayerId;
	}

	public String getTitle() {

		return this.title;
	}

	void setTitle(String title) {
		this.title = title;
	}

	public Popup createPopup(MapView mapView, int subLayerID, Feature graphic) {

		return createPopup(mapView, subLayerID, graphic, (PopupLayoutInfo) null,
				true);
	}

	/**
	 * Returns null when no popup info exists for the sub-layer. The editable, deletable and
	 * geometry-update flags come from PopupLayer and are false for other layers.
	 */
	public Popup createPopup(MapView mapView, int subLayerID, Feature graphic,
			PopupLayoutInfo layoutInfo, boolean showEditSummary) {

		ArcGISPopupInfo popupInfo = getPopupInfo(subLayerID);
		if (popupInfo == null) {
			return null;
		}

		Popup popup = new Popup(mapView, popupInfo, graphic, layoutInfo,
				showEditSummary, getCredentials());

		popup.setEditable((this instanceof PopupLayer) ? ((PopupLayer) this)
				.isPopupEditable(graphic) : false);

		popup.setDeletable((this instanceof PopupLayer) ? ((PopupLayer) this)
				.isPopupDeletable(graphic) : false);

		popup.setAllowGeometryUpdate((this instanceof PopupLayer) ? ((PopupLayer) this)
				.isPopupAllowGeometryUpdate(graphic) : false);

		return popup;
	}

	public ArcGISPopupInfo getPopupInfo(int subLayerID) {

		return this.popUpInfos == null ? null : (ArcGISPopupInfo) this.popUpInfos
				.get(Integer.valueOf(subLayerID));
	}

	public Map<Integer, ArcGISPopupInfo> getPopupInfos() {

		return this.popUpInfos;
	}

	public void setPopupInfos(Map<Integer, ArcGISPopupInfo> popupInfos) {
		this.popUpInfos = popupInfos;
	}

	public SpatialReference getSpatialReference() {
		return this.mapSurface == null ? null : this.mapSurface
				.getSpatialReference();
	}

	/**
	 * NaN, 0 and null from these view getters mean the layer is not attached to a mapSurface.
	 */
	public double getResolution() {

		return this.mapSurface == null ? (0.0D / 0.0D) : this.mapSurface
				.getResolution();
	}

	public int getWidth() {

		return this.mapSurface == null ? 0 : this.mapSurface.getWidth();
	}

	public int getHeight() {

		return this.mapSurface == null ? 0 : this.mapSurface.getHeight();
	}

	public SpatialReference getDefaultSpatialReference() {
		return this.defaultSpatialReference;
	}

	public boolean isWebMapBaselayer() {
		return this.webMapBaselayer;
	}

	void setWebMapBaselayer(boolean webMapBaselayer) {
		this.webMapBaselayer = webMapBaselayer;
	}

	/**
	 * Example: if this layer shows, its parent hides and the root shows, the result is true,
	 * because only the top-most ancestor's flag is consulted and the intermediate parent is
	 * skipped.
	 */
	public boolean isShowLegend() {

		boolean shownOnLegend;
		if (this.parent != null)
			shownOnLegend = (this.showLegend)
					&& (isShowLegendRecursive(this.parent));
		else {
			shownOnLegend = this.showLegend;
		}

		return shownOnLegend;
	}

	// Uses the legend flag of the top-most ancestor.
	private boolean isShowLegendRecursive(Layer layer) {

		return layer.getParent() != null ? isShowLegendRecursive(layer
				.getParent()) : layer.showLegend;
	}

	void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public Layer getParent() {

		return this.parent;
	}

	/**
	 * With a handle the native value wins over the stored field.
	 */
	public double getMaxScale() {

		return this.nativeHandle == 0L ? this.maxScale : nativeGetMaxScale(this.nativeHandle);
	}

	public double getMinScale() {

		return this.nativeHandle == 0L ? this.minScale : nativeGetMinScale(this.nativeHandle);
	}

	/**
	 * Non-positive values are stored but not sent to native. Example: with a handle,
	 * setMaxScale(0) leaves getMaxScale returning the earlier native value.
	 */
	public void setMaxScale(double maxScale) {

		if ((this.nativeHandle != 0L) && (maxScale > 0.0D))
			nativeSetMaxScale(this.nativeHandle, maxScale);
		this.maxScale = maxScale;
	}

	public void setMinScale(double minScale) {

		if ((this.nativeHandle != 0L) && (minScale > 0.0D))
			nativeSetMinScale(this.nativeHandle, minScale);
		this.minScale = minScale;
	}

	protected void setDefaultSpatialReference(SpatialReference spatialReference) {
		this.defaultSpatialReference = spatialReference;
	}

	/**
	 * Native-resolution mode uses the mapSurface DPI, or 0 when not attached. Otherwise the value
	 * from setRenderPixelsPerInch is used, or one fetched once from native code.
	 */
	protected float getDpi() {
		float dpi;
		if (this.renderNativeResolution) {
			dpi = 0.0F;
			if (this.mapSurface != null)
				dpi = this.mapSurface.getDpi();
		} else {
			if (this.renderPixelsPerInch < 0.0F) {
				this.renderPixelsPerInch = nativeGetRenderPixelsPerInch(this.nativeHandle);
			}

			dpi = this.renderPixelsPerInch;
		}
		return dpi;
	}

	/**
	 * Synchronized on the same monitor as recycle, so a lock cannot interleave with a release. It
	 * returns 0 without a handle, and unlock ignores 0.
	 */
	protected synchronized long lock() {
		if (this.nativeHandle != 0L) {
			return nativeLock(this.nativeHandle);
		}

		return 0L;
	}

	protected void unlock(long container) {

		if (container != 0L)
			nativeUnlock(container);
	}

	// Scales set explicitly before initialization take precedence over the given defaults.
	protected void initializeMinMaxScale(double minScale, double maxScale) {

		minScale = (Double.isNaN(this.minScale)) ? minScale : this.minScale;
		if (!(Double.isNaN(minScale))) {
			setMinScale(minScale);
		}

		maxScale = (Double.isNaN(this.maxScale)) ? maxScale : this.maxScale;
		if (!(Double.isNaN(maxScale)))
			setMaxScale(maxScale);
	}

	/**
	 * Uses the attached mapSurface's pools when one is set, otherwise the shared static pools;
	 * getServiceExecutor follows the same rule for initLayerAsync.
	 */
	protected ExecutorService getPoolExecutor() {
		return this.mapSurface != null ? this.mapSurface.executorPools.requestPool
				: ExecutorPools.requestPool;
	}

	protected void setRenderNativeResolution(boolean renderNativeResolution) {
		this.renderNativeResolution = renderNativeResolution;
	}

	public boolean isRenderNativeResolution() {
		return this.renderNativeResolution;
	}

	protected ExecutorService getServiceExecutor() {
		return this.mapSurface != null ? this.mapSurface.executorPools.downloadPool
				: ExecutorPools.downloadPool;
	}

	/**
	 * Without a handle nothing is stored, so getDpi still fetches the native value later.
	 */
	protected void setRenderPixelsPerInch(float dpi) {
		if (this.nativeHandle != 0L) {
			nativeSetRenderPixelsPerInch(this.nativeHandle, dpi);
			this.renderPixelsPerInch = dpi;
		}
	}
}
