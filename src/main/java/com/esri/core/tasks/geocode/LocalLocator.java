/*
 * Geocodes against a locator package on disk through native code, holding a native handle that
 * every operation passes back. The constructors open the package and store the handle. getInfo
 * turns flat string arrays from the native side into LocatorFieldInfo lists. The geocode overloads
 * and find all funnel into nativeGeocode, which builds the out-field list, projects the search
 * extent and converts the native result array into a list. Reverse geocoding projects the input
 * point when needed, batch geocoding always throws, and dispose releases the handle and zeroes it,
 * with finalize calling dispose too.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.RuntimeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A locator for performing geocoding from an installed locator package.
 */

class LocalLocator extends Locator {

	private static final String BATCH_GEOCODING_NOT_SUPPORTED = "Batch geocoding not supported for offline locators.";

	private static final String REVERSE_ERROR = "Unable to find address for the specified location.";

	/**
	 * Result cap used by the attribute-map geocode path only; find takes its cap from
	 * LocatorFindParameters.
	 */
	private static final int MAX_LOCATIONS = 10;

	/**
	 * A field is required only when its flag string equals this exactly; any other value,
	 * including "True", reads as not required.
	 */
	private static final String TRUE = "true";

	/**
	 * Sent as the sole out field when the caller passes null field names.
	 */
	private static final String WILDCARD = "*";

	/**
	 * Handle returned by createNativeLocator and passed to every native call; it is 0 after
	 * dispose.
	 */
	private long mNativePtr = 0;

	private String mFilePath = null;

	/**
	 * Loads the necessary locator libs
	 */
	static {
		// Runs once when the class loads, so native initialization happens before any constructor
		// calls createNativeLocator.
		RuntimeInfo.getNativeLoader().initialize();
	}

	/**
	 * A locator for performing geocoding from an installed locator package.
	 * 
	 * @param filePath
	 *            path to the locator file directory
	 */
	public LocalLocator(String filePath) {
		// With no settings, settingsSet is false and fixed values are passed: cacheRelations
		// false, excludeRedundantRelations true, preloadDictionaries false, memoryLimit 200.
		mNativePtr = createNativeLocator(filePath, false, false, true, false,
				200L);
		mFilePath = filePath;
	}

	/**
	 * A locator for performing geocoding from an installed locator package.
	 * 
	 * @param filePath
	 *            path to the locator file directory
	 * @param settings
	 *            LocatorSettings
	 */
	public LocalLocator(String filePath, LocatorSettings settings) {
		// settingsSet is true so the caller's values are forwarded; a null settings argument
		// throws NullPointerException before the native call.
		mNativePtr = createNativeLocator(filePath, true,
				settings.getCacheRelations(),
				settings.getExcludeRedundantRelations(),
				settings.getPreloadDictionaries(), settings.getMemoryLimit());
		mFilePath = filePath;
	}

	@Override
	public String getUrl() {
		return mFilePath;
	}

