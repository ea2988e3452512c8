package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.ExecutorPools;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * A Locator geocodes address values. There are two implementations: -
 * {@link OnlineLocator} uses an online locator service that has pre-defined input
 * and output fields. - {@link LocalLocator} uses a pre-installed geocoding
 * package that has pre-defined input and output fields.
 */

public abstract class Locator {

	/**
	 * Distance that findAddress passes to reverseGeocode as distanceMeters.
	 */
	private static final int TOLERANCE = 100;

	/**
	 * Package-private, so only classes in this package can subclass Locator.
	 */
	Locator() {
	}

	/**
	 * Creates an instance of the {@link OnlineLocator} class.
	 * 
	 * @return {@link Locator}
	 */
	public static Locator createOnlineLocator() {
		// findLocation and findAddress fall back to this default locator when given none.
		return new OnlineLocator();
	}

	/**
	 * Creates an instance of the {@link OnlineLocator} class.
	 * 
	 * @param url
	 *            (String) locator service URL
	 * @return {@link Locator}
	 */
	public static Locator createOnlineLocator(String url) {
		return new OnlineLocator(url);
	}

	/**
	 * Creates an instance of the {@link OnlineLocator} class.
	 * 
	 * @param url
	 *            (String) locator service URL.
	 * @param userCredentials
	 *            username/password to access secure locator service.
	 * @return Locator
	 */
	public static Locator createOnlineLocator(String url,
			UserCredentials userCredentials) {
		return new OnlineLocator(url, userCredentials);
	}

	/**
	 * Creates an instance of the {@link LocalLocator} class.
	 * 
	 * @param localLocatorFilePath
	 *            (String) path to the locator file directory
	 * @return {@link Locator}
	 */
	public static Locator createLocalLocator(String localLocatorFilePath) {
		return new LocalLocator(localLocatorFilePath);
	}

	/**
	 * Creates an instance of the {@link LocalLocator} class.
	 * 
	 * @param localLocatorFilePath
	 *            (String) path to the locator file directory
	 * @param settings
	 *            (LocatorSettings) the locator setting use when open locator
	 * @return {@link Locator}
	 */
	public static Locator createLocalLocator(String localLocatorFilePath,
			LocatorSettings settings) {
		return new LocalLocator(localLocatorFilePath, settings);
	}

	/**
	 * Retrieves basic information about the locator.
	 * 
	 * @return (LocatorServiceInfo) the object that contains candidate fields.
	 * @throws Exception
	 *             if geocoding services cannot be reached or other I/O errors
	 *             interfere with communications.
	 */
	public abstract LocatorServiceInfo getInfo() throws Exception;

	/**
	 * Performs geocode given a set of attributes for a pre-defined input field
	 * in the locator.
	 * 
	 * @param attributes
	 *            specific values corresponding to a field in the locator
	 * @param fieldNames
	 *            List of names of fields, values for which are to be returned
	 * @return a list of candidate locations.
	 * @throws Exception
	 *             if the geocode fails.
	 */
	public abstract List<LocatorGeocodeResult> geocode(
			Map<String, String> attributes, List<String> fieldNames)
			throws Exception;

	/**
	 * Performs geocode given a set of attributes for a pre-defined input field
	 * in the locator.
	 * 
	 * @param attributes
	 *            specific values corresponding to a field in the locator
	 * @param fieldNames
	 *            List of names of fields, values for which are to be returned
	 * @param spatialReference
	 *            {@link SpatialReference} of desired geocode result geometry
	 * @return a list of candidate locations.
	 * @throws Exception
	 *             if the geocode fails.
	 */
	public abstract List<LocatorGeocodeResult> geocode(
			Map<String, String> attributes, List<String> fieldNames,
			SpatialReference spatialReference) throws Exception;

	/**
	 * Geocodes an address with extended geocoding parameters.
	 * 
	 * @param params
	 *            the parameters for geocoding an address, see
	 *            {@link LocatorGeocodeParameters}
	 * @return a list of candidate locations.
	 * @throws Exception
	 *             if the geocode fails.
	 */
	public abstract List<LocatorGeocodeResult> geocode(
			LocatorGeocodeParameters params) throws Exception;

