package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.ConnectionContext;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.geocode.BatchGeocodeParams;
import com.esri.core.internal.tasks.geocode.BatchGeocodeTask;
import com.esri.core.internal.tasks.geocode.FindTask;
import com.esri.core.internal.tasks.geocode.FindParams;
import com.esri.core.internal.tasks.geocode.GeocodeTask;
import com.esri.core.internal.tasks.geocode.ReverseGeocodeParams;
import com.esri.core.internal.tasks.geocode.ReverseGeocodeTask;
import com.esri.core.io.UserCredentials;

import java.util.List;
import java.util.Map;

/**
 * A path to an online locator (geocoding) service.
 */
class OnlineLocator extends Locator {

	/**
	 * The external credentials, only set when the user passes them explicitly.
	 */
	private UserCredentials credential = null;
	private String url;
	private static final String ESRI_WORLD_LOCATOR_URL =

	"http://geocode.arcgis.com/arcgis/rest/services/World/GeocodeServer";

	/**
	 * Creates a OnlineLocator object, associated with the default Esri geocoding service.
	 */
	public OnlineLocator() {
		// The default constructor leaves the credential null, so requests to the default service
		// go out without explicit credentials.
		url = ESRI_WORLD_LOCATOR_URL;
	}

	/**
	 * Creates a OnlineLocator object, associated with an an online locator (geocoding) service.
	 *
	 * @param url the path of the Esri/user-local geocode service
	 */
	public OnlineLocator(String url) {
		this.url = url;
	}

	/**
	 * Creates a OnlineLocator object, associated with an an online locator (geocoding) service.
	 *
	 * @param url        the path of the Esri/user-local geocode service
	 * @param credential the credentials used for requests to the service; a copy is kept.
	 */
	public OnlineLocator(String url, UserCredentials credential) {
		this.url = url;
		// A null credential stays null and is not copied, so every task built by this locator gets
		// no explicit credentials.
		this.credential = credential != null ? credential.getCopy() : null;
	}

	/**
	 * Returns the path of the geocoding service.
	 */
	@Override
	public String getUrl() {
		return this.url;

	}

	/**
	 * Returns locator service information. (blocking call)
	 */
	@Override
	public LocatorServiceInfo getInfo() throws Exception {

		LocatorServiceInfo retObj;

		// No request parameters are passed, and a new connection context is built from the current
		// url and credential on each call; nothing is cached between calls.
		retObj = LocatorServiceInfo.fromJson(RequestHandler.requestJson(url, null,
				ConnectionContext.create(url, credential)));

		return retObj;
	}

	/**
	 * Geocodes address, returning all candidates that match input parameters. (blocking call)
	 *
	 * @param location    location to be geocoded.
	 * @param outFields   fields to be returned on results.
	 * @param outSR       SpatialReference of the output.
	 */
	@Override
	public List<LocatorGeocodeResult> geocode(Map<String, String> location,
			List<String> outFields, SpatialReference outSR) throws Exception
	{
		LocatorGeocodeParameters gcTaskParameters = createGeocodeParams(location,
				outFields, outSR);
		return geocode(gcTaskParameters);
	}

	/**
	 * Geocodes address, returning all candidates that match input parameters. (blocking call)
	 *
	 * @param address   location to be geocoded.
	 * @param outFields fields to be returned on results.
	 */
	@Override
	public List<LocatorGeocodeResult> geocode(Map<String, String> address, List<String> outFields) throws Exception
	{

		// The cast makes clear that the output spatial reference is null; the three-argument
		// overload passes it through unchanged.
		return geocode(address, outFields, (SpatialReference) null);
	}

	/**
	 * Geocodes address, returning all candidates that match input parameters. (blocking call)
	 *
	 * @param geocodeParams location parameter describing a location of one address
	 */
	@Override
	public List<LocatorGeocodeResult> geocode(
			LocatorGeocodeParameters geocodeParams) throws Exception {
		// Each call builds a new task from the current url and credential; no task is reused
		// across calls.
		GeocodeTask task = new GeocodeTask(geocodeParams.internalParams, url, credential);
		return task.execute();
	}

