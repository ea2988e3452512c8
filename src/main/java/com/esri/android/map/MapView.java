package com.esri.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.map.bing.BingMapsLayer;
import com.esri.android.map.event.MapLoadAction;
import com.esri.android.map.event.OnLongPressListener;
import com.esri.android.map.event.OnMapEventListener;
import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnPinchListener;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnWebMapLoadListener;
import com.esri.android.map.event.OnZoomListener;
import com.esri.android.map.ogc.KMLLayer;
import com.esri.android.map.osm.OpenStreetMapLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.RuntimeHelper;
import com.esri.core.internal.util.ArrayUtil;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;
import com.esri.core.portal.BaseMap;
import com.esri.core.portal.WebMap;
import com.esri.core.symbol.Symbol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicInteger;

public class MapView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {

	private static final int MODE_NONE = 0;
	private static final int MODE_PAN = 1;
	private static final int MODE_ZOOM = 2;

	static NumberFormat numberFormat = NumberFormat.getInstance();

	private static final int SHOW_DEFAULT = 0;
	private static final int SHOW_ALTERNATE = SHOW_DEFAULT + 1;

	int centerX;
	int centerY;
	/*package*/int viewWidth;
	/*package*/int viewHeight;

	/*package*/LocationService locationService;
	/*package*/LocationDisplayManager locationDisplayManager;
	
	/*package*/Drawable gpsSymbol;

	private boolean allowRotationByPinch = false;

	/*package*/double rotationAngle = 0;

	/*package*/Envelope initExtent = null;

	/*package*/boolean pendingLocationStart = false;

	/*package*/final MapSurface mapSurface;

	/*package*/Callout callout = null;
	private int calloutStyle = -1;
	boolean calloutWasShowing = false;


	/**
	 * The registered application ID.
	 */
	String appId = null;

	/**
	 * The layout that holds the Esri and Bing logos. See
	 * {@link EsriLogoLayout} for details.
	 */
	EsriLogoLayout esriLogo = null;

	private Grid grid = null;
	
	/*package*/boolean magnifierLoaded = false;
	
	/* current Map Options */
	/*package*/MapOptions mapOptions;
	
	/*package*/boolean showMagnifierOnLongPress = false;
	/*package*/boolean allowMagnifierToPanMap = false;

	/** 0 if not yet checked, 1 if only TiledLayers are in the layer collection, -1 otherwise. */
	private AtomicInteger tiledState = new AtomicInteger(0);


	
	/*package*/final transient Handler statusHandler = new Handler(
			new Handler.Callback() {

				// The handler is built without an explicit Looper, so it is bound to the thread
				// that constructs the MapView. Every status callback runs on that thread.
				@Override
				public boolean handleMessage(Message message) {
					// Messages still queued when the view is recycled are dropped and reported as
					// unhandled.
					if (isRecycled())
						return false;

					int statusCode = message.getData().getInt("status");
					OnStatusChangedListener.STATUS status = OnStatusChangedListener.STATUS.fromInt(statusCode);
					MapView mv = MapView.this;
					Layer layer = null;
					boolean notifted = false;

					switch (status) {

					// The initial extent and rotation go first so the callout is re-shown at its
					// new position. A location display start that waited for initialization
					// follows, and listeners come last.
					case INITIALIZED:
						applyInitialState();
						if (callout != null && callout.isShowing()) {
							callout.show();
						}
						if (pendingLocationStart
								&& locationDisplayManager != null) {
							locationDisplayManager.start();
						}
						notifted = notifyListenerOnInit(statusCode, mv);
						break;

					case LAYER_LOADED:
						// a layer successfully initialized,

						layer = (Layer) message.obj;
						showBingLogo(layer);
						// When the first layer loads, the MapView itself is reported as
						// INITIALIZED before the LAYER_LOADED event for the layer.
						if (checkFirstLayer(layer, 1)) {
							applyInitialState();
							if (statusListener != null) {
								statusListener.onStatusChanged(
										MapView.this,
										OnStatusChangedListener.STATUS.INITIALIZED);
							}
						}

						
						
				    // The center and zoom of the map options are applied only to tiled layers of
				    // the chosen map type, matched by URL. Other tiled layers that load later do
				    // not move the view.
				    if(mapOptions != null && layer instanceof TiledServiceLayer){
				     // if Map Options are set and this layer is of TiledServiceLayer. Use the extent of mapOptions
				     TiledServiceLayer tiledLayer = (TiledServiceLayer) layer;
				     
				     if(mapOptions.mapType == MapOptions.MapType.OSM){
				      // OSM has no reference layer. Apply map option immediately
				      applyMapOptionsExtent(tiledLayer);
				     }else{
				      String check[] = mapOptions.mapType.getUrls();
				      for(String c: check){
				       if(tiledLayer.getUrl().equals(c)){
				        applyMapOptionsExtent(tiledLayer);
				       }
				      }
				      
				     }
				     
				    }
				    
						notifted = notifyListenerOnInit(statusCode,
								layer);

						break;

					case INITIALIZATION_FAILED:
						// dispatchStatus puts the MapView itself in obj, so this branch covers
						// map-level failures. Every other message carries a Layer.
						if (message.obj == mv) {
							// Only an untouched state (0) becomes failed; a map already loaded
							// stays loaded.
							mapSurface.initState.compareAndSet(0, -1);
							notifted = notifyListenerOnInit(statusCode, mv);
							break;
						}
						layer = (Layer) message.obj;
						notifted = notifyListener(statusCode, layer);
						/**
						 * If it is the base map the map fails to initialize.,
						 * then the extent is still not set.
						 */
						handleLayerInitFailure(layer);
						break;

					case LAYER_LOADING_FAILED:
						layer = (Layer) message.obj;
						notifted = notifyListener(statusCode, layer);

						 handleLayerInitFailure(layer);

						break;

					default:
						break;
					}

					// The return value tells Handler whether the message was handled. It is true
					// only when a listener was called.
					return notifted;
				}

				/**
				 * Notifies external listeners when the status is different from
				 * INITIALIZED.
				 * 
				 * @param statusCode
				 *            the status code defined as in the enum order in
				 *            {@link OnStatusChangedListener.STATUS}.
				 * @param source
				 *            the source object the the status code applies to.
				 */
				boolean notifyListener(int statusCode, Object source) {
					if (statusListener != null) {
						statusListener
								.onStatusChanged(source, OnStatusChangedListener.STATUS.fromInt(statusCode));
						return true;
					}

					return false;
				}

				boolean notifyListenerOnInit(int statusCode, Object source) {
					if (statusListener != null) {
						statusListener.onStatusChanged(source,
								OnStatusChangedListener.STATUS.fromInt(statusCode));

						return true;
					}

					return false;

				}

				/**
				 * When a layer fails to initialize, check if it is the first
				 * layer. If so, notify external listeners.
				 * 
				 * @param layer
				 *            the failed layer
				 */
				void handleLayerInitFailure(Layer layer) {
					// checkFirstLayer returns true only when it has just moved the state from 0 to
					// -1, so the map-level failure goes out at most once.
					if (checkFirstLayer(layer, -1)
							&& statusListener != null
							&& mapSurface.initState.get() == -1) {
						statusListener.onStatusChanged(MapView.this,
								OnStatusChangedListener.STATUS.INITIALIZATION_FAILED);
					}
				}

				/**
				 * Checks whether the layer is the first layer of the map while
				 * the map view is not yet initialized. If so, the state of the
				 * map surface is set to initialized (what == 1) or to failed
				 * (any other value).
				 * 
				 * @param layer
				 *            the layer that triggers the event.
				 * @return true if this layer is the first layer and the state
				 *         was changed; false otherwise.
				 */
				private boolean checkFirstLayer(Layer layer, int what) {
					// If the layer list was emptied in the meantime, get(0) throws
					// IndexOutOfBoundsException. That is caught below and treated as "not the
					// first layer".
					try {
						// Locking on initState makes the first-layer test and the state change one
						// step, so a load and a failure of the same first layer cannot both take
						// effect.
						synchronized (mapSurface.initState) {
							// Only the layer at index 0 decides the state of the whole map. Loads
							// and failures of other layers leave initState alone.
							if (mapSurface.layers.get(0).getID() == layer.getID()) {
								if (mapSurface.initState.get() != 1) {
									boolean show = false;
									switch (what) {
									// A loaded first layer marks the map loaded (1) even if an
									// earlier failure had set -1.
									case 1:
										// the map is initialized now
										show = true;
										mapSurface.initState
												.set(1);
										break;
									// A failure only moves the state from 0 to -1. It never
									// overwrites a map already marked loaded, and only the first
									// failure returns true.
									default:
										// mark the map as failed to initialize
										show = mapSurface.initState
												.compareAndSet(0, -1);
										break;
									}

									return show;
								}
							}
						}
					} catch (IndexOutOfBoundsException e) {
						/**
						 * It happens that the layers quickly get removed after
						 * added, thus causing this exception. In this case the
						 * layer in question is not the first layer any more.
						 */
					}

					// Default return value if no above condition matches
					return false;
				}

			});

	OnZoomListener zoomListener = null;
	OnPanListener panListener = null;
	OnLongPressListener longPressListener = null;
	OnPinchListener pinchListener = null;
	OnSingleTapListener singleTapListener = null;

	OnStatusChangedListener statusListener = null;

	private float pinchCenterX;
	private float pinchCenterY;
	private boolean pendingPostAction = false;
	private float pendingX;
	private float pendingY;
	private double pendingScale;

	// It is to post a runnable on the UI thread to change the visibility of the
	// Callout
	private MapAnimationListener animationListener = new MapAnimationListener() {

		@Override
		public void onAnimating(boolean started) {
			// Only the start of an animation hides the callout. hideCallout records
			// calloutWasShowing so the callout can be shown again when the animation ends.
			if (!started)
				return;
			runHideCallout();
		}

		@Override
		public void onAnimationFinished() {

			// The work is posted to the UI thread. Nothing is posted when there is no popup,
			// callout or pending zoom to deal with.
			if (calloutWasShowing || CalloutPopupWindow.getShowingCount() > 0
					|| pendingPostAction) {
				post(new Runnable() {
					@Override
					public void run() {
						if (CalloutPopupWindow.getShowingCount() > 0) {
							CalloutPopupWindow.updatePositions(MapView.this);
						}

						if (calloutWasShowing) {
							callout.show();
							callout.view.requestRefresh();
							// The flag is cleared so the next animation starts with no callout to
							// restore.
							calloutWasShowing = false;
						}

						// This completes the zoom started in zoomAt. The listener's postAction
						// gets the same point and factor that preAction got, but only after the
						// animation.
						if (pendingPostAction) {
							pendingPostAction = false;
							zoomListener.postAction(pendingX, pendingY,
									pendingScale);
						}
					}
				});
			}
		}
	};
	