	/**
	 * The asynchronous method performs geocode given a set of attributes for a
	 * pre-defined input field in the locator.
	 * 
	 * @param attributes
	 *            specific values corresponding to a field in the locator;
	 *            values will match to (if available in the locator) Address,
	 *            City, State, Country and ZIPCode
	 * @param fieldNames
	 *            List of names of fields, values for which are to be returned
	 *            by the geocode request
	 * @param callback
	 *            The callback handles the geocode response from server. If the
	 *            request is successful, the handler returns a list of
	 *            {@link LocatorGeocodeResult} candidate locations. When the
	 *            request fails, the callback.onError will be called.
	 * @return Future of requesting the geocode, which can be cancelled.
	 */
	public Future<List<LocatorGeocodeResult>> geocode(
			final Map<String, String> attributes, final List<String> fieldNames,
			CallbackListener<List<LocatorGeocodeResult>> callback) {

		// Runs the synchronous geocode on ExecutorPools.downloadPool. If the worker thread is
		// interrupted after the call returns, as by Future.cancel(true), the callback is skipped.
		// A null callback is allowed.
		final CallbackListener<List<LocatorGeocodeResult>> cb = callback;

		Callable<List<LocatorGeocodeResult>> query = new Callable<List<LocatorGeocodeResult>>() {
			@Override
			public List<LocatorGeocodeResult> call() {
				List<LocatorGeocodeResult> locations = null;
				try {
					locations = geocode(attributes, fieldNames);

					// Check to see if this task has been cancelled
					if (Thread.currentThread().isInterrupted()) {
						// cancelled
						return locations;
					}

					// Reached only when the call succeeded and the thread was not interrupted.
					if (cb != null) {
						cb.onCallback(locations);
					}
				} catch (Exception e) {
					// Exceptions are not rethrown, so the Future completes normally with a null
					// value and the error goes only to onError.
					if (cb != null) {
						cb.onError(e);
					}
				}

				return locations;
			}
		};
		return ExecutorPools.downloadPool.submit(query);
	}

	/**
	 * The asynchronous method performs geocode given a set of attributes for a
	 * pre-defined input field in the locator.
	 * 
	 * @param attributes
	 *            specific values corresponding to a field in the locator;
	 *            values will match to (if available in the locator) Address,
	 *            City, State, Country and ZIPCode
	 * @param fieldNames
	 *            List of names of fields, values for which are to be returned
	 *            by the geocode request
	 * @param spatialReference
	 *            {@link SpatialReference} of desired geocode result geometry
	 * @param callback
	 *            The callback handles the geocode response from server. If the
	 *            request is successful, the handler returns a list of
	 *            {@link LocatorGeocodeResult} candidate locations. When the
	 *            request fails, the callback.onError will be called.
	 * @return Future (Future<List<LocatorGeocodeResult>) of requesting the
	 *         geocode, which can be cancelled.
	 */
	public Future<List<LocatorGeocodeResult>> geocode(
			final Map<String, String> attributes,
			final List<String> fieldNames,
			final SpatialReference spatialReference,
			CallbackListener<List<LocatorGeocodeResult>> callback) {

		// Same flow as the two-argument version, with spatialReference forwarded as the output
		// reference.
		final CallbackListener<List<LocatorGeocodeResult>> cb = callback;

		Callable<List<LocatorGeocodeResult>> query = new Callable<List<LocatorGeocodeResult>>() {

			@Override
			public List<LocatorGeocodeResult> call() {
				List<LocatorGeocodeResult> locations = null;
				try {
					locations = geocode(attributes, fieldNames, spatialReference);

					// Check to see if this task has been cancelled
					if (Thread.currentThread().isInterrupted()) {
						// cancelled
						return locations;
					}

					if (cb != null) {
						cb.onCallback(locations);
					}
				} catch (Exception e) {
					if (cb != null) {
						cb.onError(e);
					}
				}

				return locations;
			}
		};

		return ExecutorPools.downloadPool.submit(query);
	}

	/**
	 * Geocode an address with extended geocoding parameters. Extended
	 * parameters support spatial reference of the addresses and result
	 * geometries, preferred candidates, and attribute filtering based on a
	 * where clause or subfields of an address.
	 * 
	 * @param params
	 *            the parameters for geocoding an address to get all available
	 *            geocoding parameters, see {@link LocatorGeocodeParameters};
	 * @return Future (Future<List<LocatorGeocodeResult>) of requesting the
	 *         geocode, which can be cancelled.
	 */
	public Future<List<LocatorGeocodeResult>> geocode(
			final LocatorGeocodeParameters params,
			CallbackListener<List<LocatorGeocodeResult>> callback) {
		// Runs geocode(params) on ExecutorPools.downloadPool. A thread interrupted after the call
		// returns skips the callback.
		final CallbackListener<List<LocatorGeocodeResult>> cb = callback;
		Callable<List<LocatorGeocodeResult>> query = new Callable<List<LocatorGeocodeResult>>() {
			@Override
			public List<LocatorGeocodeResult> call() {
				List<LocatorGeocodeResult> locations = null;
				try {
					locations = geocode(params);

					// Check to see if this task has been cancelled
					if (Thread.currentThread().isInterrupted()) {
						// cancelled
						return locations;
					}

					if (cb != null) {
						cb.onCallback(locations);
					}
				} catch (Exception e) {
					if (cb != null) {
						cb.onError(e);
					}
				}

				return locations;
			}
		};
		return ExecutorPools.downloadPool.submit(query);
	}