	@Override
	public LocatorServiceInfo getInfo() throws Exception {
		LocatorServiceInfo info = new LocatorServiceInfo();
		// Each native field array is read in groups of four (name, alias, type, required flag), so
		// 8 strings give two fields; a null array or a length not divisible by four leaves that
		// list empty.
		String[] result = getCandidateFields(mNativePtr);

		List<LocatorFieldInfo> fields = new ArrayList<LocatorFieldInfo>();
		if (result != null && result.length % 4 == 0) {
			for (int i = 0; i < result.length; i += 4) {
				LocatorFieldInfo field = new LocatorFieldInfo();
				field.setName(result[i]);
				field.setAlias(result[i + 1]);
				field.setType(result[i + 2]);
				field.setRequired(result[i + 3].equals(TRUE));
				fields.add(field);
			}
		}
		info.setCandidateFields(fields);

		List<LocatorFieldInfo> addressFields = new ArrayList<LocatorFieldInfo>();
		result = getAddressFields(mNativePtr);
		if (result != null && result.length % 4 == 0) {
			for (int i = 0; i < result.length; i += 4) {
				LocatorFieldInfo field = new LocatorFieldInfo();
				field.setName(result[i]);
				field.setAlias(result[i + 1]);
				field.setType(result[i + 2]);
				field.setRequired(result[i + 3].equals(TRUE));
				addressFields.add(field);
			}
		}
		info.setAddressFields(addressFields);

		List<LocatorFieldInfo> intersectionCandidateFields = new ArrayList<LocatorFieldInfo>();
		result = getIntersectionCanditateFields(mNativePtr);
		if (result != null && result.length % 4 == 0) {
			for (int i = 0; i < result.length; i += 4) {
				LocatorFieldInfo field = new LocatorFieldInfo();
				field.setName(result[i]);
				field.setAlias(result[i + 1]);
				field.setType(result[i + 2]);
				field.setRequired(result[i + 3].equals(TRUE));
				intersectionCandidateFields.add(field);
			}
		}
		info.setIntersectionCandidateFields(intersectionCandidateFields);

		// Only the first group of four is read for the single-line field; a null array or a length
		// not a multiple of four leaves it unset.
		result = getSingleLineAddressField(mNativePtr);
		if (result != null && result.length % 4 == 0) {
			LocatorFieldInfo field = new LocatorFieldInfo();
			field.setName(result[0]);
			field.setAlias(result[1]);
			field.setType(result[2]);
			field.setRequired(result[3].equals(TRUE));
			info.setSingleLineAddressField(field);
		}

		info.setSpatialReference(SpatialReference
				.create(getSpatialReference(mNativePtr)));

		info.setServiceDescription(getServiceDescription(mNativePtr));

		return info;
	}

	@Override
	public List<LocatorGeocodeResult> geocode(Map<String, String> attributes,
			List<String> fieldNames) throws Exception {
		// Casting null selects the overload taking a SpatialReference, leaving the output spatial
		// reference unset.
		return geocode(attributes, fieldNames, (SpatialReference) null);
	}

	@Override
	public List<LocatorGeocodeResult> geocode(Map<String, String> attributes,
			List<String> fieldNames, SpatialReference spatialReference)
			throws Exception {
		LocatorGeocodeParameters geocodeParameters = new LocatorGeocodeParameters();
		geocodeParameters.setAddressFields(attributes);
		geocodeParameters.setOutFields(fieldNames);
		geocodeParameters.setOutSR(spatialReference);

		return geocode(geocodeParameters);
	}

	@Override
	public List<LocatorGeocodeResult> geocode(LocatorGeocodeParameters params)
			throws Exception {

		Map<String, String> addressFields = params.getAddressFields();
		// A null or empty address map is rejected with REQUIRED_FIELD_MISSING before any native
		// call.
		if (addressFields == null || addressFields.isEmpty()) {
			throw new GeocodeException(Reason.REQUIRED_FIELD_MISSING);
		}

		// Flattens the map into alternating keys and values in its iteration order, e.g.
		// {Address=a, City=b} gives [Address, a, City, b]; the length is always even and at least
		// two, so nativeGeocode passes autoComplete as false.
		String[] keyValue = new String[addressFields.size() * 2];
		int i = 0;
		for (Map.Entry<String, String> entry : addressFields.entrySet()) {
			keyValue[i++] = entry.getKey();
			keyValue[i++] = entry.getValue();
		}

		List<LocatorGeocodeResult> locations = nativeGeocode(keyValue,
				params.getOutFields(), params.getSearchExtent(),
				params.getInSR(), params.getOutSR(), MAX_LOCATIONS);

		return locations;
	}

	@Override
	public List<LocatorGeocodeResult> find(LocatorFindParameters params)
			throws Exception {
		String text = params.getText();
		if (null == text || text.isEmpty()) {
			throw new GeocodeException(Reason.REQUIRED_FIELD_MISSING);
		}

		// The single-element array makes nativeGeocode pass autoComplete as true; null or empty
		// text is rejected first.
		return nativeGeocode(new String[] { text }, params.getOutFields(),
				params.getSearchExtent(), params.getInSR(), params.getOutSR(),
				params.getMaxLocations());
	}

	@Override
	public LocatorReverseGeocodeResult reverseGeocode(Point location,
			double distance) throws Exception {
		return reverseGeocode(location, distance, null, null);
	}

