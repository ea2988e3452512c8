/*
 * Holds one direction step: its length, minutes, instruction text, arrival time, maneuver,
 * direction strings, events and geometry. fromJson builds a step from a JSON object, reading
 * length, time, text, ETA and maneuverType from "attributes", the encoded "compressedGeometry"
 * text and the "strings" array, and skipping other top-level fields; events never come from JSON,
 * only through addDirectionsEvent. The package-private setters are a second way to fill a step,
 * taking maneuver and string type as enum constant names rather than the service codes fromJson
 * matches. Geometry is decoded from the compressed text on first request unless setGeometry
 * supplied it.
 */
package com.esri.core.tasks.na;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.GeometryUtil;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.tasks.ags.na.DirectionsStringType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RouteDirection {
	private double length;
	private double time;
	/**
	 * Returned live by getDirectionsStrings, so a caller's edits change this step and its equals
	 * result.
	 */
	private List<DirectionsString> directionsStrings = new ArrayList<DirectionsString>();
	private List<DirectionsEvent> directionsEvents = new ArrayList<DirectionsEvent>();
	private String compressedGeometry;
	private String text;
	/**
	 * Arrival time in milliseconds since the epoch; getEta wraps it in a new Date on each call so
	 * callers cannot alter the stored value.
	 */
	private long eta;
	private RouteManeuverType maneuver;
	/**
	 * Cache for the decoded shape; transient and left out of equals, hashCode and toString, which
	 * use compressedGeometry instead.
	 */
	private transient Geometry geometry = null;

	RouteDirection() {
	}

	public double getLength() {
		return length;
	}

	public double getMinutes() {
		return time;
	}

	public List<DirectionsString> getDirectionsStrings() {
		return directionsStrings;
	}

	public List<DirectionsEvent> getDirectionsEvents() {
		return directionsEvents;
	}

	public String getText() {
		return text;
	}

	public Date getEta() {
		return new Date(eta);
	}

	public RouteManeuverType getManeuver() {
		return maneuver;
	}

	public Geometry getGeometry() {
		// decoded lazily from the compressed geometry string
		if (geometry == null) {
			geometry = GeometryUtil.fromCompressedGeometry(compressedGeometry);
		}

		return geometry;
	}

	/**
	 * Returns null when the parser is not at an object start; otherwise each pass reads a field
	 * name, moves to its value and consumes that value, so the loop stops on the object's closing
	 * brace.
	 */
	public static RouteDirection fromJson(JsonParser jp) throws Exception {
		boolean isOk = JsonHelper.startsObject(jp);
		if (!isOk) {
			return null;
		}

		RouteDirection rd = new RouteDirection();

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();

			if ("attributes".equals(fieldName)) {
				if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
					while (jp.nextToken() != JsonToken.END_OBJECT) {
						String attrFieldName = jp.getCurrentName();
						jp.nextToken();
						if ("length".equals(attrFieldName)) {
							rd.length = jp.getDoubleValue();
						} else if ("time".equals(attrFieldName)) {
							rd.time = jp.getDoubleValue();
						} else if ("text".equals(attrFieldName)) {
							rd.text = jp.getText();
						} else if ("ETA".equals(attrFieldName)) {
							rd.eta = jp.getLongValue();
						} else if ("maneuverType".equals(attrFieldName)) {
							// fromString matches service codes such as "esriDMTTurnLeft" and
							// leaves the maneuver null for any unmatched text.
							rd.maneuver = RouteManeuverType.fromString(jp
									.getText());
						}
					}
				}
			} else if ("compressedGeometry".equals(fieldName)) {
				rd.compressedGeometry = jp.getText();
			} else if ("strings".equals(fieldName)) {
				// Replaces rather than appends, so only the last "strings" array in the object is
				// kept.
				rd.directionsStrings = new ArrayList<DirectionsString>();
				if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
					while (jp.nextToken() != JsonToken.END_ARRAY) {
						if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
							String string = null;
							String stringType = null;
							while (jp.nextToken() != JsonToken.END_OBJECT) {
								String stringFieldName = jp.getCurrentName();
								jp.nextToken();
								if ("string".equals(stringFieldName)) {
									string = jp.getText();
								} else if ("stringType".equals(stringFieldName)) {
									stringType = jp.getText();
								}
							}

							// Entries whose string or stringType is missing or blank are dropped
							// rather than stored.
							if (stringType != null &&
									stringType.trim().length() != 0 &&
									string != null &&
									string.trim().length() != 0) {
								rd.directionsStrings
										.add(new DirectionsString(
												DirectionsStringType
														.fromString(stringType),
												string));
							}
						}
					}
				}
			} else {
				// Skips the nested object or array of an unrecognised field so the next nextToken
				// lands on the following sibling field.
				jp.skipChildren();
			}
		}

		return rd;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((compressedGeometry == null) ? 0 : compressedGeometry.hashCode());
		result = prime
				* result
				+ ((directionsStrings == null) ? 0 : directionsStrings
				.hashCode());
		result = prime * result
				+ (int) (eta ^ (eta >>> 32));
		long temp;
		temp = Double.doubleToLongBits(length);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((maneuver == null) ? 0 : maneuver.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		temp = Double.doubleToLongBits(time);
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
		RouteDirection other = (RouteDirection) obj;
		if (compressedGeometry == null) {
			if (other.compressedGeometry != null)
				return false;
		} else if (!compressedGeometry.equals(other.compressedGeometry))
			return false;
		if (directionsStrings == null) {
			if (other.directionsStrings != null)
				return false;
		} else if (!directionsStrings.equals(other.directionsStrings))
			return false;

		if (eta != other.eta)
			return false;
		if (Double.doubleToLongBits(length) != Double
				.doubleToLongBits(other.length))
			return false;
		if (maneuver == null) {
			if (other.maneuver != null)
				return false;
		} else if (!maneuver.equals(other.maneuver))
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (Double.doubleToLongBits(time) != Double.doubleToLongBits(other.time))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "RoutingDirection [length=" + length + ", time=" + time
				+ ", text=" + text + ", eta=" + eta + ", maneuver=" + maneuver
				+ ", compressedGeometry=" + compressedGeometry
				+ ", directionsStrings=" + directionsStrings + "]";
	}

	void setEta(long value) {
		eta = value;
	}

	void setTime(double value) {
		time = value;
	}

	void setText(String text) {
		this.text = text;
	}

	void setLength(double len) {
		this.length = len;
	}

	void addDirectionsString(String type, String value) {
		// valueOf takes the constant name and throws IllegalArgumentException for anything else,
		// unlike fromJson, which maps the type through DirectionsStringType.fromString.
		DirectionsString ds = new DirectionsString(
				DirectionsStringType.valueOf(type), value);
		directionsStrings.add(ds);
	}

	void setGeometry(byte[] binaryGeometry) {
		// Stores a decoded shape built from Esri shape bytes, so getGeometry returns it without
		// decoding compressedGeometry.
		geometry = GeometryEngine.geometryFromEsriShape(binaryGeometry,
				Geometry.Type.UNKNOWN);

	}

	void setRoutingManeuver(String routingManeuver) {
		// Expects a constant name such as "TURN_LEFT", not the "esriDMTTurnLeft" code, and throws
		// IllegalArgumentException otherwise.
		maneuver = RouteManeuverType.valueOf(routingManeuver);
	}

	void addDirectionsEvent(DirectionsEvent e) {
		directionsEvents.add(e);
	}
}