	/**
	 * MapView serves as one view in Android UI that allows users to overlay
	 * multiple layers as maps.
	 * 
	 * @param context
	 */
	public MapView(Context context) {
		super(context);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, null);
	}

	/**
	 * This is for xml creation.
	 */
	public MapView(Context context, AttributeSet attrs) {

		super(context, attrs);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, attrs);
	}

	/**
	 * This is for xml creation.
	 */
	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mapSurface = createMapSurface(context);
		grid = new Grid(mapSurface);
		initView(context, attrs);
	}

	
	/**
	 * Constructs a MapView with a non-empty spatial reference and extent.
	 * 
	 * @param activity
	 *            activity to hold the MapView.
	 * @param reference
	 *            the Spatial Reference of this map. Must be not null.
	 * @param initExtent
	 *            the initial extent of this map, it must be not null.
	 */
	public MapView(Context activity, SpatialReference reference,
			Envelope initExtent) {
		super(activity);
		mapSurface = createMapSurface(activity);
		grid = new Grid(mapSurface);
		initView(activity, null);
		// The initial extent is set after initView. A null reference or null extent makes the call
		// a no-op.
		setInitialExtent(reference, initExtent);
	}

	
	/**
	 * Creates a MapView with a WebMap. The supplied username and password are
	 * used to access the WebMap.
	 * 
	 * @param activity
	 * @param webMapUrl
	 *            the URL of the WebMap
	 * @param username
	 *            the user name of the WebMap and the related data.
	 * @param password
	 * @param appID
	 *            The registered application's ID.
	 * @param listener
	 */
	public MapView(Context activity, String webMapUrl, String username, String password, String appID,
			OnMapEventListener listener) {
		super(activity);
		mapSurface = createMapSurface(activity);
		grid = new Grid(mapSurface);
		initView(activity, null);
		this.appId = appID;
		loadWebMap(createCredentials(username, password), null, webMapUrl,
				listener);
	}

	/**
	 * Creates a MapView with a WebMap that is accessed with the given
	 * credentials.
	 * 
	 * @param activity
	 * @param webMapUrl
	 *            the URL of the WebMap
	 * @param credentials
	 *            the credentials of the WebMap; null to access public
	 *            resources.
	 * @param appID
	 *            The registered application's ID.
	 * @param listener
	 */
	public MapView(Context activity, String webMapUrl, UserCredentials credentials, String appID,
			OnMapEventListener listener) {
		super(activity);
		mapSurface = createMapSurface(activity);
		grid = new Grid(mapSurface);
		initView(activity, null);
		this.appId = appID;
		loadWebMap(credentials, null, webMapUrl, listener);
	}


	/**
	 * Creates a MapView with a WebMap and optionally an alternative basemap.
	 * 
	 * @param activity
	 * @param webMap
	 *            the WebMap
	 * @param baseMap
	 *            an alternative basemap to replace original basemap in WebMap
	 * @param appID
	 *            The registered application's ID.
	 * @param listener
	 */
	public MapView(Context activity, WebMap webMap, BaseMap baseMap, String appID,
			OnMapEventListener listener) {
		super(activity);
		mapSurface = createMapSurface(activity);
		grid = new Grid(mapSurface);
		initView(activity, null);
		this.appId = appID;
		loadWebMap(null, baseMap, webMap, listener);
	}
	
	/**
	 * Creates a MapView with a pre-loaded {@link WebMap}.
	 * 
	 * @param activity
	 * @param wm
	 *            an instance of the WebMap
	 * @param appID
	 *            The registered application's ID.
	 * @param listener
	 */

	public MapView(Context activity, WebMap wm, String appID, OnMapEventListener listener) {
		super(activity);
		mapSurface = createMapSurface(activity);
		grid = new Grid(mapSurface);
		initView(activity, null);
		this.appId = appID;
		loadWebMap(null, null, wm, listener);
	}
	
	
	private static final String getTileCachePath(Context activity, TiledServiceLayer layer,
			int extra) {
		String path = null;
		if (activity != null) {
			File cacheDir = RuntimeHelper.getCacheDir(activity);
			// The file is "esritiles<hash>.<extra>.db" in the cache directory. For example, hash
			// 12345 with two layers already present gives "esritiles12345.2.db". A null context
			// gives a null path.
			path = new File(cacheDir, "esritiles" + layer.getUrlHashCode()
					+ "." + extra + ".db").getAbsolutePath();
		}

		return path;
	}

	/**
	 * Creates a map surface to overlay all layers.
	 * 
	 * @param context
	 * @return MapSurface
	 */
	private MapSurface createMapSurface(Context context) {
		// In the layout editor there is no surface, so every method that uses mapSurface first
		// checks it for null.
		if (isInEditMode())
			return null;

		MapSurface ms = new MapSurface(context, statusHandler);
		ms.setMapAnimationListener(animationListener);
		// The surface is added first, so it sits below the callout and logo views added later.
		addView(ms);
		// When the surface size changes, popups and a showing callout are repositioned.
		ms.sizeChangedListener = new MapSurface.SizeChangedListener(){

			@Override
			public void onMapSurfaceSizeChanged() {
				CalloutPopupWindow.updatePositions(MapView.this);
				if (callout != null && callout.isShowing())
					callout.show();				
			}
			
		};
		return ms;
	}
	
		
	/**
	 * Creates a MapView with a WebMap.
	 * 
	 * @param activity
	 * @param webMapUrl
	 *            the URL of the WebMap
	 * @param username
	 *            the user name of the WebMap and the related data.
	 * @param password
	 */
	public MapView(Context activity, String webMapUrl, String username, String password) {
		this(activity, webMapUrl, username, password, (String) null,
				(OnMapEventListener) null);
	}

	/**
	 * Creates a MapView with a WebMap.
	 * 
	 * @param activity
	 * @param webMapUrl
	 *            the URL of the WebMap
	 * @param username
	 *            the user name of the WebMap and the related data.
	 * @param password
	 * @param appID
	 *            The registered application's ID.
	 */
	public MapView(Context activity, String webMapUrl, String username, String password, String appID) {
		this(activity, webMapUrl, username, password, appID, (OnMapEventListener) null);
	}

	
	/**
	 * Creates a MapView with base map options such as the basemap type and
	 * center, etc.
	 * 
	 * @param context
	 * @param mapOptions
	 *            configures how the base map is created
	 */
	public MapView(Context context, MapOptions mapOptions) {
		// Null options give a single TOPO layer from its first URL.
		this(context);
		if (mapOptions != null) {
			this.mapOptions = mapOptions;
			// Add as many layers as required by mapOption
			addMapOptionsLayers();
			
		} else {
			// Use a default tiled service layer for TOPO if nothing was supplied.
			addLayer(new ArcGISTiledMapServiceLayer(MapOptions.MapType.TOPO.getUrls()[0]));
		}
	}
	
	/**
	 * Adds the basemap layers defined by the mapOptions.
	 */
	private void addMapOptionsLayers(){
			
		// Use the OSM layer if required.
		if (this.mapOptions.mapType == MapOptions.MapType.OSM) {
			OpenStreetMapLayer osmLayer = new OpenStreetMapLayer();
			addLayer(osmLayer, 0);
			// The basemap flag lets setMapOptions find and remove this layer later.
			osmLayer.setWebMapBaselayer(true);
		} else {
			// In case of Multiple layers, Add all of them.
			for(String url: this.mapOptions.mapType.getUrls()){
				// Each layer is inserted at index 0, so URLs A then B leave B before A, ahead of
				// the existing layers.
				ArcGISTiledMapServiceLayer tiledServiceLayer = new ArcGISTiledMapServiceLayer(url);
				addLayer(tiledServiceLayer,0);
				tiledServiceLayer.setWebMapBaselayer(true);
			}
		}	
	}
	
	
	/**
	 * Initialize the view parameters.
	 * 
	 * @param activity
	 * @param attrs
	 */
	private void initView(Context activity, AttributeSet attrs) {
		if (isInEditMode())
			return;
		
		setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
		this.setAnimationCacheEnabled(false);

		setOnTouchListener(new MapOnTouchListener(activity,this));
		setOnHierarchyChangeListener(this);

		setBackgroundColor(Color.DKGRAY);

		
		// Attributes are read before the callout is made so a calloutStyle attribute can be
		// applied to it. Layers added here may reach showBingLogo before esriLogo exists, but that
		// call is posted through statusHandler and runs later.
		readAttributes(attrs);
		
		getCallout();
		if(calloutStyle != -1){
			callout.setStyle(calloutStyle);
		}
		
		esriLogo = new EsriLogoLayout(getContext());
		addView(esriLogo);
	}

	private void readAttributes(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}

		// Read the attributes if it is set on the XML
		double tmpX = Double.NaN;
		double tmpY = Double.NaN;
		boolean webMapLoaded = false;
		int level = 0;
		String mapType = null;
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if ("initExtent".compareToIgnoreCase(attrs.getAttributeName(i)) == 0) {
				String tmpExtent = attrs.getAttributeValue(i);
				if (null != tmpExtent) {
					tmpExtent = tmpExtent.trim();
					if (tmpExtent.length() > 0) {
						// The attribute must hold four space-separated numbers, "xmin ymin xmax
						// ymax", such as "-100 30 -90 40". They are parsed with the default-locale
						// NumberFormat, so the decimal separator follows the device locale.
						String[] diffs = tmpExtent.split(" ");
						try {
							double diffX1 = numberFormat.parse(diffs[0])
									.doubleValue();
							double diffY1 = numberFormat.parse(diffs[1])
									.doubleValue();
							double diffX2 = numberFormat.parse(diffs[2])
									.doubleValue();
							double diffY2 = numberFormat.parse(diffs[3])
									.doubleValue();

							Envelope initEnvelope = new Envelope(diffX1,
									diffY1, diffX2, diffY2);
							initEnvelope.normalize();

							setExtent(initEnvelope, 0);
						} catch (ParseException e) {
							Log.e("ArcGIS",
									"Can not parse MapView.initExtent from xml",
									e);
						}
					}
				}

			} else if ("gpsSymbol".equalsIgnoreCase(attrs.getAttributeName(i))) {
				// -1 means the attribute is not a resource reference.
				int gpsSymbolId = attrs.getAttributeResourceValue(i, -1);
				if (gpsSymbolId != -1) {
					gpsSymbol = getContext().getResources().getDrawable(gpsSymbolId);
				}
			} else if ("calloutStyle".equalsIgnoreCase(attrs.getAttributeName(i))) {
				int calloutStyleId = attrs.getAttributeResourceValue(i, -1);
				calloutStyle = calloutStyleId;
			} else if ("url".equalsIgnoreCase(attrs.getAttributeName(i))) {
				// MapOptions will be overridden.
				String webID = attrs.getAttributeValue(i);
				loadWebMap(null, null, webID, null);
				webMapLoaded = true;
			} else if ("appId".equalsIgnoreCase(attrs.getAttributeName(i))) {
				this.appId = attrs.getAttributeValue(i);
			}else if("mapoptions.maptype".equalsIgnoreCase(attrs.getAttributeName(i))){
				
				mapType = attrs.getAttributeValue(i);
			
			}else if("mapoptions.center".equalsIgnoreCase(attrs.getAttributeName(i))){	
				String tmpCenter = attrs.getAttributeValue(i);
				if (null != tmpCenter) {
					tmpCenter = tmpCenter.trim();
					if (tmpCenter.length() > 0) {
						String[] diffs = tmpCenter.split(" ");
						try {
							tmpX = numberFormat.parse(diffs[0])
									.doubleValue();
							tmpY = numberFormat.parse(diffs[1])
									.doubleValue();
						 
						} catch (ParseException e) {
							Log.e("ArcGIS",
									"Can not parse MapView.initExtent from xml",
									e);
						}
					}
				}
						
			}else if("mapoptions.zoomlevel".equalsIgnoreCase(attrs.getAttributeName(i))){
				
				level = attrs.getAttributeIntValue(i, 0);
			}
		}
		
		// If web Map is NOT loaded services defined above are requested 
		if (!webMapLoaded && !TextUtils.isEmpty(mapType)){
			MapOptions mapOptions = new MapOptions(MapOptions.MapType.fromName(mapType));
			if(!Double.isNaN(tmpX) && !Double.isNaN(tmpY))
				mapOptions.setCenter(tmpX, tmpY);
		
			mapOptions.setZoom(level);
			this.mapOptions = mapOptions;
			addMapOptionsLayers();
		}
		
	}

	
	void panByPointer(float x, float y, float lastX,
			float lastY, boolean setPanOffset) {
		float dx = x - lastX;
		float dy = y - lastY;

		if (isLoaded()) {
			if (panListener == null) {
				panMap(dx, dy, setPanOffset);
			} else {
				panListener.prePointerMove(x, y, lastX, lastY);
				panMap(dx, dy, setPanOffset);
				panListener.postPointerMove(x, y, lastX, lastY);
			}
		}

	}

	void panMap(float dx, float dy, boolean setPanOffset) {
		// A zero move skips stopping auto-pan and panning, but the view is still invalidated.
		if (dx != 0 || dy != 0) {
			stopAutoPan();

			CalloutPopupWindow.updatePositions(this);

			// The sign is flipped: a pointer move of (dx, dy) pans the surface by (-dx, -dy).
			mapSurface.panBy(-dx, -dy, setPanOffset);
			if (callout != null) {
				callout.view.updateScreenPoint();
				callout.view.requestRefresh();
			}
		}
		postInvalidate();
	}

	/**
	 * A factor of 2.0 halves the area shown around (x, y); zoomOutAt uses 0.5 to double it.
	 */
	void zoomInAt(float x, float y, boolean setPanOffset) {
		if (isLoaded())
			zoomAt(x, y, 2.0, setPanOffset);
	}

	/**
	 * It zooms in the MapView at current center by 2 times.
	 */
	public void zoomin() {
		zoomin(true);
	}

	/**
	 * It zoom in the MapView at current center by 2 times.
	 * 
	 * @param setPanOffset
	 *            if it is true, it will apply an animation for the zooming in
	 *            operation.
	 */
	public void zoomin(boolean setPanOffset) {
		if (isLoaded())
			zoomInAt(centerX, centerY, setPanOffset);
	}

	/**
	 * 
	 * @param x
	 *            the x of the location to zoom out
	 * @param y
	 *            the y of the location to zoom out
	 * @param setPanOffset
	 *            apply an animation to it if true; otherwise no animation.
	 */
	void zoomOutAt(float x, float y, boolean setPanOffset) {
		if (isLoaded())
			zoomAt(x, y, 0.5, setPanOffset);
	}

	/**
	 * Perform a zoom out operation at the current center by 2 times, with
	 * animation.
	 */
	public void zoomout() {
		zoomout(true);
	}

	/**
	 * Perform a zoom out operation at the current center by 2 times.
	 * 
	 * @param setPanOffset
	 *            apply an animation to it if true; otherwise no animation.
	 */
	public void zoomout(boolean setPanOffset) {
		if (isLoaded())
			zoomOutAt(centerX, centerY, setPanOffset);
	}

	/**
	 * 
	 * @param x
	 *            the x coordinate on the MapView
	 * @param y
	 *            the y coordinate on the MapView
	 * @param factor
	 *            the zoom factor
	 * @param setPanOffset
	 *            apply an animation to it if true; otherwise no animation.
	 */
	private void zoomAt(float x, float y, double factor, boolean setPanOffset) {
		// The callout is hidden before the surface starts zooming; the animation listener shows it
		// again afterwards.
		runHideCallout();
		stopAutoPan();
		mapSurface.zoomBy(factor, x, y, setPanOffset);
		if (locationService != null && locationService.isStarted()) {
			locationService.display.refresh();
		}
		if (zoomListener != null) {
			// onAnimationFinished reads these fields. A second zoom before the first animation
			// ends overwrites them, so only the last zoom is reported to postAction.
			pendingPostAction = true;
			pendingX = x;
			pendingY = y;
			pendingScale = factor;
			zoomListener.preAction(x, y, factor);
		}
	}

	private void runHideCallout() {
		// View calls must run on the main thread. From any other thread the hide is posted and
		// happens later.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			hideCallout();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					hideCallout();
				}
			});
		}
	}

	private void hideCallout() {
		if (callout != null && callout.isShowing()) {
			callout.hide();
			calloutWasShowing = true;
		}

	}

	/**
	 * Places every visible child at the padded top-left corner.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = super.getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {

				// Every child is placed at the same padded origin, so children overlap at their
				// measured sizes.
				int childLeft = getPaddingLeft();
				int childTop = getPaddingTop();

				// Place the child.
				child.layout(childLeft, childTop, childLeft
						+ child.getMeasuredWidth(), childTop
						+ child.getMeasuredHeight());
			}
		}
	}

	/**
	 * Children always fill the MapView.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Layout attributes from XML are ignored; every child fills the MapView.
		return new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	/**
	 * Keeps the logo layout on top of all other children.
	 */
	@Override
	public void onChildViewAdded(View parent, View child) {
		// Any child added later would otherwise cover the logo.
		bringChildToFront(esriLogo);
	}

	/**
	 * A helper method to allow the MapView to be initialized from webmap.
	 */
	<V> void loadWebMap(UserCredentials credentials,
			final BaseMap alternativebasemap, final V id,
			OnMapEventListener listener) {

		// Only an OnWebMapLoadListener is told about load errors and can return an action.
		OnWebMapLoadListener webLoadL = listener != null && listener instanceof OnWebMapLoadListener? (OnWebMapLoadListener)listener : null;
		final SpatialRefUpdater loader = new SpatialRefUpdater(this,
				alternativebasemap, webLoadL);
		if (mapSurface != null) {
			// The surface holds the loader only through a weak reference.
			mapSurface.webMapLoaderRef = new WeakReference<SpatialRefUpdater>(loader);
		}
		
		// A ready WebMap is applied right away. Any other id is cast to String and used as the
		// URL.
		if (id instanceof WebMap) {
			WebMap webMap = (WebMap) id;
			initExtent = webMap.getInitExtent();
			loader.execute(webMap);
		} else {
			try {
				WebMap.newInstance(new URL((String) id), credentials,
						new CallbackListener() {

							@Override
							public void onError(Throwable e) {
																
								if(listener != null && listener instanceof OnWebMapLoadListener){
									MapLoadAction<UserCredentials> action = ((OnWebMapLoadListener)listener)
											.onWebMapLoadError(MapView.this,
													null, null, null, e,credentials);
									// If a valid action is returned
									// Continue with the action.
									if (action != null) {

										// A null action, or an action with a null type, ends the
										// load without any status being sent.
										if (action.getAction() != null) {

											switch (action.getAction()) {

											case CONTINUE_OPEN_WITH_THE_PARAMETER:
												Log.i(
														"ArcGIS",
														"WebMap Action: CONTINUE_OPEN_WITH_THE_PARAMETER");
												// The whole load is retried with the credentials the
												// listener returned. This repeats for as long as the
												// listener returns this action.
												loadWebMap(action
														.getParameter(),
														alternativebasemap, id,
														listener);
												return;

											default:
												Log.i("ArcGIS",
														"WebMap Action: CANCEL_OPEN");
												return;
											}
										}

									}


								}else{
									// Without an OnWebMapLoadListener, the error goes out as a
									// status through dispatchStatus.
									reportInitError(e);
								}

								
							}

							@Override
							public void onCallback(Object map) {
								WebMap webMap = (WebMap) map;
								// initExtent is stored before the layers load so applyInitialState
								// can use it on INITIALIZED.
								initExtent = webMap.getInitExtent();
								loader.execute(webMap);
							}
						});
			} catch (MalformedURLException e) {
				reportInitError(e);
			}
		}
	}

	void reportInitError(Throwable e) {
		// A recycled view reports nothing.
		if (!isRecycled()) {
			dispatchStatus(OnStatusChangedListener.STATUS.fromInt(-3000));
			Log.e("ArcGIS",
					"Can not init the MapView from the given WebMap",
					e);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int maxHeight = 0;

		// Find out how big everyone wants to be
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec,
						heightMeasureSpec);

			}
		}

		// Add the padding
		maxHeight = maxHeight + getPaddingTop()
				+ getPaddingBottom();
		maxWidth = maxWidth + getPaddingLeft()
				+ getPaddingRight();

		// Report our final dimensions.
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	/**
	 * Returns the center, the resolution and the location display state as a
	 * string that can be passed to {@link #restoreState(String)}.
	 * 
	 * @return the state, or an empty string if the map is not loaded
	 */
	public String retainState() {
		// The format is five space-separated tokens, "x y resolution locMode autoPan", for example
		// "12.5 -3.0 4.77 1 2". Missing values are written as NaN, which Double.parseDouble reads
		// back.
		if (isLoaded()) {
			StringBuilder builder = new StringBuilder();
			Point center = getCenter();
			if (center == null || center.isEmpty()) {
				builder.append(Double.NaN);
				builder.append(" ");
				builder.append(Double.NaN);
				builder.append(" ");
			} else {
				builder.append(center.getX());
				builder.append(" ");
				builder.append(center.getY());
				builder.append(" ");
			}
			double resolution = getResolution();
			if (Double.isNaN(resolution) || resolution <= 0) {
				builder.append(Double.NaN);
				builder.append(" ");
			} else {
				builder.append(resolution);
				builder.append(" ");
			}
			// LocationDisplayManager is checked first. Mode 1 stores its AutoPanMode value, mode 2
			// stores LocationService auto-pan as 1 or 0, and "0 0" means neither is started.
			if (locationDisplayManager != null
					&& locationDisplayManager.isStarted()) {
				builder.append(1);
				builder.append(" ");
				builder.append(locationDisplayManager.getAutoPanMode()
						.getValue());
			} else if (locationService != null && locationService.isStarted()) {
				builder.append(2);
				builder.append(" ");
				builder.append(locationService.isAutoPan() ? 1 : 0);
			} else {
				builder.append(0);
				builder.append(" ");
				builder.append(0);
			}

			return builder.toString();
		}

		return "";
	}

	/**
	 * 
	 * Restores the state returned by {@link #retainState()}.
	 * 
	 * @param state
	 */
	public void restoreState(String state) {
		if (state == null || state.trim().length() <= 0)
			return;
		boolean pos = false;
		String[] arrays = state.split(" ");
		// A string with any token count other than five is ignored.
		if (arrays == null || arrays.length != 5) {
			// Do nothing.
		} else {
			double x = Double.parseDouble(arrays[0]);
			double y = Double.parseDouble(arrays[1]);
			double res = Double.parseDouble(arrays[2]);
			int locMode = Integer.parseInt(arrays[3]);
			if (locMode == 1) {
				locationDisplayManager = new LocationDisplayManager(this);
				// The AutoPanMode is picked by enum position from the saved number, so the saved
				// value must equal that position.
				LocationDisplayManager.AutoPanMode autoPanMode = LocationDisplayManager.AutoPanMode
						.values()[Integer.parseInt(arrays[4])];
				locationDisplayManager.setAutoPanMode(autoPanMode);
				locationDisplayManager.start();
			} else if (locMode == 2) {
				this.locationService = new LocationService(this);
				locationService
						.setAutoPan(Integer.parseInt(arrays[4]) == 1 ? true
								: false);
				locationService.start();
			}

			// NaN coordinates leave the center as it is, and a NaN resolution leaves the
			// resolution as it is.
			if (!Double.isNaN(x) && !Double.isNaN(y)) {
				centerAt(new Point(x, y), false);
				pos = true;
			}
			if (mapSurface != null) {
				if (!Double.isNaN(res)) {
					mapSurface.setResolution(res, false);
					pos = true;
				}
			}
			// After a position is restored, the options are rebuilt from the map type alone. The
			// other settings of the earlier options are not carried over.
			if(pos && mapOptions != null){
				mapOptions = new MapOptions(mapOptions.mapType);
			}
		}
	}

	/**
	 * Pauses the location display and the map surface, typically from the
	 * activity's onPause() method.
	 */
	public void pause() {
		// Only one location source is paused, and LocationService is checked first.
		if (locationService != null && locationService.isStarted()) {
			locationService.pause();
		} else if (locationDisplayManager != null
				&& locationDisplayManager.isStarted()) {
			locationDisplayManager.pause();
		}

		if (mapSurface != null && mapSurface.isLoaded())
			mapSurface
					.pause(false);
	}

	/**
	 * Unpause the mapview to recommence appropriate app functions
	 */
	public void unpause() {
		if (locationService != null && locationService.isStarted()) {
			locationService.resume();
		} else if (locationDisplayManager != null
				&& locationDisplayManager.isStarted()) {
			locationDisplayManager.resume();
		}

		if (mapSurface != null && mapSurface.isLoaded())
			mapSurface.resume();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// These are integer halves; a width of 801 gives centerX 400. zoomin and zoomout zoom at
		// this point.
		this.centerX = w / 2;
		this.centerY = h / 2;
		this.viewWidth = w;
		this.viewHeight = h;
	}

	void handlePointerUp(MotionEvent firstEvent, MotionEvent LastDragEvent,
			float velocityX, float velocityY, boolean toZoom) {
		if (panListener == null) {
			flingMap(firstEvent, LastDragEvent, velocityX, velocityY, toZoom);
		} else {
			panListener.prePointerUp(firstEvent.getX(), firstEvent.getY(),
					LastDragEvent.getX(), LastDragEvent.getY());

			flingMap(firstEvent, LastDragEvent, velocityX, velocityY, toZoom);
		}
	}

	private void flingMap(MotionEvent firstEvent, MotionEvent LastDragEvent,
			float velocityX, float velocityY, boolean setPanOffset) {
		stopAutoPan();
		runHideCallout();

		// timeDiff spans from the first down event to the last drag event, in milliseconds.
		final float timeDiff = LastDragEvent.getEventTime()
				- firstEvent.getEventTime();
		// Velocities are pixels per second, so each is divided by 1000 and multiplied by
		// milliseconds. For example, 1500 px/s over 200 ms gives 1500 / 1000 * 200 = 300 px.
		float diffX = velocityX / 1000 * timeDiff;
		float diffY = timeDiff * (velocityY / 1000);

		if (mapSurface != null && !isRecycled())
			mapSurface.panBy(diffX, diffY, setPanOffset);
		if (isLoaded()) {
			if (panListener != null)
				panListener.postPointerUp(firstEvent.getX(),
						firstEvent.getY(), LastDragEvent.getX(),
						LastDragEvent.getY());
		}

	}

	void handlePointersDown(float x, float y, float x2, float y2) {

		// The pinch center is the midpoint of the two pointers. For example, (100, 200) and (300,
		// 400) give (200, 300). Move and up events reuse these fields.
		pinchCenterX = (x + x2) / 2;
		pinchCenterY = (y + y2) / 2;

		if (isLoaded()) {
			if (pinchListener == null) {
				applyPinchCenter(pinchCenterX, pinchCenterY);
			} else {
				pinchListener.prePointersDown(x, y, x2, y2, 1.0);

				applyPinchCenter(pinchCenterX, pinchCenterY);

				pinchListener.postPointersDown(x, y, x2, y2, 1.0);
			}
			// preAction gets a factor of 1.0 because no scaling has happened yet. The matching
			// postAction in handlePointersUp gets the final scale.
			if (zoomListener != null)
				zoomListener.preAction(pinchCenterX, pinchCenterY, 1.0);

		}
	}

	private void applyPinchCenter(float pinchCenterX, float pinchCenterY) {
	}

	private void onPinchDelta(float pinchCenterX, float pinchCenterY, float scale) {
	}

	public boolean isAllowRotationByPinch() {
		return allowRotationByPinch;
	}

	public void setAllowRotationByPinch(boolean allowRotationByPinch) {
		this.allowRotationByPinch = allowRotationByPinch;
	}

	void handlePointersMove(float x1, float y1, float x2, float y2,
			float scale, double rotateAngle, boolean setPanOffset) {

		if (mapSurface != null) {
			pinchCenterX = (x1 + x2) / 2;
			pinchCenterY = (y1 + y2) / 2;
		}

		if (isLoaded()) {
			if (pinchListener == null) {

				applyPinchZoom(pinchCenterX, pinchCenterY, scale, rotateAngle,
						setPanOffset);

			} else {
				pinchListener.prePointersMove(x1, y1, x2, y2, scale);

				applyPinchZoom(pinchCenterX, pinchCenterY, scale, rotateAngle,
						setPanOffset);

				pinchListener.postPointersMove(x1, y1, x2, y2, scale);
			}
		}
	}

	private void applyPinchZoom(float pinchCenterX, float pinchCenterY,
			float scale, double rotateAngle, boolean setPanOffset) {
		stopAutoPan();

		// Rotation needs both setPanOffset and allowRotationByPinch. rotateAngle is added to the
		// current surface angle, so it is a change, not an absolute angle.
		if (setPanOffset && allowRotationByPinch) {
			// if here rotate the mapview
			mapSurface.zoomBy(scale, pinchCenterX, pinchCenterY, false);
			mapSurface.rotateAround(
					mapSurface.getRotationAngle() + rotateAngle,
					pinchCenterX, pinchCenterY, false);
		} else {
			mapSurface.zoomBy(scale, pinchCenterX, pinchCenterY, false);
		}

	}

	private void stopAutoPan() {
		// Every navigation call turns auto-pan OFF while the display manager is running.
		if (locationDisplayManager != null && locationDisplayManager.isStarted()
				&& locationDisplayManager.getAutoPanMode() != LocationDisplayManager.AutoPanMode.OFF)
			locationDisplayManager.setAutoPanMode(LocationDisplayManager.AutoPanMode.OFF);
	}

	void handlePointersUp(float x, float y, float x2, float y2, float scale) {
		if (isLoaded()) {
			if (pinchListener == null) {
				onPinchDelta(pinchCenterX, pinchCenterY, scale);

			} else {
				pinchListener.prePointersUp(x, y, x2, y2, scale);

				onPinchDelta(pinchCenterX, pinchCenterY, scale);

				pinchListener.postPointersUp(x, y, x2, y2, scale);
			}

			if (zoomListener != null) {

				zoomListener.postAction(pinchCenterX, pinchCenterY, scale);
			}

		}
		// The center is reset after every pinch so the next gesture cannot reuse a stale one.
		pinchCenterX = pinchCenterY = (float) 0.0;

		if (locationService != null && locationService.isStarted()) {
			locationService.display.refresh();
		}

	}

	/**
	 * Get the Map's center point of the current extent, measured in map units.
	 * 
	 * @return center current center of the view, or null if the map is not
	 *         loaded
	 */
	public Point getCenter() {
		return isLoaded() ? mapSurface.getCenter() : null;
	}

	/**
	 * Returns the resolution of the view in map units per pixel.
	 * 
	 * @return resolution the current resolution of the view, or NaN if the map
	 *         is not loaded
	 */
	public double getResolution() {
		return isLoaded() ? mapSurface.getResolution() : Double.NaN;
	}

	/**
	 * Set the resolution for the view
	 * 
	 * @param resolution
	 */
	public void setResolution(double resolution) {

		// A NaN resolution is ignored.
		if (!Double.isNaN(resolution) && mapSurface != null) {
			stopAutoPan();
			mapSurface.setResolution(resolution, true);
		}

	}

	/**
	 * Get the spatial reference of the current view.
	 * 
	 * @return SpatialReference the current reference, or null if the map is not
	 *         loaded
	 */
	public SpatialReference getSpatialReference() {
		return isLoaded() ? mapSurface.getSpatialReference() : null;
	}

	/**
	 * Remove an layer from the layer group.
	 * 
	 * @param layer
	 *            a sub-layer to be removed.
	 */
	public void removeLayer(Layer layer) {
		if (mapSurface != null) {
			// MapSurface could have been recycled before getting here.
			int index = mapSurface.layers.indexOf(layer);
			// A layer not in the map throws. With no surface, the call does nothing.
			if (index >= 0)
				mapSurface.removeLayer(index);
			else
				throw new RuntimeException("The layer is not a sub-layer"
						+ " of the current map.");
			updateBingLogo();
		}
	}

	/**
	 * Append a new layer to the end of the layer collection. If the layer is a
	 * TiledServiceLayer, a tile cache path is assigned to it.
	 * 
	 * @param layer
	 *            Layer instance.
	 * @return The index of the input layer. -1 will be returned if the MapView
	 *         has no map surface or the layer is null.
	 */
	public int addLayer(Layer layer) {
		return addLayer(layer, -1);
	}

	

	/**
	 * Attach an array of layers.
	 * 
	 * @param layers
	 */
	public void addLayers(Layer[] layers) {
		if (layers != null) {
			int len = layers.length;
			for (int i = 0; i < len; i++) {
				addLayer(layers[i]);
			}
		}
	}

	/**
	 * Insert a new layer at the given index of the layer collection. If the
	 * layer is a TiledServiceLayer, a tile cache path is assigned to it.
	 * 
	 * @param layer
	 *            The Layer to add
	 * @param index
	 *            The location where to add this layer
	 * @return The index of the input layer. -1 will be returned if the MapView
	 *         has no map surface or the layer is null.
	 */
	public int addLayer(Layer layer, int index) {
		int result = -1;
		if (mapSurface != null && layer != null) {

			// Assign a local tile cache
			if (layer instanceof TiledServiceLayer) {
				TiledServiceLayer tsLayer = (TiledServiceLayer) layer;
				// The layer count before insertion is the file suffix, not the insert index. The
				// same service added at different counts therefore gets separate cache files.
				final String dbPath = getTileCachePath(getContext(),
						tsLayer, mapSurface.getLayers().length);
				tsLayer.setTileCachePath(dbPath);
			}

			result = mapSurface.addLayer(layer, index);
			showBingLogo(layer);
		}
		return result;
	}

	/**
	 * Remove the layer specified by the index.
	 * 
	 * @param index
	 *            the index of the layer to be removed.
	 */
	public void removeLayer(int index) {
		if (mapSurface != null) {
			mapSurface.removeLayer(index);
			updateBingLogo();
		}
	}

	/**
	 * Remove all layers and the Bing logo.
	 */
	public void removeAll() {
		if (mapSurface != null){
			mapSurface.removeAll();
			if (esriLogo != null){
				esriLogo.setBingLogoEnabled(false, null);
			}
		}
	}

	
	private void updateBingLogo(){
		
		Layer[] layers = getLayers();
		// The Bing logo is removed when none of the layers, if any, is a
		// BingMapsLayer.
		boolean bingLayerRemoved = true;
		// If not even one bing layer remove the logo.
		if (layers != null) {

			for (Layer layerTmp : layers) {
				if (layerTmp instanceof BingMapsLayer) {
					bingLayerRemoved = false;
					break;
				}
			}

			
			if (bingLayerRemoved && esriLogo != null)
				esriLogo.setBingLogoEnabled(false, null);

		}
		
	}
	/**
	 * Get the layer by its URL.
	 * 
	 * @param url
	 *            the layer's URL
	 * @return the layer whose URL attribute equals to the given 'url' string; null if
	 *         such layer is not found.
	 */
	public Layer getLayerByURL(String url) {
		if (mapSurface == null)
			return null;

		for (Layer layer : mapSurface.layers) {
			String lurl = layer.getUrl();
			if (lurl != null && lurl.equals(url)) {
				return layer;
			}
		}
		return null;
	}


	/**
	 * Recursively search the layer by the ID.
	 * 
	 * @param layerID The id of the Layer.
	 * @return The found layer; otherwise null.
	 */
	public Layer getLayerByID(long layerID) {
		// Non-positive ids never match. Layers with id 0 are skipped, and group layers are
		// searched recursively.
		if (mapSurface != null && layerID > 0) {
			for (Layer layer : getLayers()) {
				long currID = layer.getID();
				if (currID != 0) {
					if (currID == layerID) {
						return layer;
					} else if (layer instanceof GroupLayer) {
						Layer tmpLayer = ((GroupLayer) layer)
								.getLayerByID(layerID);
						if (tmpLayer != null)
							return tmpLayer;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Get the array of layers of the this MapView.
	 * 
	 * @return layers, or null if there is no map surface
	 */
	public Layer[] getLayers() {
		return mapSurface == null ? null : mapSurface.getLayers();
	}

	/**
	 * 
	 * @return the layer at the given index, or null if there is no map surface
	 */
	public Layer getLayer(int index) {
		return mapSurface == null ? null : mapSurface.layers.get(index);
	}

	/**
	 * Set the background color using the start and end color values.
	 * 
	 * @param foregroundFadeInColor
	 *            color that has completed fade in.
	 * @param backgroundFadeOutColor
	 *            color that has completed fade out.
	 * @param widthPercent
	 *            distance as a percentage of the width of the map with reset to
	 *            the end color, forming a horizontal gradient line
	 * @param heightPercent
	 *            distance as a percentage of the height of the map with reset
	 *            to the end color, forming a vertical gradient line
	 */
	public void setMapBackground(int foregroundFadeInColor, int backgroundFadeOutColor,
			float widthPercent, float heightPercent) {
		if (mapSurface != null)
			mapSurface.setMapBackground(foregroundFadeInColor,
					backgroundFadeOutColor, widthPercent, heightPercent);
	}

	/**
	 * This is used to set the initial extent for MapView together with the
	 * spatial reference of the initial envelope.
	 * 
	 * @param reference
	 *            the spatial reference of the initial envelope
	 * @param initalEnvelope
	 *            the initial envelope of this MapView
	 * @return true if the envelope is accepted successfully; false otherwise.
	 */
	private boolean setInitialExtent(SpatialReference reference, Envelope initalEnvelope) {
		return mapSurface == null
		|| reference == null || initalEnvelope == null ? false : mapSurface
				.setInitialExtent(reference, initalEnvelope);
	}

	/**
	 * Convenience method to retrieve the extent of the current MapView.
	 * 
	 * @return currentExtent
	 */
	public Polygon getExtent() {

		return mapSurface == null ? null : mapSurface.getExtent();
	}

	/**
	 * 
	 * @return the max extent that the map can navigate to
	 */
	public Envelope getMaxExtent() {
		return mapSurface == null ? null : mapSurface.getMaxExtent();
	}
	
	/**
	 * Returns the limit of the max extent that the map is allow to navigate to.
	 */
	@Deprecated
	public Envelope getMapBoundaryExtent() {
		return mapSurface == null ? null : mapSurface.getMaxExtent();
	}

	/**
	 * Sets the limit of the max extent that map can navigate to.
	 * 
	 * @param maxExtent
	 */
	public void setMaxExtent(Envelope maxExtent) {
		if (mapSurface != null)
			mapSurface.setMaxExtent(maxExtent);
	}

	/**
	 * Set the extent of the view with animation and no border.
	 * 
	 * @param geometry
	 */
	public void setExtent(Geometry geometry) {
		setExtent(geometry, 0);
	}

	/**
	 * Sets the extent of the view with animation. The final extent is not
	 * guaranteed to be same as the input 'geometry' extent.
	 * 
	 * @param envOrPoint
	 *            the new extent for this MapView. It must be non-empty.
	 * @param border
	 *            extends the input geometry by this amount in pixel. It is
	 *            applied to all four directions.
	 */
	public void setExtent(Geometry envOrPoint, int border) {

		setExtent(envOrPoint, border, true);
	}

	/**
	 * Sets the extent of the view.
	 * 
	 * @param geometry
	 *            the new extent for this MapView. It must be non-empty.
	 * @param border
	 *            extends the input geometry by this amount in pixel. It is
	 *            applied to all four directions.
	 * @param animate
	 *            if true a slide animation will occur
	 */
	public void setExtent(Geometry geometry, int border, boolean animate) {
		if (mapSurface != null) {
			stopAutoPan();
			runHideCallout();
			mapSurface.setExtent(geometry, border, animate);
		}
	}

	/**
	 * Zoom into the given point using the supplied factor.
	 * 
	 * @param point
	 *            the point as the center of the view
	 * @param factor
	 *            the depth to zoom into the given point. A factor of 2 means to
	 *            show only the area around the center with the half size. If
	 *            the map is not loaded it centers the map at the provided point.
	 */
	public void zoomTo(Point point, float factor) {
		stopAutoPan();
		if (isLoaded()) {
			double res = getResolution();
			if (!Double.isNaN(res) && res > 0) {
				runHideCallout();
				// The new resolution is res / factor. For example, a resolution of 10 with factor
				// 2 gives 5, a 2x zoom in. When the map is not loaded, the map is only centered.
				mapSurface.zoomToResolution(
						point, res / factor, true);
			}
		} else {
			centerAt(point, false);
		}
	}

	/**
	 * Center the extent at the given point.
	 * 
	 * @param point
	 *            the point for the extent to be centered upon
	 * @param allowAnimation
	 *            animate the move if true and the map is loaded
	 */
	public void centerAt(Point point, boolean allowAnimation) {
		if (mapSurface == null)
			return;

		stopAutoPan();

		boolean applyAnimation = allowAnimation && isLoaded();
		// Without animation, or before the map is loaded, popups and the callout are repositioned
		// right away because no animation end will do it.
		if (!applyAnimation) {
			mapSurface.centerAt(point, false);
			CalloutPopupWindow.updatePositions(this);
			if (callout != null && callout.isShowing())
				callout.show();
			return;
		}
		Point current = getCenter();
		// Animated centering needs a current center; without one, nothing happens.
		if(current == null || current.isEmpty())
			return;

		if (mapSurface != null && !isRecycled()) {
			runHideCallout();
			mapSurface.centerAt(point, true);
		}
	}

	/**
	 * convenience method to center the MapView at the given WGS84 latitude and
	 * longitude.
	 * 
	 * @param lat
	 * @param lon
	 */
	public void centerAt(double lat, double lon, boolean animate) {
		SpatialReference sr = getSpatialReference();
		if(sr == null){
			return;
		} 
		// Point is built as (lon, lat) because x is longitude.
		Point pt = !sr.isWGS84() ? GeometryEngine.project(lon, lat, getSpatialReference())
				: new Point(lon, lat);
		centerAt(pt, animate);
	}

	/**
	 * Convenience method to perform a center zoom. The lat and lon are WGS84
	 * coordinates. The level represents the zoom level of the first tiled
	 * basemap layer; without such a layer the resolution is multiplied by it.
	 */
	public void centerAndZoom(double lat, double lon, float level) {
		double res = getResolution();
		// !(level > 0) also rejects NaN. Both the level and the current resolution must be
		// positive.
		if (!(level > 0) || Double.isNaN(res) || res <= 0) {
			return;
		}

		runHideCallout();

		// The first tiled basemap layer wins. The level is truncated and then capped, so 3.7
		// becomes 3, and 25 on a 20-level layer becomes 19.
		for (Layer layerTmp : getLayers()) {
			if (layerTmp.isWebMapBaselayer() && layerTmp instanceof TiledServiceLayer){
				TiledServiceLayer tiledLyrTmp = (TiledServiceLayer) layerTmp;
				int tiledLyrLvlCount = tiledLyrTmp.getTileInfo().getLevels();
				int toUseLevel = (int) level > tiledLyrLvlCount - 1 ? tiledLyrLvlCount - 1
						: (int) level;
				applyTileCenterAndLevel(tiledLyrTmp, lat, lon, toUseLevel);

				return;
			}
		}
		// Without a tiled basemap layer, the level multiplies the resolution. For example, a
		// resolution of 10 with level 2 becomes 20.
		centerAt(lat, lon, false);
		setResolution(getResolution() * level);

	}
	

	/**
	 * Convert the input map coordinate to screen pixels. The screen pixel is
	 * relative to the MapView.
	 * 
	 * @param mapPoint
	 *            A coordinate in map units
	 * @return Point on the screen closest to mapPoint
	 */
	public Point toScreenPoint(Point mapPoint) {
		return mapSurface == null ? null : mapSurface.toScreenPoint(mapPoint);
	}

	/**
	 * Converts a point location from the screen's x/y coordinates to a
	 * coordinate on the map (in map units).
	 * 
	 * @param screen
	 *            A coordinate in screen pixels.
	 */
	public Point toMapPoint(Point screen) {
		return mapSurface == null ? null : mapSurface.toMapPoint(screen);
	}

	/**
	 * Converts a point location from the screen's x/y coordinates to a
	 * coordinate on the map (in map units).
	 * 
	 * @param x
	 *            the x screen coordinate
	 * @param y
	 *            the y screen coordinate
	 */
	public Point toMapPoint(float x, float y) {
		return mapSurface == null ? null : mapSurface.toMapPoint(x, y);
	}

	/**
	 * Get the current scale for the view
	 * 
	 * @return scale double representation of the current scale
	 */
	public double getScale() {
		return mapSurface == null ? 0 : mapSurface.getScale();
	}

	/**
	 * Set the scale for the view, with an animation
	 * 
	 * @param scale
	 *            The new level of scale
	 */
	public void setScale(double scale) {
		setScale(scale, true);
	}

	/**
	 * Set the scale for the view, with an option for animation.
	 * 
	 * @param scale
	 *            The new level of scale
	 * @param allowAnimation
	 *            flag to determine if animation should be included
	 */
	public void setScale(double scale, boolean allowAnimation) {
		if (!Double.isNaN(scale) && mapSurface != null) {
			stopAutoPan();
			mapSurface.setScale(scale, allowAnimation);
		}
	}

	/**
	 * Set the listener to be notified upon zoom events
	 * 
	 * @param listener
	 */
	public void setOnZoomListener(OnZoomListener listener) {
		zoomListener = listener;
	}

	/**
	 * Get the listener that reacts upon zoom events
	 * 
	 * @return ZoomListener
	 */
	public OnZoomListener getOnZoomListener() {
		return zoomListener;
	}

	/**
	 * Set the listener to be notified upon pan events
	 * 
	 * @param listener
	 */
	public void setOnPanListener(OnPanListener listener) {
		panListener = listener;
	}

	/**
	 * Get the listener that reacts upon pan events
	 * 
	 * @return PanListener
	 */
	public OnPanListener getOnPanListener() {
		return panListener;
	}

	/**
	 * Set the listener to be notified upon long press motion event
	 * 
	 * @param longPressListener
	 */
	public void setOnLongPressListener(OnLongPressListener longPressListener) {
		this.longPressListener = longPressListener;
	}

	/**
	 * Get the long press event listener
	 * 
	 * @return longPressListener the listener to get triggered on a long press
	 */
	public OnLongPressListener getOnLongPressListener() {
		return longPressListener;
	}

	/**
	 * Set the pinch event listener
	 * 
	 * @param pinchListener
	 */
	public void setOnPinchListener(OnPinchListener pinchListener) {
		this.pinchListener = pinchListener;
	}

	/**
	 * Get the current pinch listener
	 * 
	 * @return pinchListener the listener to get triggered on a pinch event
	 */
	public OnPinchListener getOnPinchListener() {
		return pinchListener;
	}

	/**
	 * Set the single tap listener
	 * 
	 * @param singleTapListener
	 */
	public void setOnSingleTapListener(OnSingleTapListener singleTapListener) {
		this.singleTapListener = singleTapListener;
	}

	/**
	 * Get the current single tap listener
	 * 
	 * @return singleTapListener the listener to get triggered on a single tap
	 *         event
	 */
	public OnSingleTapListener getOnSingleTapListener() {
		return singleTapListener;
	}

	/**
	 * Set the listener to notice all (public) status change upon this map view.
	 * 
	 * @param listener
	 */
	public void setOnStatusChangedListener(OnStatusChangedListener listener) {
		statusListener = listener;
	}

	/**
	 * Get the listener to notice all (public) status change upon this map view.
	 * 
	 * @return the OnStatusChangedListener of this map view.
	 */
	public OnStatusChangedListener getOnStatusChangedListener() {
		return statusListener;
	}

	/**
	 * Dispatch the status on the status handler.
	 * 
	 * @param status
	 */
	/* package */void dispatchStatus(OnStatusChangedListener.STATUS status) {
		Message msg = statusHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("status", status.getValue());
		msg.setData(bundle);
		// Set the object as itself so that we
		// can get the source of the handler.
		msg.obj = this;
		// The message is queued, not handled inline, so listeners run later on the handler's
		// thread.
		statusHandler.sendMessage(msg);
	}

	/**
	 * Utility method to check if the map is properly setup and ready to go.
	 * 
	 * @return true if the map is loaded successfully
	 */
	public boolean isLoaded() {

		return mapSurface == null ? false : mapSurface.isLoaded();
	}

	/**
	 * Get the LocationService so that it can be controlled through the API to
	 * get the GPS location services.
	 * 
	 * @return The LocationService associated with this {@link MapView}. If
	 *         {@link LocationDisplayManager} has been instantiated, it returns
	 *         null.
	 */
	@Deprecated
	public LocationService getLocationService() {
		// The two location mechanisms exclude each other. Whichever is created first wins, and the
		// other getter returns null.
		if (locationDisplayManager != null) {
			Log.w("ArcGIS Location",
					"LocationDisplayManager has already been instantiated. LocationService has been deprecated, and only LocationDisplayManager should be used now.");
			return null;
		}

		if (locationService == null) {
			locationService = new LocationService(this);
		}

		return locationService;
	}

	/**
	 * Get the LocationDisplayManager so that it can be controlled through the
	 * API to get the GPS location services.
	 * 
	 * @return The LocationDisplayManager associated with this {@link MapView}.
	 *         If {@link LocationService} has been instantiated, it returns
	 *         null.
	 */
	public LocationDisplayManager getLocationDisplayManager() {
		if (locationService != null) {
			Log.w("ArcGIS Location",
					"LocationService has already been instantiated. LocationService has been deprecated, and only LocationDisplayManager should be used now.");
			return null;
		}

		if (locationDisplayManager == null) {
			locationDisplayManager = new LocationDisplayManager(this);
		}

		return locationDisplayManager;
	}

	/**
	 * Create a callout linked with this MapView and return.
	 * 
	 * @return a callout.
	 * @see Callout
	 */
	public Callout getCallout() {
		if (callout == null) {
			callout = new Callout(this);
			addView(callout.view, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		return callout;
	}

	/**
	 * Releases the location services and the native resources of the map
	 * surface.
	 */
	public void recycle() {

		if (locationService != null)
			locationService.release();

		if (locationDisplayManager != null)
			locationDisplayManager.release();

		if (mapSurface != null) {
			mapSurface.finalize();
		}
	}

	/**
	 * Sets the map rotation angle with animation.
	 * 
	 * @param angle
	 *            the angle to rotate the MapView to
	 */
	public void setRotationAngle(double angle) {
		setRotationAngle(angle, true);
	}

	public void setRotationAngle(double angle, boolean isAnimate) {
		// The angle is stored even when the surface is missing or recycled.
		rotationAngle = angle;
		if (mapSurface != null && !isRecycled())
			mapSurface.setRotationAngle(angle, isAnimate);
	}

	/**
	 * Centers the map at the given point and sets the rotation angle.
	 * 
	 * @param angle
	 *            the angle to rotate the MapView to
	 * @param rotationPivot
	 *            the point to center the map at
	 * @param isAnimate
	 *            if true, animate map rotation, otherwise snap to new angle
	 * @see #getRotationAngle()
	 * @see #setRotationAngle(double)
	 */
	public void setRotationAngle(double angle, Point rotationPivot,
			boolean isAnimate) {
		rotationAngle = angle;
		if (mapSurface != null) {
			double mapRotationAngle = getRotationAngle();
			boolean applyRotationAnimation = isAnimate && isLoaded();
			// Without animation, the map is centered and the angle is snapped.
			if (!applyRotationAnimation) {
				centerAt(rotationPivot, false);
				setRotationAngle(angle, false);
				return;
			}
			// Differences up to 0.01 degrees are not rotated; the map is only recentered.
			if (Math.abs(mapRotationAngle - angle) > 0.01) {
				// animate rotation
				Point current = getCenter();
				if (current != null && !current.isEmpty() && mapSurface != null
						&& !isRecycled()) {
					centerAt(rotationPivot, true);
					setRotationAngle(angle);
				}
			}else{
				centerAt(rotationPivot, false);
			}
		}
	}

	/**
	 * Sets the map angle to rotate about the given screen coordinate, with
	 * animation.
	 * 
	 * @param angle
	 *            the angle to rotate the MapView to
	 * @param rotationPivotXScreen
	 *            the x coordinate to rotate about in screen coordinates
	 * @param rotationPivotYScreen
	 *            the y coordinate to rotate about in screen coordinates
	 * @see #getRotationAngle()
	 * @see #setRotationAngle(double)
	 */
	public void setRotationAngle(double angle, float rotationPivotXScreen,
			float rotationPivotYScreen) {
		rotationAngle = angle;
		if (mapSurface != null) {
			mapSurface
					.rotateAround(angle, rotationPivotXScreen,
							rotationPivotYScreen, true);
		}
	}

	/**
	 * Returns the amount in degrees the map is rotated.
	 * 
	 * @return map rotation angle in degrees
	 */
	public double getRotationAngle() {
		return mapSurface == null ? 0 : mapSurface.getRotationAngle();
	}

	void showBingLogo(final Layer layerTmp) {
		// Show the Bing logo when a Bing layer is added.
		if (layerTmp != null && layerTmp instanceof BingMapsLayer
				&& statusHandler != null) {

			statusHandler.post(new Runnable() {

				@Override
				public void run() {
					esriLogo.setBingLogoEnabled(true, (BingMapsLayer) layerTmp);
				}
			});
		}
	}

	/**
	 * Set the esri logo visibility on the MapView
	 * 
	 * @param bv
	 *            - true to show false to hide
	 */
	public void setEsriLogoVisible(final boolean bv) {
		if (statusHandler != null) {

			statusHandler.post(new Runnable() {
				@Override
				public void run() {
					esriLogo.setEsriLogoEnabled(bv);
				}
			});
		}
	}

	/**
	 * Captures a part of the map as a bitmap, clipped to the size of the view.
	 * 
	 * @param left
	 * @param top
	 * @param maxWidth
	 * @param maxHeight
	 * @return the part of the MapView as a Bitmap, or null if it is empty
	 */
	public Bitmap getDrawingMapCache(float left, float top, int maxWidth,
			int maxHeight) {
		if ( left < 0 || top < 0 || maxWidth<= 0||maxHeight<=0)
			return null;
		
		Bitmap fullBitmap = this.mapSurface.getDrawingMapCache(0.0F, 0.0F, this.getWidth(), this.getHeight());
		if(fullBitmap == null)
			return null;
		
		// The request is clipped to the view. For example, width 800, left 700 and maxWidth 200
		// give 100. Negative left or top, or non-positive sizes, return null.
		if(!(maxWidth <= (this.getWidth()- left))){
			maxWidth = (int) (this.getWidth()- left);
		}
		
		if(!(maxHeight <= (this.getHeight()- top))){
			maxHeight = (int) (this.getHeight()- top);
		}
		
		if( maxWidth <= 0 || maxHeight <= 0)
			return null;
			
		return Bitmap.createBitmap(fullBitmap, (int)left, (int)top, maxWidth, maxHeight);
	}

	/**
	 * Layout at the bottom of the map that shows the Esri logo and, for Bing
	 * layers, the Bing logo.
	 */
	private static class EsriLogoLayout extends LinearLayout {

		static final String esriLogoPath = "res/G39405_Esri1.png";
		static final double esriLogoChecksum = 8922649810d;

		ImageView bingLogoView = null;

		ImageView esriLogoView = null;

		public EsriLogoLayout(Context context) {
			super(context);
			setGravity(Gravity.BOTTOM);

			setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));

			// The left and bottom padding plus Gravity.BOTTOM keep the logos in the bottom-left
			// corner.
			setPadding(5, 0, 0, 5);
		}

		void setEsriLogoEnabled(final boolean bv) {
			if (!bv) {
				if (esriLogoView != null) {
					removeView(esriLogoView);
					esriLogoView = null;
				}
				return;
			}

			// The view is built once. Disabling removes it and clears the reference, so enabling
			// again rebuilds it at the current size.
			if (esriLogoView == null) {
				Bitmap logoBitmap = createEsriLogoBitmap();
				if (logoBitmap != null) {
					esriLogoView = new ImageView(getContext());
					esriLogoView.setBackgroundDrawable(null);
					esriLogoView.setClickable(false);
					esriLogoView.setImageBitmap(logoBitmap);
					LayoutParams esriLogoParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					esriLogoParams.rightMargin = 8;
					esriLogoParams.bottomMargin = 5;
					// Index 0 puts the Esri logo before the Bing logo in the horizontal row.
					if (esriLogoView.getParent() == null)
						addView(esriLogoView, 0, esriLogoParams);
				} else {
					Log.e("ArcGIS",
							"fails to add ESRI logo for invalid image supplied");
				}
			}
		}

		void setBingLogoEnabled(final boolean bv, final BingMapsLayer layer) {
			// The Bing logo is removed only on false. Passing true while a logo view exists keeps
			// the old view.
			if (!bv && bingLogoView != null) {
				removeView(bingLogoView);
				bingLogoView = null;
			} else if (layer != null && bingLogoView == null) {

				// Create the bing logo bitmap
				Bitmap bitmap = createBingLogoBitmap(layer);
				if (bitmap != null) {
					bingLogoView = new ImageView(getContext());
					bingLogoView.setBackgroundDrawable(null);
					bingLogoView.setClickable(false);
					bingLogoView.setImageBitmap(bitmap);
					addView(bingLogoView);
				} else {
					Log.e("ArcGIS", "fail to add the Bing Map Logo.");
				}
			}
		}

		private Bitmap createEsriLogoBitmap() {
			return createLogoBitmap(false, null);
		}

		private Bitmap createBingLogoBitmap(BingMapsLayer layer) {

			return createLogoBitmap(true, layer);
		}

		/**
		 * Create the Bing/Esri Logo image based on the display density and the
		 * size of the MapView.
		 * 
		 * @param bing
		 *            - flag representing the Bing Logo
		 * @param layer
		 *            - the BingMapsLayer
		 * @return - the Bitmap object
		 */
		private Bitmap createLogoBitmap(boolean bing, BingMapsLayer layer) {
			int logoWidth = 90;
			int logoHeight = 32;
			Bitmap bitmap = null;

			Context context = getContext();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			// The effective dpi is the geometric mean of the x and y densities.
			float dpi = (float) Math.sqrt(metrics.xdpi * metrics.ydpi);

			// The parent cast requires this layout to be attached to a MapView.
			MapView mapView = (MapView) this.getParent();

			double mapViewSmallerSide = Math.min(mapView.getWidth(),
					mapView.getHeight()) / dpi;
			// A smaller side of 2.7 inches or less gets a logo 0.47 inches wide; larger views get
			// 0.6 inches. The height is width / 2.8, so 320 dpi on a large view gives 192 x 68 px.
			// NaN fails both tests and keeps the default 90 x 32.
			if (mapViewSmallerSide <= 2.7) {
				logoWidth = (int) (dpi * 0.47);
			} else if (mapViewSmallerSide > 2.7) {
				logoWidth = (int) (dpi * 0.6);
			}

			logoHeight = (int) (logoWidth / 2.8);
			if (bing) {
				bitmap = layer.getBingLogo(logoWidth, logoHeight);
			} else {
				bitmap = decodeEsriLogo(logoWidth, logoHeight);
			}
			return bitmap;
		}

		/*
		 * Decodes the logo image embedded in the resources and checks the
		 * checksum of the generated Bitmap to verify that the image has not
		 * been tampered with.
		 * 
		 * @return null if the Checksum fails, the bitmap if it passes
		 */
		private Bitmap decodeEsriLogo(int logoWidth, int logoHeight) {
			InputStream input = getClass().getResourceAsStream(esriLogoPath);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outWidth = logoWidth;
			options.outHeight = logoHeight;
			options.inPurgeable = true;

			Bitmap retVal;
			try {
				retVal = BitmapFactory.decodeStream(input, null, options);
			} finally {
				closeStream(input);
			}

			// The check samples the 3x3 block starting at the bitmap's center. On a mismatch, null
			// is returned and no logo is shown.
			if (checksumMatches(retVal, retVal.getWidth() / 2,
					retVal.getHeight() / 2, esriLogoChecksum)) {
				return retVal;
			} else {
				retVal = null;
				return null;
			}
		}

		/*
		 * Adds the integer color values of a 3X3 pixel box starting at the
		 * given pixel to get a checksum value and compares it against a
		 * pre-defined checksum value.
		 * 
		 * @param checkMe Bitmap to check, centerX and centerY the pixel to
		 * start the check at, checksum the pre-defined value
		 * 
		 * @return true if the checksums are equal
		 */
		private boolean checksumMatches(Bitmap checkMe, int centerX,
				int centerY, double checksum) {
			boolean retVal = false;
			double currentChecksumValue = 0.0;

			// Nine ARGB ints are summed in a double and compared exactly. The bitmap must extend
			// at least three pixels past the start point in each direction.
			for (int i = 0; i < 3; ++i) {
				for (int j = 0; j < 3; ++j) {
					currentChecksumValue += checkMe.getPixel(centerX + i,
							centerY + j);
				}
			}

			if (checksum == currentChecksumValue) {
				retVal = true;
			}

			return retVal;
		}
	}
	
	
	/*package*/ static class EditableFeatureLayer extends ArcGISFeatureLayer{

		/**
		 * Constructor for loading a feature layer from a service.
		 * 
		 * @param url
		 *            a feature layer from an ArcGIS server
		 * @param mode
		 * @param cd
		 *            a username/password or null credential for the protected
		 *            resource at the given url
		 */
		public EditableFeatureLayer(String url, MODE mode, UserCredentials cd) {
			super(url, mode, cd);

		}

	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}

	/**
	 * Get the grid drawn on top of the base map.
	 * 
	 * @return the Grid object used to control grids and graticules
	 * @see Grid
	 */
	public Grid getGrid() {

		return grid;
	}

	/**
	 * Enable/disable showing the magnifier view on LongPress event. The
	 * magnifier images are loaded the first time it is enabled.
	 * 
	 * @param bv
	 */
	public void setShowMagnifierOnLongPress(boolean bv) {
		// Images load once, on whichever setter enables them first. The flag is set before
		// loading, so a failed load is not retried.
		if (!magnifierLoaded && bv) {
			magnifierLoaded = true;
			loadMagnifierImages();
		}

		showMagnifierOnLongPress = bv;
	}

	/**
	 * Check if the magnifier is shown on LongPress event. The default is false.
	 * 
	 * @return true if the magnifier is shown on a LongPress event; false
	 *         otherwise.
	 * @see #setShowMagnifierOnLongPress(boolean)
	 */
	public boolean isShowMagnifierOnLongPress() {
		return showMagnifierOnLongPress;
	}

	/**
	 * Sets whether the map may be panned while the magnifier is shown.
	 * 
	 * @param bv
	 */
	public void setAllowMagnifierToPanMap(boolean bv) {
		if (!magnifierLoaded && bv) {
			magnifierLoaded = true;
			loadMagnifierImages();
		}

		allowMagnifierToPanMap = bv;
	}

	/**
	 * @return true if this {@link MapView} is recycled; false otherwise
	 */
	public boolean isRecycled() {
		// A missing surface, or any exception while reading the flag, counts as recycled.
		boolean isRecycled = true;
		try {
			isRecycled = this.mapSurface != null ? this.mapSurface.recycled.get() : true;

		} catch (Exception e) {
			// If any exception consider the MapView as isRecycled
		}
		return isRecycled;
	}

	
	/** 
	 * Enable wrap around of the map.
	 * 
	 * @param bv true to enable wrap around; false otherwise.
	 */
	public void enableWrapAround(boolean bv) {
		if (mapSurface != null)
			mapSurface.enableWrapAround(bv);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			super.finalize();
		} finally {
			// recycle runs again at finalization even if it was already called explicitly.
			recycle();
		}
	}

	/**
	 * Create a symbol image for the given geometry using the specified symbol.
	 * 
	 * @param symbol
	 *            A symbol to draw.
	 * 
	 * @param mapGeom
	 *            A map geometry to which the symbol is applied.
	 * @param imageWidth
	 *            The width of the final image (in pixels).
	 * @param imageHeight
	 *            The height of the final image (in pixels).
	 * @param dpi
	 *            the scale factor to convert map geometry to the resultant
	 *            image.
	 * 
	 * @return An image bitmap if the operation succeeds or null otherwise.
	 * @throws UnsupportedOperationException if there is no map surface
	 */

	@Deprecated
	public Bitmap createSymbolImage(Symbol symbol, Geometry mapGeom,
			int imageWidth, int imageHeight, int dpi) {
		if (mapSurface == null)
			throw new UnsupportedOperationException(
					"The method is only supported on layers added to MapView.");
		return mapSurface.createSymbolImage(symbol, mapGeom, imageWidth,
				imageHeight, dpi);
	}

	/**
	 * Create symbol images for an array of geometries.
	 * 
	 * @param symbols
	 *            An array of Symbol.
	 * @param mapGeomArray
	 *            An array of Geometry.
	 * @param imageWidth
	 *            The width of the final image (in pixels).
	 * @param imageHeight
	 *            The height of the final image (in pixels).
	 * @param dpi
	 *            The scale factor to convert map geometry to the resultant
	 *            bitmap image.
	 * 
	 * @return An array of final images img[] where img[i] corresponds to
	 *         (syb[i],geom[i]).
	 * @throws UnsupportedOperationException if there is no map surface
	 */
	@Deprecated
	public Bitmap[] createSymbolImages(Symbol[] symbols,
			Geometry mapGeomArray[], int imageWidth, int imageHeight, int dpi) {
		if (mapSurface == null)
			throw new UnsupportedOperationException(
					"The method is only supported on layers added to MapView.");
		return mapSurface.createSymbolImages(symbols, mapGeomArray, imageWidth,
				imageHeight, dpi);
	}

	/**
	 * Load magnifier mask and border images.
	 */
	private void loadMagnifierImages() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);

			Bitmap maskImage = decodeResourceImage(new StringBuilder()
					.append("/com/esri/android/map/")
					.append("res/MagnifierMask.png").toString(), options);
			Bitmap borderImage = decodeResourceImage(new StringBuilder()
					.append("/com/esri/android/map/")
					.append("res/Magnifier.png").toString(), options);

			// Densities of 320 dpi and up replace both images with the @2x versions. Both images
			// must decode, or the magnifier stays unset.
			if (metrics.densityDpi >= 320) {
				maskImage = decodeResourceImage(new StringBuilder()
						.append("/com/esri/android/map/")
						.append("res/MagnifierMask@2x.png").toString(), options);
				borderImage = decodeResourceImage(new StringBuilder()
						.append("/com/esri/android/map/")
						.append("res/Magnifier@2x.png").toString(), options);
			}

			if (mapSurface != null && maskImage != null && borderImage != null)
				mapSurface.setMagnifierImages(maskImage, borderImage);
			else
				Log.e("ArcGIS", "fail to initialize Map magnifier.");
		} catch (Exception e) {
			Log.e("ArcGIS", "fail to initialize Map magnifier.");
		}

	}

	private Bitmap decodeResourceImage(String path, BitmapFactory.Options options) {
		InputStream input = getClass().getResourceAsStream(path);
		try {
			return BitmapFactory.decodeStream(input, null, options);
		} finally {
			closeStream(input);
		}
	}

	private static void closeStream(InputStream input) {
		if (input == null)
			return;
		try {
			input.close();
		} catch (IOException e) {
			// Nothing more can be done with the stream.
		}
	}

	void setPanOffset(float dx, float dy){
		if(mapSurface != null)
			mapSurface.setPanOffset(dx, dy);
	}

	/*
	 * Disables the rendering of the map surface.
	 */
	void disableRendering() {
		if (mapSurface != null) {
			mapSurface.setRenderingEnabled(false);
		}
	}

	/*
	 * Determines whether this MapView has a layer that is not a TiledLayer.
	 * The result is cached until resetTiledState() is called.
	 */
	boolean hasNonTiledLayers() {
		// After the check the state is 1 only if every layer is a TiledLayer, and an empty list
		// leaves it at 1. resetTiledState must be called when layers change.
		if (tiledState.get() == 0) {
			tiledState.set(1);
			for (Layer l : getLayers()) {
				if (!(l instanceof TiledLayer)) {
					tiledState.set(-1);
					break;
				}
			}
		}

		return tiledState.get() <= 0;
	}

	void resetTiledState() {
		tiledState.set(0);
	}

	/**
	 * Controls the rendering status 
	 */
	void setSurfaceActive(boolean bv){
		if(mapSurface != null)
			mapSurface.setSurfaceActive(bv);
	}
	
	/**
	 * Apply mapOptions that define certain basic characteristics of
	 * a map. The basemap layers are replaced by the layers of the mapOptions.
	 * <p>This method is only applicable to a loaded map whose spatial
	 * reference is WGS84 Web Mercator (auxiliary sphere).
	 * 
	 * @param mapOptions base map options to apply
	 * @return true if the mapOptions are applied successfully; otherwise false.
	 * @see com.esri.android.map.MapOptions.MapType
	 */
	public boolean setMapOptions(MapOptions mapOptions){
		
		if(!isLoaded() || mapOptions == null || mapOptions.mapType == null){
			return false;
		}
		/*
		 * Apply only if the existing SpatialReference is Auxiliary Sphere.
		 */
		if(getSpatialReference().getID() != SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE){
			return false;
		}
		this.mapOptions = mapOptions;		
		
		// Remove the existing layers
		for(Layer layer: getLayers()){
			// Only layers flagged as basemap layers are replaced; all others stay.
			if(layer.isWebMapBaselayer())
				removeLayer(layer);
		}
		
		// Add the new layers based on the mapOptions.
		addMapOptionsLayers();
					
		return true;
	}
	
	/**
	 * Apply the center and zoom level of the mapOptions to the
	 * mapview. The layer type can be ArcGISTiledMapServiceLayer or OSM layer
	 * 
	 * @param layer TiledServiceLayer
	 */
	private void applyMapOptionsExtent(TiledServiceLayer layer){
		
		// Without options, or with useDefaultExtent, the view keeps whatever extent the layer
		// produces.
		if(mapOptions == null || mapOptions.useDefaultExtent){
			return;
		}
		
		// If level is greater than the levels found in tiledLayer return the last level.
		int level = mapOptions.zoomLevel > layer.getTileInfo().getLevels() - 1? layer.getTileInfo().getLevels() - 1: mapOptions.zoomLevel;
		// The zoom level is capped at the layer's last level index. For example, zoomLevel 22 on a
		// 20-level layer uses 19.
		applyTileCenterAndLevel((TiledServiceLayer) layer,
				mapOptions.centerLatitude, mapOptions.centerLongitude,
				level);		
						
	}
	
	
	/**
	 * This helper method is to perform the centerAndZoom operation in terms of tile
	 * level. 
	 * 
	 * @param tiledLyr the first TiledLayer
	 * @param lat center latitude
	 * @param lon center longitude
	 * @param level destination level of the basemap.
	 */
	private void applyTileCenterAndLevel(final TiledServiceLayer tiledLyr, double lat, double lon, int level){
			
		// lat and lon are WGS84 and are projected to the map's spatial reference. Point takes x =
		// longitude, y = latitude.
		centerAt(
				(Point) GeometryEngine.project(new Point(lon, lat),SpatialReference.create(SpatialReference.WKID_WGS84),
						getSpatialReference()), false);
		// level indexes the resolutions array directly; both callers cap it at the last index.
		setResolution(tiledLyr.getTileInfo().getResolutions()[level]);

	}
	
	/*
	 * Apply to the map the rotation and initial extent that are defined by the
	 * MapView, once the map view has initialized.
	 */

	void applyInitialState() {
		restoreInitialExtent();
	}

	
	/*
	 * Apply the optional rotation angle and initial extent (given in WGS84),
	 * projected to the spatial reference of the map.
	 */
	private void restoreInitialExtent() {
		if (mapSurface == null)
			return;

		// The cast truncates, so angles strictly between -1 and 1 are not applied. For example,
		// 0.7 becomes 0.
		if ((int)rotationAngle != 0)
			mapSurface.setRotationAngle(rotationAngle, false);

		// We need to honor the inital extent as from WebMap
		if (initExtent != null && !initExtent.isEmpty()) {
			Envelope googleEnv = initExtent;
			SpatialReference sr = mapSurface.getSpatialReference();
			// initExtent is taken as WGS84 (4326) and projected to the map. An empty or failed
			// projection leaves the view unchanged.
			if (sr != null && sr.getID() != SpatialReference.WKID_WGS84) {
				googleEnv = (Envelope) GeometryEngine.project(initExtent,
						SpatialReference.create(SpatialReference.WKID_WGS84), sr);
				if (googleEnv == null || googleEnv.isEmpty())
					return;
			}
			Point center = googleEnv.getCenter();
			// The resolution comes from the width alone. For example, an envelope 4000 map units
			// wide in an 800-pixel view gives 5 units per pixel.
			double res = googleEnv.getWidth() / viewWidth;
			mapSurface
					.zoomToResolution(center, res, false);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		// Stop location manager if it is started
		if (locationService != null && locationService.isStarted()) {
			// Location updates are stopped before the view is detached.
			locationService.stop();
		}
		if (locationDisplayManager != null && locationDisplayManager.isStarted()) {
			locationDisplayManager.stop();
		}
		
		super.onDetachedFromWindow();
		
		// Clear the feature layers and hide the KML layers of a loaded map.
		if ( mapSurface.isLoaded() ){
			for (final Layer layer : this.mapSurface.layers) {
				if (layer instanceof ArcGISFeatureLayer) {
					((ArcGISFeatureLayer) layer).clear();
				}
				if (layer instanceof KMLLayer) {
					hideKmlLayers((KMLLayer) layer);
				}
			}			
		}
		
		
	}

	/*
	 * Method to hide the KML layers and its all sub layers 
	 */
	private void hideKmlLayers(KMLLayer KmlLayer) {
		
		KmlLayer.setVisible(false);
		
		// Recursion follows only sub-layers that are themselves KMLLayers.
		if(KmlLayer.getLayers() != null && KmlLayer.getLayers().length > 0) {
			for(Layer subLayer: KmlLayer.getLayers()) {
				if(subLayer instanceof KMLLayer) {
					hideKmlLayers((KMLLayer) subLayer);					
				}
			}		
		}
	}

	@Deprecated
	public double getMinResolution() {
		return mapSurface.getMinResolution();
	}

	@Deprecated
	public void setMinResolution(double minResolution) {
		mapSurface.setMinResolution(minResolution);
	}

	@Deprecated
	public double getMaxResolution() {
		return mapSurface.getMaxResolution();
	}

	@Deprecated
	public void setMaxResolution(double maxResolution) {
		mapSurface.setMaxResolution(maxResolution);
	}
	/**
	 * Sets the maximum scale. Values that are not positive are ignored.
	 * 
	 * @param maxScale the maximum scale
	 */
	public void setMaxScale(double maxScale){
		if(mapSurface != null){
			// Non-positive scales are ignored.
			if(maxScale > 0){
				mapSurface.setMaxScale(maxScale);
			}
		}
		
	}
	
	/**
	 * @see #setMaxScale(double)
	 */
	public double getMaxScale(){
		return mapSurface != null? mapSurface.getMaxScale(): 0; 
	}
	
	/**
	 * Sets the minimum scale. Values that are not positive are ignored.
	 * 
	 * @param minScale the minimum scale
	 */	
	public void setMinScale(double minScale){
		if(mapSurface != null){
			if(minScale > 0){
				mapSurface.setMinScale(minScale);
			}
		}
	}
	
	/**
	 * @see #setMinScale(double)
	 */
	public double getMinScale(){
		return mapSurface != null? mapSurface.getMinScale(): 0; 
	}

	private UserCredentials createCredentials(String username, String password) {
		UserCredentials credentials = null;
		// If a username is NOT provided then there will be no UserCredentials.
		// Thus the request will be as if it was anonymous.
		if (!ArrayUtil.isBlank(username)) {
			credentials = new UserCredentials();
			credentials.setUserAccount(username, password);
		}
		return credentials;
	}
	
}