	@Override
	public LocatorReverseGeocodeResult reverseGeocode(Point location,
			double distance, SpatialReference inSR, SpatialReference outSR)
			throws Exception {
		// The point is projected only when both spatial references are given and their text
		// differs exactly; otherwise its coordinates are sent unchanged.
		if (inSR != null && outSR != null && !inSR.getText().equals(outSR.getText())) {
			location = (Point) GeometryEngine.project(location, inSR, outSR);
		}

		LocatorReverseGeocodeResult result = reverseGeocode(mNativePtr,
				location.getX(), location.getY(), distance,
				outSR == null ? null : outSR.getText());

		// A null native result becomes a GeocodeException with REVERSE_ERROR, so this method never
		// returns null.
		if (result == null)
			throw new GeocodeException(REVERSE_ERROR);

		return result;
	}

	@Override
	public BatchGeocodeResult batchGeocode(
			List<Map<String, String>> addresses, SpatialReference outSR)
			throws Exception {
		throw new GeocodeException(BATCH_GEOCODING_NOT_SUPPORTED);
	}

	@Override
	public void dispose() {
		// The handle is zeroed after release; a later call, such as from finalize after an
		// explicit dispose, passes 0 to the native dispose.
		dispose(mNativePtr);
		mNativePtr = 0;
	}

	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	private List<LocatorGeocodeResult> nativeGeocode(String[] attributes,
			List<String> fieldNames, Geometry searchExtent,
			SpatialReference inSR, SpatialReference outSR, int maxLocations) {
		// Null field names become the single wildcard entry; an empty list becomes an empty array,
		// not the wildcard.
		String[] outFields = fieldNames != null ? new String[fieldNames.size()]
				: new String[] { WILDCARD };
		if (fieldNames != null) {
			for (int i = 0; i < outFields.length; i++) {
				outFields[i] = fieldNames.get(i);
			}
		}

		// The extent is reprojected when needed, then serialized to an Esri shape byte buffer;
		// with no extent, null is passed.
		Geometry projected = checkAndProject(searchExtent, inSR, outSR);
		byte[] searchExtentEsriShapeBuffer = projected == null ? null
				: GeometryEngine.geometryToEsriShape(projected);
		String outSRString = outSR == null ? null : outSR.getText();

		// Only a one-element attribute array, as built by find, sets autoComplete to true.
		LocatorGeocodeResult[] results = geocode(mNativePtr,
				attributes.length == 1, attributes, true, false, outFields,
				searchExtentEsriShapeBuffer, outSRString, maxLocations);

		// A null native result yields an empty list; otherwise the array is copied into a new
		// modifiable ArrayList.
		return results != null ? new ArrayList<LocatorGeocodeResult>(
				Arrays.asList(results)) : new ArrayList<LocatorGeocodeResult>();
	}

	private static Geometry checkAndProject(Geometry searchExtent,
			SpatialReference inSR, SpatialReference outSR) {
		// Without an extent or either spatial reference, the extent is returned as is.
		if (searchExtent == null || inSR == null || outSR == null) {
			return searchExtent;
		}

		// Spatial reference text is compared ignoring case here, unlike the exact comparison in
		// reverseGeocode.
		if (inSR.getText().equalsIgnoreCase(outSR.getText())) {
			return searchExtent;
		}

		searchExtent = GeometryEngine.project(searchExtent, inSR, outSR);
		return searchExtent;
	}

	private native long createNativeLocator(String filePath,
			boolean settingsSet, boolean cacheRelations,
			boolean excludeRedundantRelations, boolean preloadDictionaries,
			long memoryLimit);

	private native void dispose(long nativeLocator);

	private native LocatorGeocodeResult[] geocode(long nativeLocator,
			boolean autoComplete, String[] address, boolean stlxCompatibility,
			boolean searchClusterLocations, String[] locatorOutFields,
			byte[] searchExtentEsriShapeBuffer, String outSRString,
			int maxResults);

	private native LocatorReverseGeocodeResult reverseGeocode(
			long nativeLocator, double x, double y, double distance,
			String outSRString);

	private native String[] getSingleLineAddressField(long nativeLocator);

	private native String[] getAddressFields(long nativeLocator);

	private native String[] getIntersectionCanditateFields(long nativeLocator);

	private native String[] getCandidateFields(long nativeLocator);

	private native String getServiceDescription(long nativeLocator);

	private native String getSpatialReference(long nativeLocator);
}