	/**
	 * Geocodes a free-text address to a {@link Point} location with
	 * attributes.
	 * 
	 * @param params
	 *            (LocatorFindParameters) user-defined find parameters.
	 * @return a list of found locations and their attributes.
	 * @throws Exception
	 *             if geocoding services cannot be reached or other I/O errors
	 *             interfere with communications.
	 */
	public abstract List<LocatorGeocodeResult> find(LocatorFindParameters params)
			throws Exception;

	/**
	 * Performs a find method call to obtain the location of a free-text
	 * address.
	 * 
	 * @param params
	 *            user-defined find parameters.
	 * @param callback
	 *            The callback handles the find response from server. If the
	 *            request is successful, the handler returns a list of
	 *            {@link LocatorGeocodeResult} candidate locations. When the
	 *            request fails, the callback.onError will be called.
	 * @return Future of requesting the find, which can be cancelled.
	 */
	public Future<List<LocatorGeocodeResult>> find(
			final LocatorFindParameters params,
			CallbackListener<List<LocatorGeocodeResult>> callback) {

		// Runs find(params) on ExecutorPools.downloadPool. Interrupted threads skip the callback,
		// and failures reach onError with the Future's value left null.
		final CallbackListener<List<LocatorGeocodeResult>> cb = callback;

		Callable<List<LocatorGeocodeResult>> query = new Callable<List<LocatorGeocodeResult>>() {
			@Override
			public List<LocatorGeocodeResult> call() {
				List<LocatorGeocodeResult> locations = null;
				try {
					locations = find(params);

					// Check to see if this task has been cancelled
					if (Thread.currentThread().isInterrupted()) {
						// cancelled
						return locations;
					}

					if (cb != null) {
						cb.onCallback(locations);
					}
				} catch (Exception e) {
					if (cb != null) {
						cb.onError(e);
					}
				}

				return locations;
			}

		};

		return ExecutorPools.downloadPool.submit(query);
	}

	/**
	 * Finds an approximate address, intersection, or place name for a point
	 * location.
	 * 
	 * @param location
	 *            (Point) the location for which to find an address.
	 * @param distanceMeters
	 *            the distance of the searchable area around the address to
	 *            the location.
	 * @return the reverse geocode result.
	 * @throws Exception
	 *             if the reverse geocode fails.
	 */
	public abstract LocatorReverseGeocodeResult reverseGeocode(Point location,
			double distanceMeters) throws Exception;

	/**
	 * Finds an approximate address, intersection, or place name for a point
	 * location.
	 * 
	 * @param location
	 *            (Point) the location for which to find an address.
	 * @param distanceMeters
	 *            the distance of the searchable area around the address to
	 *            the location.
	 * @param inSR
	 *            (SpatialReference) the spatial reference of the location.
	 * @param outSR
	 *            (SpatialReference) the spatial reference of the candidate's
	 *            location.
	 * @return the reverse geocode result.
	 * @throws Exception
	 *             if geocoding services cannot be reached or other I/O errors
	 *             interfere with communications.
	 */
	public abstract LocatorReverseGeocodeResult reverseGeocode(Point location,
			double distanceMeters, SpatialReference inSR, SpatialReference outSR)
			throws Exception;

