package com.esri.core.tasks.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;

import java.util.Date;

/**
 * Settings for a route solve. Each getter and setter pair reads and writes one request option.
 */
public interface RouteParameters {

	public abstract void dispose();

	public abstract String getDirectionsLanguage();

	public abstract void setDirectionsLanguage(String language);

	/**
	 * Gets the output type of directions.
	 *
	 * @return the directions output type
	 */
	public abstract DirectionsOutputType getDirectionsOutputType();

	/**
	 * Sets the output type of directions.
	 * @param outputType The output type as a DirectionsOutputType enum.
	 */
	public abstract void setDirectionsOutputType(
			DirectionsOutputType outputType);

	public abstract DirectionsLengthUnit getDirectionsLengthUnit();

	public abstract void setDirectionsLengthUnit(
			DirectionsLengthUnit directionsLengthUnit);

	/**
	 * The setter takes a Boolean, which may be null, while the getter returns a primitive boolean.
	 * An unset value therefore cannot be told apart from a set one through the getter. The same
	 * holds for the preserve-stop, time-window and invalid-location pairs.
	 */
	public abstract boolean getFindBestSequence();

	public abstract void setFindBestSequence(Boolean findBestSequence);

	public abstract boolean getPreserveFirstStop();

	public abstract void setPreserveFirstStop(Boolean preserveFirstStop);

	public abstract boolean getPreserveLastStop();

	public abstract void setPreserveLastStop(Boolean preserveLastStop);

	public abstract String[] getRestrictionAttributeNames();

	public abstract void setRestrictionAttributeNames(
			String[] restrictionAttributeNames);

	public abstract String[] getAccumulateAttributeNames();

	public abstract void setAccumulateAttributeNames(
			String[] accumulateAttributeNames);

	public abstract String getImpedanceAttributeName();

	public abstract void setImpedanceAttributeName(
			String impedanceAttributeName);

	public abstract AttributeParameterValue[] getAttributeParameterValues();

	public abstract void setAttributeParameterValues(
			AttributeParameterValue[] attributeParameterValues);

	public abstract Date getStartTime();

	public abstract void setStartTime(Date startTime);

	public abstract boolean isReturnDirections();

	/**
	 * Sets a value that indicates if the task should return directions (turn-by-turn instructions).
	 * @param value A boolean specifying whether directions are returned.
	 */
	public abstract void setReturnDirections(boolean value);

	public abstract boolean isReturnRoutes();

	/**
	 * Sets a value that indicates if the task should return route geometries.
	 * @param value A boolean specifying whether routes are returned.
	 */
	public abstract void setReturnRoutes(boolean value);

	public abstract boolean isReturnStops();

	/**
	 * Sets a value that indicates if the task should return the stops used by the analysis.
	 * @param value A boolean specifying whether stops are returned.
	 */
	public abstract void setReturnStops(boolean value);

	/**
	 * Gets a value that indicates if the task should return point barriers that were used in the analysis.
	 * @return A boolean specifying whether the point barriers are returned.
	 */
	public abstract boolean isReturnPointBarriers();

	/**
	 * Sets a value that indicates if the task should return point barriers that were used in the analysis.
	 * @param value A boolean specifying whether the point barriers are returned.
	 */
	public abstract void setReturnPointBarriers(boolean value);

	/**
	 * Gets a value that indicates if the task should return polyline barriers that were used in the analysis.
	 * @return A boolean specifying whether the polyline barriers are returned.
	 */
	public abstract boolean isReturnPolylineBarriers();

	/**
	 * Sets a value that indicates if the task should return polyline barriers that were used in the analysis.
	 * @param value A boolean specifying whether the polyline barriers are returned.
	 */
	public abstract void setReturnPolylineBarriers(boolean value);

	/**
	 * Gets a value that indicates if the task should return polygon barriers that were used in the analysis.
	 * @return A boolean specifying whether the polygon barriers are returned.
	 */
	public abstract boolean isReturnPolygonBarriers();

	/**
	 * Sets a value that indicates if the task should return polygon barriers that were used in the analysis.
	 * @param value A boolean specifying whether the polygon barriers are returned.
	 */
	public abstract void setReturnPolygonBarriers(boolean value);

	/**
	 * Gets a value that indicates if the task should return z values.
	 * @return A boolean specifying whether z is returned.
	 */
	public abstract boolean isReturnZ();

	/**
	 * Sets a value that indicates if the task should return z values.
	 * @param value A boolean specifying whether z is returned.
	 */
	public abstract void setReturnZ(boolean value);

	/**
	 * Returns a Double, which may be null. Unboxing it into a double without a check throws
	 * NullPointerException.
	 */
	public abstract Double getOutputGeometryPrecision();

	public abstract void setOutputGeometryPrecision(
			Double outputGeometryPrecision);

	public abstract Unit.EsriUnit getOutputGeometryPrecisionUnits();

	public abstract void setOutputGeometryPrecisionUnits(
			Unit.EsriUnit outputGeometryPrecisionUnits);

	public abstract String getDirectionsStyleName();

	public abstract void setDirectionsStyleName(String directionsStyleNameType);

	public abstract boolean getUseTimeWindows();

	public abstract void setUseTimeWindows(Boolean useTimeWindows);

	public abstract UTurnRestriction getRestrictUTurns();

	public abstract void setRestrictUTurns(UTurnRestriction restrictUTurns);

	public abstract NAFeatures getPointBarriers();

	public abstract void setPointBarriers(NAFeatures pointBarriers);

	public abstract NAFeatures getPolylineBarriers();

	public abstract void setPolylineBarriers(NAFeatures polylineBarriers);

	public abstract NAFeatures getPolygonBarriers();

	public abstract void setPolygonBarriers(NAFeatures polygonBarriers);

	/**
	 * Gets the stops, represented as a NAFeatures, used for route analysis.
	 * @return NAFeatures representing the stops.
	 */
	public abstract NAFeatures getStops();

	/**
	 * Sets the stops, represented as a NAFeatures, used for route analysis.
	 * @param stops NAFeatures representing the stops.
	 */
	public abstract void setStops(NAFeatures stops);

	public abstract SpatialReference getOutSpatialReference();

	public abstract void setOutSpatialReference(
			SpatialReference outSpatialReference);

	public abstract NAOutputLine getOutputLines();

	public abstract void setOutputLines(NAOutputLine outputLines);

	/**
	 * Unlike the other flags, this returns a Boolean, so callers must allow for null.
	 */
	public abstract Boolean getUseHierarchy();

	public abstract void setUseHierarchy(Boolean useHierarchy);

	public abstract boolean getIgnoreInvalidLocations();

	public abstract void setIgnoreInvalidLocations(
			Boolean ignoreInvalidLocations);

	/**
	 * Redeclaring hashCode here does not oblige implementations to override it. The version
	 * inherited from Object already satisfies the interface.
	 */
	int hashCode();

}
