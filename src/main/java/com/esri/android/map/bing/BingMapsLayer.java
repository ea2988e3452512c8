package com.esri.android.map.bing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.esri.android.map.TiledServiceLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.ConnectionContext;
import com.esri.core.internal.io.handler.HttpRequestExecutor;
import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.io.handler.ResponseListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.bing.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.codehaus.jackson.JsonParser;

/**
 * This layer uses Bing Maps as a tiled basemap.<br/>
 * To use this service, you must have a valid Bing Maps application ID for the
 * application.<br/>
 */
public class BingMapsLayer extends TiledServiceLayer {

	/**
	 * Map types provided by the Bing Maps service.
	 */
	public enum MapStyle {
		AERIAL("Aerial"), AERIAL_WITH_LABELS("AerialWithLabels"), ROAD("Road");

		String label;

		MapStyle(String inLabel) {
			label = inLabel;
		}

		@Override
		public String toString() {
			// The label is appended to the metadata URL as the imagery path segment.
			return label;
		}

		/**
		 * Matching is exact and case-sensitive; unknown or null input returns null.
		 */
		public static MapStyle fromString(String mapStyle) {
			MapStyle style = null;
			if ("Aerial".equals(mapStyle)) {
				style = AERIAL;
			} else if ("AerialWithLabels".equals(mapStyle)) {
				style = AERIAL_WITH_LABELS;
			} else if ("Road".equals(mapStyle)) {
				style = ROAD;
			}

			return style;
		}
	};

	/* Defines the resolution values */
	private final static double[] resolutions = { 78271.51696399990000, 39135.75848200010000, 19567.87924099990000,
			9783.93962049996000, 4891.96981024998000, 2445.98490512499000, 1222.99245256249000, 611.49622628138000,
			305.748113140558000, 152.874056570411000, 76.4370282850732000, 38.2185141425366000, 19.1092570712683000,
			9.55462853563415000, 4.77731426794937000, 2.38865713397468000, 1.19432856685505000, 0.597164283559817000,
			0.298582141647617000, 0.149291070823808000, 0.074645535411904000, 0.037322767705952000, 0.018661383985268 };

	/* Defines the scale values */
	private final static double[] scales = { 2.95828763795777000E8, 1.47914381897889000E8, 7.39571909489440000E7,
			3.69785954744720000E7, 1.84892977372360000E7, 9244648.86861800000000, 4622324.43430900000000,
			2311162.21715500000000, 1155581.10857700000000, 577790.55428900000000, 288895.27714400000000,
			144447.63857200000000, 72223.81928600000000, 36111.90964300000000, 18055.95482200000000, 9027.97741100000000,
			4513.98870500000000, 2256.99435300000000, 1128.49717600000000, 564.24858800000005, 282.12429400000002,
			141.06214700000001, 70.531074000000004 };

	private MapStyle mapStyle = MapStyle.ROAD;

	private String mapVersion = "v1";

	private String culture = "en-US";

	private URL logoUrl;

	private String appId = null;

	private BingMapsResult metadata;

	/* Defines the extents values */
	public static final double BING_MAPS_XMIN = -20037508.34278;

	public static final double BING_MAPS_YMIN = -20037508.34278;

	public static final double BING_MAPS_XMAX = 20037508.34278;

	public static final double BING_MAPS_YMAX = 20037508.342787;

	private static String restVersion = "V1";

	private static String metadataUrl = "https://dev.virtualearth.net/REST/" + restVersion
			+ "/Imagery/Metadata/";

	/**
	 * Creates a new Bing Maps Layer using the given application ID and the
	 * given style. The layer is initialized asynchronously.
	 * 
	 * @param appId
	 *            The Bing Maps application ID required to make a REST API call.
	 * @param mapStyle
	 *            The Bing Maps style.<br/>
	 *            <li>Aerial (MapStyle.AERIAL) <li>Aerial with labels
	 *            (MapStyle.AERIAL_WITH_LABELS) <li>Road (MapStyle.ROAD)
	 */
	public BingMapsLayer(String appId, MapStyle mapStyle) {
		this(appId, mapStyle, true);
	}

	/**
	 * Creates a new Bing Maps Layer using the given application ID and the
	 * given style.
	 * 
	 * @param appId
	 *            The Bing Maps application ID required to make a REST API call.
	 * @param mapStyle
	 *            The Bing Maps style.<br/>
	 *            <li>Aerial (MapStyle.AERIAL) <li>Aerial with labels
	 *            (MapStyle.AERIAL_WITH_LABELS) <li>Road (MapStyle.ROAD)
	 * @param isAsync
	 *            When <code>true</code>, the layer is initialized on the
	 *            service executor; when <code>false</code>, no initialization
	 *            is started by the constructor.
	 */
	public BingMapsLayer(String appId, MapStyle mapStyle, boolean isAsync) {
		super(metadataUrl);
		this.appId = appId;
		this.mapStyle = mapStyle;
		this.isBingMap = true;
		// With isAsync false, the caller must initialize the layer itself. A rejected task is only
		// logged.
		if (isAsync) {
			try {
				getServiceExecutor().submit(new Runnable() {
					@Override
					public void run() {
						initLayer();
					}
				});
			} catch (RejectedExecutionException e) {
				Log.e("ArcGIS", "initialization of the layer failed.", e);
			}
		}
	}