	/**
	 * Finds an approximate address, intersection, or place name for a point
	 * location.
	 * 
	 * @param location
	 *            (Point) the location for which to find an address.
	 * @param callback
	 *            The callback handles the reverse geocode response from server.
	 *            If the request is successful, the handler returns a
	 *            {@link LocatorReverseGeocodeResult} candidate locations. When
	 *            the request fails, the callback.onError will be called.
	 * @return Future of requesting the reverse geocode, which can be cancelled.
	 */
	public Future<LocatorReverseGeocodeResult> reverseGeocode(
			final Point location, final double distanceMeters,
			CallbackListener<LocatorReverseGeocodeResult> callback) {

		// Runs the two-argument reverseGeocode on ExecutorPools.downloadPool. Cancellation and
		// error handling match the geocode methods.
		final CallbackListener<LocatorReverseGeocodeResult> cb = callback;

		Callable<LocatorReverseGeocodeResult> query = new Callable<LocatorReverseGeocodeResult>() {
			@Override
			public LocatorReverseGeocodeResult call() {
				LocatorReverseGeocodeResult result = null;
				try {
					result = reverseGeocode(location, distanceMeters);

					// Check to see if this task has been cancelled
					if (Thread.currentThread().isInterrupted()) {
						// cancelled
						return result;
					}

					if (cb != null) {
						cb.onCallback(result);
					}
				} catch (Exception e) {
					if (cb != null) {
						cb.onError(e);
					}
				}

				return result;
			}

		};

		return ExecutorPools.downloadPool.submit(query);
	}

	/**
	 * Finds an approximate address, intersection, or place name for a point
	 * location.
	 * 
	 * @param location
	 *            (Point) the location for which to find an address.
	 * @param distanceMeters
	 *            the distance of the searchable area around the address to
	 *            the location.
	 * @param inSR
	 *            (SpatialReference) the spatial reference of the location.
	 * @param outSR
	 *            (SpatialReference) the spatial reference of the candidate's
	 *            location.
	 * @param callback
	 *            The callback handles the reverse geocode response from server.
	 *            If the request is successful, the handler returns a
	 *            {@link LocatorReverseGeocodeResult} candidate locations. When
	 *            the request fails, the callback.onError will be called.
	 * @return Future of requesting the reverse geocode, which can be cancelled.
	 */
	public Future<LocatorReverseGeocodeResult> reverseGeocode(
			final Point location, final double distanceMeters,
			final SpatialReference inSR, final SpatialReference outSR,
			CallbackListener<LocatorReverseGeocodeResult> callback) {

		// Runs reverseGeocode with explicit input and output references on
		// ExecutorPools.downloadPool. Cancellation and error handling match the other methods.
		final CallbackListener<LocatorReverseGeocodeResult> cb = callback;

		Callable<LocatorReverseGeocodeResult> query = new Callable<LocatorReverseGeocodeResult>() {

			@Override
			public LocatorReverseGeocodeResult call() {
				LocatorReverseGeocodeResult result = null;
				try {
					result = reverseGeocode(location, distanceMeters,
							inSR, outSR);

					// Check to see if this task has been cancelled
					if (Thread.currentThread().isInterrupted()) {
						// cancelled
						return result;
					}

					if (cb != null) {
						cb.onCallback(result);
					}
				} catch (Exception e) {
					if (cb != null) {
						cb.onError(e);
					}
				}

				return result;
			}
		};

		return ExecutorPools.downloadPool.submit(query);
	}

	/**
	 * The method performs batch geocoding given a list of address values as
	 * address single-field or a list of address multi-fields.
	 * 
	 * @param addresses
	 *            a list of address single-field or address multi-fields.
	 * @param outSR
	 *            {@link SpatialReference} the spatial reference of the
	 *            geocoding result.
	 * @return {@link BatchGeocodeResult}
	 * @throws Exception
	 *             if geocoding services cannot be reached or other I/O errors
	 *             interfere with communications.
	 */
	public abstract BatchGeocodeResult batchGeocode(
			List<Map<String, String>> addresses, SpatialReference outSR)
			throws Exception;

	/**
	 * The asynchronous method performs batch geocoding given a list of address
	 * values as address single-field or a list of address multi-fields.
	 * 
	 * @param addresses
	 *            a list of address single-field or address multi-fields.
	 * @param outSR
	 *            {@link SpatialReference} the spatial reference of the
	 *            geocoding result
	 * @param callback
	 *            receives the {@link BatchGeocodeResult} or the error.
	 * @return Future of the batch geocode, which can be cancelled.
	 */
	public Future<BatchGeocodeResult> batchGeocode(
			final List<Map<String, String>> addresses, final SpatialReference outSR,
			CallbackListener<BatchGeocodeResult> callback) {

		// Runs batchGeocode on ExecutorPools.downloadPool. With a LocalLocator this always ends in
		// onError, because that implementation throws.
		final CallbackListener<BatchGeocodeResult> cb = callback;

		Callable<BatchGeocodeResult> query = new Callable<BatchGeocodeResult>() {
			@Override
			public BatchGeocodeResult call() {
				BatchGeocodeResult result = null;
				try {
					result = batchGeocode(addresses, outSR);

					// Check to see if this task has been cancelled
					if (Thread.currentThread().isInterrupted()) {
						// cancelled
						return result;
					}

					if (cb != null) {
						cb.onCallback(result);
					}
				} catch (Exception e) {
					if (cb != null) {
						cb.onError(e);
					}
				}

				return result;
			}

		};

		return ExecutorPools.downloadPool.submit(query);
	}

