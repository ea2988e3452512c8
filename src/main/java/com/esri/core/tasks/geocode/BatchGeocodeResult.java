/*
 * Parses a batch geocode JSON response into a spatial reference and a list of candidate locations.
 * fromJson walks the object's fields in one pass. It hands the "spatialReference" value and each
 * "locations" array element to their own parsers, skips every other field, and fills a new
 * instance through the package-private setter and the list field.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Batch Geocode Result
 */
public class BatchGeocodeResult {
	private SpatialReference _spatialReference;
	/**
	 * Starts empty, so a response with no "locations" field yields an empty list; getLocations
	 * returns this same list object.
	 */
	private List<LocatorGeocodeResult> _locations = new ArrayList<LocatorGeocodeResult>();

	void setSpatialReference(SpatialReference spatialReference) {
		this._spatialReference = spatialReference;
	}

	/**
	 * Gets the SpatialReference.
	 */
	public SpatialReference getSpatialReference() {
		return _spatialReference;
	}

	/**
	 * Gets the locations.
	 */
	public List<LocatorGeocodeResult> getLocations() {
		return _locations;
	}

	static public BatchGeocodeResult fromJson(JsonParser jp) throws Exception {
		// The parser must already sit on the object's opening token, otherwise the response is
		// rejected with EsriServiceException before anything is read.
		if (!JsonHelper.isObjectStart(jp)) {
			throw new EsriServiceException("This response cannot be parsed.");
		}
		
		BatchGeocodeResult batchGeocodeResult = new BatchGeocodeResult();
		
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String key = jp.getCurrentName();
			jp.nextToken(); // Move to value, or START_OBJECT/START_ARRAY
			if ("spatialReference".equals(key)) {
				SpatialReference spatialReference = SpatialReference.fromJson(jp);
				if (spatialReference != null) {
					batchGeocodeResult.setSpatialReference(spatialReference);
				}
			} else if ("locations".equals(key)) {
				// Each nextToken moves onto the next element's start or onto END_ARRAY, which
				// assumes each element parse ends on that element's last token; a null parse
				// result is dropped rather than added.
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					LocatorGeocodeResult lr = LocatorGeocodeResult.fromJson(jp);
					if (lr != null) {
						batchGeocodeResult._locations.add(lr);						
					}
				}
			} else {
				jp.skipChildren();
			}
		}
	
		return batchGeocodeResult;
	}
	
}