	/**
	 * Returns the URL of the brand logo retrieved with the metadata.
	 */
	public URL getLogoUrl() {
		return logoUrl;
	}

	private static Bitmap logoBitmap;

	private static ByteArrayInputStream logoStream;

	/**
	 * Internal initialization of the layer.
	 */
	@Override
	protected void initLayer() {
		// A native handle is created only once. If it is still 0 afterwards, the layer reports
		// failure without contacting the service.
		if (getID() == 0) {
			nativeHandle = create();
		}
		if (getID() == 0) {
			changeStatus(OnStatusChangedListener.STATUS.fromInt(-1000));
			Log.e("ArcGIS", "url =" + getUrl());
		} else {
			try {
				// Metadata must load first, because the tile size passed to TileInfo and the tile
				// URL template both come from it.
				loadMetadata();
				setDefaultSpatialReference(SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE));
				setFullExtent(new Envelope(BING_MAPS_XMIN, BING_MAPS_YMIN, BING_MAPS_XMAX, BING_MAPS_YMAX));
				// The origin is the top-left corner of the full extent. The level count is taken
				// from scales, so resolutions must keep the same length.
				setTileInfo(new TileInfo(new Point(BING_MAPS_XMIN, BING_MAPS_YMAX), scales, resolutions, scales.length,
						96, metadata.getImageWidth(), metadata.getImageHeight()));
				super.initLayer();
			} catch (Exception e) {
				// Any failure during metadata or tile setup ends in this status, not in an
				// exception to the caller.
				changeStatus(OnStatusChangedListener.STATUS.fromInt(-1005));
				Log.e("ArcGIS", "Bing map url =" + getUrl(), e);
			}
		}
	}

	/**
	 * Loads the Bing Maps metadata used for the layer initialization. This REST
	 * API call is done over an https connection.
	 * 
	 * @throws Exception
	 */
	void loadMetadata() throws Exception {
		JsonParser reader = JsonRequestHandler.requestJsonParser(metadataUrl + mapStyle.toString(), createQueryParams(),
				(ConnectionContext) null);
		Response response = new Response(BingMapsResult.class);
		response.fromJson(reader);
		// Only the first result is used, and an empty or missing result list aborts
		// initialization.
		if (response.getResults() == null || response.getResults().isEmpty()) {
			throw new Exception("No Bing Maps information retrieved, unable to create the layer.");
		}
		metadata = (BingMapsResult) response.getResults().get(0);
		// The layer URL becomes the tile template from the metadata, replacing the metadata
		// endpoint given to the constructor.
		setUrl(metadata.getImageUrl());
		logoUrl = response.getBrandLogoUri();
		loadLogo();
	}

	/*
	 * Creates the query parameters to perform the REST API call.
	 */
	private Map<String, String> createQueryParams() throws Exception {
		// Requests need a non-blank application ID, so a missing ID fails before any network call.
		if (appId == null || appId.trim().length() == 0) {
			throw new Exception("No Bing Maps application ID defined, unable to create the layer.");
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("mv", mapVersion);
		m.put("key", appId);
		return m;
	}

	/**
	 * Creates a tile URL from the culture, subdomain and quadkey and retrieves
	 * the image bytes.
	 * 
	 * @param level
	 *            The zoom level.
	 * @param col
	 *            The column value (x).
	 * @param row
	 *            The row value (y).
	 */
	@Override
	protected byte[] getTile(int level, int col, int row) throws Exception {
		String constitutedUrl = metadata.getImageUrl();
		// A blank culture is reset on the field itself, so the fallback sticks for later tiles.
		if (culture == null || culture.trim().length() == 0) {
			culture = "en-US";
		}
		// The braces are escaped because replaceFirst treats the placeholder as a regular
		// expression.
		constitutedUrl = constitutedUrl.replaceFirst("\\{culture\\}", culture);
		if (metadata.getImageUrlSubdomains() != null && metadata.getImageUrlSubdomains().length > 0) {
			// Rows cycle through the subdomains, e.g. with 4 subdomains row 5 uses index 1. An
			// empty list makes every tile request fail.
			constitutedUrl = constitutedUrl.replaceFirst("\\{subdomain\\}", metadata.getImageUrlSubdomains()[row
					% metadata.getImageUrlSubdomains().length]);
		} else {
			throw new Exception("No subdomains have been retrieved: the tile URL cannot be constituted!");
		}

		// builds the quadkey from the column and row bits of each level
		String quadKey = "";
		// Each pass emits one base-4 digit, high bit first: the column bit adds 1 and the row bit
		// adds 2. The quadkey has level + 1 digits, e.g. level 1, col 3, row 2 gives "31".
		for (int i = level + 1; i > 0; i--) {
			char digit = '0';
			int mask = 1 << (i - 1);
			if ((col & mask) != 0) {
				digit++;
			}
			if ((row & mask) != 0) {
				digit++;
				digit++;
			}
			quadKey += digit;
		}
		constitutedUrl = constitutedUrl.replaceFirst("\\{quadkey\\}", quadKey);

		return HttpRequestExecutor.requestBytes(constitutedUrl, null, null, noTileListener);
	}

	ResponseListener noTileListener = new ResponseListener() {

		@Override
		public boolean onResponseInterception(HttpResponse response) {
			// Only the first X-VE-Tile-Info header is checked. The response is flagged only when
			// its value is "no-tile", in any letter case.
			Header[] hList = response.getHeaders("X-VE-Tile-Info");
			if (hList != null && hList.length > 0) {
				return "no-tile".equalsIgnoreCase(hList[0].getValue());
			}
			return false;
		}
	};

	/**
	 * Returns the Bing Maps map style. the map style values are: <li>Aerial
	 * (MapStyle.AERIAL) <li>Aerial with labels (MapStyle.AERIAL_WITH_LABELS)
	 * <li>Road (MapStyle.ROAD)
	 */
	public MapStyle getMapStyle() {
		return mapStyle;
	}

	/**
	 * Sets Bing Maps map style. The map style values are: <li>Aerial
	 * (MapStyle.AERIAL) <li>Aerial with labels (MapStyle.AERIAL_WITH_LABELS)
	 * <li>Road (MapStyle.ROAD)
	 * 
	 * @param mapStyle
	 *            The map style.
	 */
	public void setMapStyle(MapStyle mapStyle) {
		// A new style takes effect only when metadata is reloaded, for example through refresh.
		this.mapStyle = mapStyle;
	}

	/**
	 * Returns the map version.
	 */
	public String getMapVersion() {
		return mapVersion;
	}

	/**
	 * Sets the map version value.
	 * 
	 * @param mapVersion
	 *            The map version.
	 */
	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}

	/**
	 * Returns the culture value.
	 */
	public String getCulture() {
		return culture;
	}

	/**
	 * Sets the culture value.
	 * 
	 * @param culture
	 *            The culture.
	 */
	public void setCulture(String culture) {
		// The culture is read on every tile request, so a change applies to tiles fetched
		// afterwards.
		this.culture = culture;
	}

	/**
	 * Returns the Bing Maps application ID.
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * Sets the Bing Maps application ID.
	 * 
	 * @param appId
	 *            The application ID.
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Refresh the layer, e.g., re-initialize with the parameter values.
	 */
	public void refresh() {
		try {
			getServiceExecutor().submit(new Runnable() {
				public void run() {
					// Only an initialized layer is refreshed. New metadata, so a changed style,
					// version or ID, applies before cached tiles are dropped. Failures are only
					// logged.
					if (isInitialized()) {
						try {
							loadMetadata();
							clearTiles();
						} catch (Exception e) {
							Log.e("ArcGIS", "Re-initialization of the layer failed.", e);
						}
					}
				}
			});
		} catch (RejectedExecutionException e) {
			// the executor refused the task; the layer is left as it is
		}
	}

	/**
	 * Returns the Bing Maps' logo bitmap. The logo is decoded only once, when
	 * both the width and the height are greater than 1.
	 * 
	 * @param width
	 *            The desired bitmap width.
	 * @param height
	 *            The desired bitmap height.
	 */
	public Bitmap getBingLogo(int width, int height) {
		// The logo is static and shared by all instances, and it is decoded at most once. After
		// that the stream is discarded, so later sizes are ignored. Sizes of 1 or less return
		// whatever is cached, possibly null.
		if (logoBitmap == null && logoStream != null && width > 1 && height > 1) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.outHeight = height;
			opt.outWidth = width;
			opt.inPurgeable = true;
			logoBitmap = BitmapFactory.decodeStream(logoStream, null, opt);
			try {
				logoStream.close();
			} catch (IOException e) {
				Log.e("ArcGIS", "Error while trying to close.", e);
			}
			logoStream = null;
		}
		return logoBitmap;
	}

	@Override
	public void reinitializeLayer(UserCredentials usercredentials) {
	}

	public void reinitializeLayer(String appId) {
		// The ID is set before the base re-initialization, which runs with null credentials.
		this.appId = appId;
		super.reinitializeLayer(null);
	}

	/**
	 * The whole logo is buffered in memory so it can be decoded later, after the connection is
	 * closed. Without a logo URL, the previous stream is kept.
	 */
	private void loadLogo() {
		InputStream inputStream = null;
		try {
			if (getLogoUrl() != null) {
				inputStream = getLogoUrl().openStream();
				byte[] buffer = new byte[1024];
				int read = 0;
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				while ((read = inputStream.read(buffer)) != -1) {
					os.write(buffer, 0, read);
				}
				byte[] bytes = os.toByteArray();
				logoStream = new ByteArrayInputStream(bytes);
				Log.i("ArcGIS.LifeCycle", "bingLogo is created...");
			}
		} catch (IOException e) {
			Log.e("ArcGIS", "Error while trying to load the Bing logo.", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e("ArcGIS", "Error while trying to load the Bing logo.", e);
				}
			}
		}
	}
}