	/**
	 * Find one or more location by entering free-text location to a
	 * {@link Point} location with attributes.
	 * 
	 * @param text
	 *            the address to find
	 * @param callback
	 *            The callback handles the find response from server. If the
	 *            request is successful, the handler returns a list of
	 *            {@link LocatorGeocodeResult} candidate locations. When the
	 *            request fails, the callback.onError will be called.
	 * @return Future of requesting the find, which can be cancelled.
	 */
	public static Future<List<LocatorGeocodeResult>> findLocation(
			final String text, final Locator locator,
			CallbackListener<List<LocatorGeocodeResult>> callback) {

		// Unlike the instance methods, this runs on ExecutorPools.requestPool and works on any
		// given locator.
		final CallbackListener<List<LocatorGeocodeResult>> cb = callback;

		Callable<List<LocatorGeocodeResult>> query = new Callable<List<LocatorGeocodeResult>>() {
			@Override
			public List<LocatorGeocodeResult> call() {
				List<LocatorGeocodeResult> locations = null;
				// A null locator creates a new default online locator on every call.
				Locator loc = locator != null ? locator : Locator
						.createOnlineLocator();

				try {
					LocatorFindParameters params = new LocatorFindParameters(text);
					// Results are requested in WGS84 whatever the locator's own reference is.
					params.setOutSR(SpatialReference
							.create(SpatialReference.WKID_WGS84));
					locations = loc.find(params);

					// Check to see if this task has been cancelled
					if (Thread.currentThread().isInterrupted()) {
						// cancelled
						return locations;
					}

					if (cb != null) {
						cb.onCallback(locations);
					}
				} catch (Exception e) {
					if (cb != null) {
						cb.onError(e);
					}
				}

				return locations;
			}
		};

		return ExecutorPools.requestPool.submit(query);
	}

	/**
	 * Finds address from latitude/longitude coordinates, same as calling
	 * reverseGeocode, with a tolerance of 100 around the location.
	 *
	 * @param lat
	 *            the lat (latitude decimal degrees) of the location to geocode
	 * @param lon
	 *            the lon (longitude decimal degrees) of the location to geocode
	 * @param callback
	 *            The callback handles the reverse geocode response from server.
	 *            If the request is successful, the handler returns a
	 *            {@link LocatorReverseGeocodeResult} candidate locations. When
	 *            the request fails, the callback.onError will be called.
	 * @return Future of requesting the reverse geocode, which can be cancelled.
	 */
	public static Future<LocatorReverseGeocodeResult> findAddress(
			final double lat, final double lon, final Locator locator,
			CallbackListener<LocatorReverseGeocodeResult> callback) {

		// Runs on ExecutorPools.requestPool. A null locator creates a new default online locator
		// on every call.
		final CallbackListener<LocatorReverseGeocodeResult> cb = callback;

		Callable<LocatorReverseGeocodeResult> query = new Callable<LocatorReverseGeocodeResult>() {

			@Override
			public LocatorReverseGeocodeResult call() {
				LocatorReverseGeocodeResult result = null;
				Locator loc = locator != null ? locator : Locator
						.createOnlineLocator();
				try {
					// The same reference is used for input and output, so a LocalLocator performs
					// no projection here.
					SpatialReference spatialReference = SpatialReference
							.create(SpatialReference.WKID_WGS84);
					// Point takes x then y, hence longitude before latitude.
					result = loc.reverseGeocode(new Point(lon, lat),
							TOLERANCE, spatialReference, spatialReference);

					// Check to see if this task has been cancelled
					if (Thread.currentThread().isInterrupted()) {
						// cancelled
						return result;
					}

					if (cb != null) {
						cb.onCallback(result);
					}
				} catch (Exception e) {
					if (cb != null) {
						cb.onError(e);
					}
				}

				return result;
			}
		};

		return ExecutorPools.requestPool.submit(query);
	}
	/**
	 * Gets url or path.
	 */
	public abstract String getUrl();
	
	/**
	 * dispose the locator.
	 */
	public void dispose() {
	}
}