	/**
	 * Geocodes an address given the criteria provided in the location parameter. (blocking call)
	 *
	 * @param params the parameter to the Find operation.
	 */
	@Override
	public List<LocatorGeocodeResult> find(LocatorFindParameters params)
			throws Exception {

		FindParams internalParam = params.getParams();
		// Unlike the other operations, find reads the service path through getUrl(), so a subclass
		// that overrides getUrl changes only where find requests go.
		return new FindTask(internalParam, getUrl(), credential).execute();
	}

	/**
	 * Finds the address for the input location and returns as output the most probable address.
	 *
	 * @param point            point at which to perform a reverse geocode to obtain address.
	 * @param distanceInMeters distance around the point to search for a matching address.
	 */
	@Override
	public LocatorReverseGeocodeResult reverseGeocode(Point point, double distanceInMeters) throws Exception {
		// Both spatial references are left null when only a point and distance are given.
		return reverseGeocode(point, distanceInMeters, null, null);
	}

	/**
	 * Finds the address for the input location specified in inSR
	 * spatial reference, and returns as output the most probable address.
	 *
	 * @param loc           location for reverse geocode
	 * @param distanceMeter distance around the point to search for a matching address
	 * @param inSR          SpatialReference of the loc parameter.
	 * @param outSR         SpatialReference of address to be returned by the geocode service.
	 */
	@Override
	public LocatorReverseGeocodeResult reverseGeocode(Point loc,
			double distanceMeter, SpatialReference inSR, SpatialReference outSR)
			throws Exception
	{
		ReverseGeocodeParams rgcTaskParameters = generateReverseGeocodeParams(
				loc,
				distanceMeter,
				inSR,
				outSR);
		// The parameters are built fresh for every call and passed with the same url and
		// credential as the other operations.
		ReverseGeocodeTask task = new ReverseGeocodeTask(rgcTaskParameters, url,credential);
		return task.execute();
	}

	/**
	 * Batch geocode addresses, returning all candidates that match input parameters. (blocking call)
	 *
	 * @param locations locations to be geocoded.
	 * @param outSR     SpatialReference of the output.
	 */
	@Override
	public BatchGeocodeResult batchGeocode(List<Map<String, String>> locations,
			SpatialReference outSR) throws Exception
	{

		// Despite its name, this variable holds the batch parameters, not a task.
		BatchGeocodeParams task = createBatchGeocodeParams(locations, outSR);

		BatchGeocodeTask geocodeTask = new BatchGeocodeTask(task, url,credential);

		return geocodeTask.execute();
	}

	/**
	 * Constructs reverse geocode task internal parameters.
	 */
	private ReverseGeocodeParams generateReverseGeocodeParams(Point loc,
			double distanceMeter, SpatialReference inSR, SpatialReference outSR) {
		// The arguments are copied as given; the point, distance and spatial references are not
		// checked here.
		ReverseGeocodeParams rgcTaskParam = new ReverseGeocodeParams();
		rgcTaskParam.location = loc;
		rgcTaskParam.distance = distanceMeter;
		rgcTaskParam.inSR = inSR;
		rgcTaskParam.outSR = outSR;

		return rgcTaskParam;
	}

	/**
	 * Constructs geocode task internal parameters.
	 */
	private LocatorGeocodeParameters createGeocodeParams(
			Map<String, String> address, List<String> outFields, SpatialReference outSR)
	{

		LocatorGeocodeParameters paramObj = new LocatorGeocodeParameters();

		paramObj.setAddressFields(address);
		paramObj.setOutFields(outFields);
		paramObj.setOutSR(outSR);

		return paramObj;
	}

	/**
	 * Constructs bulk geocode task internal parameters.
	 */
	private BatchGeocodeParams createBatchGeocodeParams(
			List<Map<String, String>> addresses, SpatialReference outSR) {

		BatchGeocodeParams gcTaskParams = new BatchGeocodeParams();

		// The caller's list is stored by reference, so changes made to it before the task executes
		// appear in the request.
		gcTaskParams.addresses = addresses;
		gcTaskParams.outSR = outSR;

		return gcTaskParams;
	}
}
