/*
 * Wraps one solved route: a graphic whose attributes carry cost totals under keys "Total_<name>",
 * "TotalWait_<name>" and "TotalViolation_<name>", plus direction steps and an envelope. The miles,
 * kilometers and minute getters return cached fields that stay 0 until updateConvenience reads
 * those attributes, scales them by unit factors and stores them, so the graphic and directions
 * must be set first. equals and hashCode cover the envelope, graphic, id, name, directions, drive
 * time, length and total time, but not miles, kilometers, wait or violation time.
 */
package com.esri.core.tasks.na;

import com.esri.core.geometry.Envelope;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.List;

public class Route {
	int routeID;
	String routeName;
	double totalLength = 0;
	double totalMiles = 0;
	double totalKilometers = 0;
	double totalTime = 0;
	double totalDriveTime = 0;
	double totalWaitTime = 0;
	double totalViolationTime = 0;
	double totalStopTime = 0;
	List<RouteDirection> routingDirections = new ArrayList<RouteDirection>();
	Graphic route;
	Envelope envelope;

	private static final String totalPrefix = "Total_";
	private static final String violationPrefix = "TotalViolation_";
	private static final String waitPrefix = "TotalWait_";

	Route() {
	}

	public Graphic getRouteGraphic() {
		return route;
	}

	public String getRouteName() {
		return routeName;
	}

	public double getTotalMiles() {
		return totalMiles;
	}

	public double getTotalKilometers() {
		return totalKilometers;
	}

	public double getTotalMinutes() {
		return totalTime;
	}

	public double getTotalViolationMinutes() {
		return totalViolationTime;
	}

	public double getTotalWaitMinutes() {
		return totalWaitTime;
	}

	public Envelope getEnvelope() {
		return envelope;
	}

	/**
	 * Reads the attribute "Total_" + name from the route graphic on every call, so a cost named
	 * "Minutes" reads "Total_Minutes"; yields 0 when there is no graphic or the value is not a
	 * Double.
	 */
	public double getTotalCost(String name) {
		return getDoubleAttributeValue(totalPrefix + name);
	}

	/**
	 * Returns a new list so callers cannot add or remove steps here, but the RouteDirection
	 * objects in it are shared with this route.
	 */
	public List<RouteDirection> getRoutingDirections() {
		return new ArrayList<RouteDirection>(routingDirections);
	}

	/**
	 * Mixes exactly the fields equals compares, with doubles taken through doubleToLongBits as
	 * equals does, so equal routes hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((envelope == null) ? 0 : envelope.hashCode());
		result = prime * result + ((route == null) ? 0 : route.hashCode());
		result = prime * result + routeID;
		result = prime * result + ((routeName == null) ? 0 : routeName.hashCode());
		result = prime * result + ((routingDirections != null) ? routingDirections
				.hashCode() : 0);
		long temp;
		temp = Double.doubleToLongBits(totalDriveTime);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(totalLength);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(totalTime);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Route other = (Route) obj;
		if (envelope == null) {
			if (other.envelope != null)
				return false;
		} else if (!envelope.equals(other.envelope))
			return false;
		if (route == null) {
			if (other.route != null)
				return false;
		} else if (!route.equals(other.route))
			return false;
		if (routeID != other.routeID)
			return false;
		if (routeName == null) {
			if (other.routeName != null)
				return false;
		} else if (!routeName.equals(other.routeName))
			return false;
		if (routingDirections == null) {
			if (other.routingDirections != null)
				return false;
		} else if (!routingDirections.equals(other.routingDirections))
			return false;
		if (Double.doubleToLongBits(totalDriveTime) != Double
				.doubleToLongBits(other.totalDriveTime))
			return false;
		if (Double.doubleToLongBits(totalLength) != Double
				.doubleToLongBits(other.totalLength))
			return false;
		if (Double.doubleToLongBits(totalTime) != Double
				.doubleToLongBits(other.totalTime))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String
				.format("Route [Name=%s, Miles=%f, Kilometers=%f, Minutes=%f]",
						routeName, totalMiles, totalKilometers, totalTime);
	}

	/**
	 * Returns 0 for a null or empty key, a missing graphic, a missing attribute, or a value of any
	 * type other than Double, such as an Integer.
	 */
	private double getDoubleAttributeValue(String nvPair) {
		double ret = 0;
		if (nvPair == null || nvPair.isEmpty()) {
			return ret;
		}

		if (route != null) {
			Object res = route.getAttributeValue(nvPair);
			if (res instanceof Double)
				ret = (Double) res;
		}
		return ret;
	}

	/**
	 * Totals are recomputed from the graphic on each call, but drive time and each direction's
	 * minutes are multiplied in place, so a repeat call scales them again. Example: impDist
	 * "Miles" with Total_Miles 10.0, totalMilesMult 1 and totalKilometersMult 1.609344 gives
	 * totalMiles 10.0 and totalKilometers 16.09344.
	 */
	void updateConvenience(String impTime, String impDist, double totalTimeMult,
						   double totalMilesMult, double totalKilometersMult) {
		if (impTime != null && !impTime.isEmpty()) {
			totalTime = getTotalCost(impTime) * totalTimeMult;
			totalViolationTime = getDoubleAttributeValue(violationPrefix + impTime)
					* totalTimeMult;
			totalWaitTime = getDoubleAttributeValue(waitPrefix + impTime)
					* totalTimeMult;
			totalDriveTime *= totalTimeMult;

			for (RouteDirection routingDirection : routingDirections) {
				routingDirection.setTime(routingDirection.getMinutes()
						* totalTimeMult);

			}
		}

		if (impDist != null && !impDist.isEmpty()) {
			totalMiles = getTotalCost(impDist) * totalMilesMult;
			totalKilometers = getTotalCost(impDist) * totalKilometersMult;
		}
	}
}
